/*
 * Provides the single repository of dimmable switches. Its items are WidgetDimmableSwitch, which
 * adds a power level to switch state.
 */
package dimmableswitchdata;

import pro.fenmetro.model.WidgetDimmableSwitch;
import widgetdata.WidgetRepository;

public class DimmableSwitchRepository extends WidgetRepository<WidgetDimmableSwitch> {
    /**
     * Created lazily on the first getInstance call; volatile makes the double-checked lock publish
     * it completely.
     */
    private static volatile DimmableSwitchRepository instance;

    private DimmableSwitchRepository() {
    }

    public static DimmableSwitchRepository getInstance() {
        if (instance == null) {
            synchronized (DimmableSwitchRepository.class) {
                if (instance == null) {
                    instance = new DimmableSwitchRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        // This plural key must match the name the stored JSON uses, as in WidgetsTest's row.
        return "dimmableSwitches";
    }
}
