package app.storage;

import android.content.SharedPreferences;

import java.util.Arrays;

import widgetdata.WidgetRepository;
import pro.fenmetro.model.WidgetLock;

public class LockCache extends WidgetRepository<WidgetLock> {
    private static volatile LockCache instance;

    private LockCache() {
    }

    public static LockCache getInstance() {
        if (instance == null) {
            synchronized (LockCache.class) {
                if (instance == null) {
                    instance = new LockCache();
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
        WidgetLock[] builder = (WidgetLock[]) read(sharedPreferences, WidgetLock[].class);
        if (builder != null) {
            this.items = Arrays.asList(builder);
            save(sharedPreferences, items);
        }
    }
}
