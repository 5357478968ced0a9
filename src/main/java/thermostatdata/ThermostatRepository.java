/*
 * Provides the single repository of thermostats, which the base class reads from and writes to
 * JSON.
 */
package thermostatdata;

import pro.fenmetro.model.WidgetThermostat;
import widgetdata.WidgetRepository;

public class ThermostatRepository extends WidgetRepository<WidgetThermostat> {
    private static volatile ThermostatRepository instance;

    private ThermostatRepository() {
    }

    public static ThermostatRepository getInstance() {
        if (instance == null) {
            synchronized (ThermostatRepository.class) {
                if (instance == null) {
                    // Built on first use under the class lock; the private constructor makes this
                    // the only way to get one.
                    instance = new ThermostatRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        // Preferences key of the thermostat array.
        return "thermostat";
    }
}
