/*
 * Provides the single repository of garage doors, each carrying a mode string that the base class
 * reads from JSON.
 */
package garagedoordata;

import pro.fenmetro.model.WidgetGarageDoor;
import widgetdata.WidgetRepository;

public class GarageDoorRepository extends WidgetRepository<WidgetGarageDoor> {
    private static volatile GarageDoorRepository instance;

    private GarageDoorRepository() {
    }

    public static GarageDoorRepository getInstance() {
        if (instance == null) {
            synchronized (GarageDoorRepository.class) {
                if (instance == null) {
                    // Created once; later calls return this object without locking.
                    instance = new GarageDoorRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        // Preferences key for the garage door JSON array.
        return "garageDoor";
    }
}
