/*
 * Provides the single lock repository under its own key. It loads by reading WidgetLock[] directly
 * rather than through the base class's reflective element-type lookup, and the outcome is the
 * same.
 */
package app.storage;

import android.content.SharedPreferences;

import java.util.Arrays;

import widgetdata.WidgetRepository;
import pro.fenmetro.model.WidgetLock;

public class LockRepository extends WidgetRepository<WidgetLock> {
    private static volatile LockRepository instance;

    private LockRepository() {
    }

    public static LockRepository getInstance() {
        if (instance == null) {
            synchronized (LockRepository.class) {
                if (instance == null) {
                    instance = new LockRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public String getKey() {
        return "lock";
    }

    @Override
    public void load(SharedPreferences sharedPreferences) {
        // Null when nothing is stored. The current items are then kept and nothing is written, as
        // WidgetRulesTest checks.
        WidgetLock[] stored = read(sharedPreferences, WidgetLock[].class);
        if (stored != null) {
            // Arrays.asList gives a fixed-size list, so items cannot grow or shrink after a load.
            this.items = Arrays.asList(stored);
            save(sharedPreferences, items);
        }
    }
}
