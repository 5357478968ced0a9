/*
 * Provides the one shared repository of AC unit devices, using the base class's JSON load, save
 * and refresh.
 */
package acunitdata;

import pro.fenmetro.model.WidgetACUnit;
import widgetdata.WidgetRepository;

public class ACUnitRepository extends WidgetRepository<WidgetACUnit> {
    /**
     * volatile lets the double-checked creation publish a fully built instance to every thread.
     */
    private static volatile ACUnitRepository instance;

    private ACUnitRepository() {
    }

    public static ACUnitRepository getInstance() {
        if (instance == null) {
            synchronized (ACUnitRepository.class) {
                if (instance == null) {
                    instance = new ACUnitRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        // WidgetsTest stores AC unit JSON under this same key.
        return "acUnit";
    }
}
