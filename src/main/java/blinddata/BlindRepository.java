/*
 * Provides the single repository of blind devices, which the base class stores as a WidgetBlind
 * array.
 */
package blinddata;

import pro.fenmetro.model.WidgetBlind;
import widgetdata.WidgetRepository;

public class BlindRepository extends WidgetRepository<WidgetBlind> {
    private static volatile BlindRepository instance;

    private BlindRepository() {
    }

    public static BlindRepository getInstance() {
        // The first check runs without locking and skips synchronization once the instance exists.
        // The second check, inside the lock, stops two threads from creating two instances.
        if (instance == null) {
            synchronized (BlindRepository.class) {
                if (instance == null) {
                    instance = new BlindRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        return "blind";
    }
}
