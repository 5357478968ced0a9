/*
 * Provides the single repository of lights, whose items carry power state, brightness and color.
 */
package lightdata;

import pro.fenmetro.model.WidgetLight;
import widgetdata.WidgetRepository;

public class LightRepository extends WidgetRepository<WidgetLight> {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile LightRepository instance;

    private LightRepository() {
    }

    public static LightRepository getInstance() {
        if (instance == null) {
            synchronized (LightRepository.class) {
                if (instance == null) {
                    instance = new LightRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        // This is a plural key, so it must be spelled exactly as the stored data spells it.
        return "lights";
    }
}
