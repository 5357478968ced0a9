/*
 * Provides the single repository of fan devices, each a switch with a range value.
 */
package fandata;

import pro.fenmetro.model.WidgetFan;
import widgetdata.WidgetRepository;

public class FanRepository extends WidgetRepository<WidgetFan> {
    private static volatile FanRepository instance;

    private FanRepository() {
    }

    public static FanRepository getInstance() {
        if (instance == null) {
            synchronized (FanRepository.class) {
                // Checked again under the class lock, so concurrent first callers get the same
                // object.
                if (instance == null) {
                    instance = new FanRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        // The key for the fan JSON in the shared preferences.
        return "fan";
    }
}
