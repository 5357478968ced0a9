/*
 * Checks rules beyond a widget's normal rendering. An options change re-renders, a refresh for an
 * unknown id leaves the stored JSON as it was, and a load with nothing stored keeps the items and
 * writes nothing. All tests use the preferences file that WidgetHost writes.
 */
package pro.fenmetro.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.storage.LockRepository;
import pro.fenmetro.model.WidgetLock;
import pro.fenmetro.widgets.switches.SwitchWidgetProvider;
import switchdata.SwitchRepository;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * A new host per test also clears the providers' static preferences.
     */
    private final WidgetHost host = new WidgetHost();
    private final SharedPreferences preferences = host.context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);

    @Test
    public void resizeRerendersWidget() {
        int id = host.place(SwitchWidgetProvider.class);
        View before = host.view(id);

        // Calling onReceive directly stands in for a resize; an empty options bundle is enough.
        host.home.getAppWidgetProviderFor(id).onReceive(host.context, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle()));

        // A different View object means the widget was rendered anew.
        assertNotSame(before, host.view(id));
    }

    @Test
    public void refreshOfUnknownIdMarksNothing() {
        // The string must match Gson's own output for these fields exactly, because the test
        // compares strings after refresh saves the list again.
        String json = "[{\"id\":\"s1\",\"name\":\"Porch\",\"isExecuting\":false,\"executingStartTs\":0}]";
        host.store("switches", json);

        SwitchRepository.getInstance().refresh(preferences, "missing", true);

        assertEquals(json, host.stored("switches"));
    }

    @Test
    public void loadWithNothingStoredKeepsItems() {
        List<WidgetLock> shown = List.of(new WidgetLock());
        // Sets the list directly, the way an earlier load would have.
        LockRepository.getInstance().items = shown;

        LockRepository.getInstance().load(preferences);

        assertEquals(shown, LockRepository.getInstance().items);
        // load also wrote nothing, since the key is still absent.
        assertNull(host.stored("lock"));
    }
}
