/*
 * Keeps one device list per widget kind in memory and mirrors it as a JSON array in shared
 * preferences. load reads the array through read and replaces items, and save writes items back.
 * refresh chains load, a change to the matching items and save, so it always starts from what is
 * stored. items is public state that the views factory counts and other code may replace.
 */
package widgetdata;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pro.fenmetro.model.WidgetBaseModel;

/**
 * A widget's device list, stored as JSON in the shared preferences under getKey().
 */
public abstract class WidgetRepository<T extends WidgetBaseModel> {
    private static final Gson gson = new Gson();

    public List<T> items = new ArrayList<>();

    public abstract String getKey();

    /**
     * Replaces the items with the stored ones; with nothing stored they stay as they are.
     */
    @SuppressWarnings("unchecked")
    public void load(SharedPreferences sharedPreferences) {
        // This works only when the concrete class directly extends WidgetRepository with a
        // concrete type argument, so that its generic superclass is a ParameterizedType. For
        // example, LightRepository yields WidgetLight and reads WidgetLight[].
        Class<?> itemClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T[] stored = (T[]) read(sharedPreferences, Array.newInstance(itemClass, 0).getClass());
        if (stored != null) {
            // Arrays.asList gives a fixed-size list, so adding to or removing from items after a
            // load throws.
            this.items = Arrays.asList(stored);
            save(sharedPreferences, items);
        }
    }

    public <A> A read(SharedPreferences sharedPreferences, Class<A> arrayClass) {
        String json = sharedPreferences.getString(getKey(), null);
        // Null means nothing is stored under the key, and load then keeps the current items.
        return json == null ? null : gson.fromJson(json, arrayClass);
    }

    public void save(SharedPreferences sharedPreferences, List<T> items) {
        sharedPreferences.edit().putString(getKey(), gson.toJson(items)).apply();
    }

    /**
     * Marks the device with this id as executing, or not, from now on.
     */
    public void refresh(SharedPreferences sharedPreferences, String id, boolean isExecuting) {
        load(sharedPreferences);
        for (T item : items) {
            if (item.getId() != null && item.getId().equals(id)) {
                // Every item whose id matches is changed, so duplicate ids are all marked. Items
                // with a null id never match.
                item.setIsExecuting(isExecuting);
                // The timestamp is set on every match, whether executing becomes true or false.
                // With no match, the list is still saved back.
                item.setExecutingStartTs(System.currentTimeMillis());
            }
        }
        save(sharedPreferences, items);
    }
}
