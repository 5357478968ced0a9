/*
 * Provides the single repository of TV devices through the base class's JSON storage.
 */
package tvdata;

import pro.fenmetro.model.WidgetTV;
import widgetdata.WidgetRepository;

public class TVRepository extends WidgetRepository<WidgetTV> {
    /**
     * A shared, lazily created instance; volatile serves the double-checked lock.
     */
    private static volatile TVRepository instance;

    private TVRepository() {
    }

    public static TVRepository getInstance() {
        if (instance == null) {
            synchronized (TVRepository.class) {
                if (instance == null) {
                    instance = new TVRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        // The key the TV device JSON is stored under.
        return "tv";
    }
}
