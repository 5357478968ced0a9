/*
 * Provides the single repository of plain switches, each with only a power state over the base
 * fields.
 */
package switchdata;

import pro.fenmetro.model.WidgetSwitch;
import widgetdata.WidgetRepository;

public class SwitchRepository extends WidgetRepository<WidgetSwitch> {
    private static volatile SwitchRepository instance;

    private SwitchRepository() {
    }

    public static SwitchRepository getInstance() {
        if (instance == null) {
            synchronized (SwitchRepository.class) {
                // The second null check runs under the lock, so a racing caller does not replace
                // the instance.
                if (instance == null) {
                    instance = new SwitchRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        // This key is shared with the switches JSON that WidgetRulesTest and WidgetsTest store.
        return "switches";
    }
}
