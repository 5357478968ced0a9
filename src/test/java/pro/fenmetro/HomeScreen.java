/*
 * Runs as a Robolectric test that prints rather than asserts. It seeds the preferences file from a
 * JSON object, starts MainActivity, then walks PROVIDERS, placing each widget through WidgetHost
 * and printing its title and one line per grid cell. Data flows from the file into shared
 * preferences, and from there into each repository when the cell factory reloads.
 */
package pro.fenmetro;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.fenmetro.widgets.WidgetHost;
import pro.fenmetro.widgets.acUnit.ACUnitWidgetProvider;
import pro.fenmetro.widgets.blinds.BlindWidgetProvider;
import pro.fenmetro.widgets.dimmableSwitch.DimmableSwitchWidgetProvider;
import pro.fenmetro.widgets.fan.FanWidgetProvider;
import pro.fenmetro.widgets.garageDoor.GarageDoorWidgetProvider;
import pro.fenmetro.widgets.lights.LightWidgetProvider;
import pro.fenmetro.widgets.lock.LockWidgetProvider;
import pro.fenmetro.widgets.switches.SwitchWidgetProvider;
import pro.fenmetro.widgets.thermostat.ThermostatWidgetProvider;
import pro.fenmetro.widgets.tv.TVWidgetProvider;

/**
 * The start: the phone's part and no more. It saves the widget data (examples/widgets.json, or the
 * file given with -Dwidgets=FILE) as the Flutter side would, launches the app, places one widget of
 * each provider and prints what each shows, as a home screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
    /**
     * This order is the order of the printout; each provider is placed once.
     */
    private static final List<Class<? extends AppWidgetProvider>> PROVIDERS = List.of(
            SwitchWidgetProvider.class, LightWidgetProvider.class, DimmableSwitchWidgetProvider.class,
            TVWidgetProvider.class, FanWidgetProvider.class, ACUnitWidgetProvider.class,
            ThermostatWidgetProvider.class, BlindWidgetProvider.class, GarageDoorWidgetProvider.class,
            LockWidgetProvider.class);

    @Test
    public void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The system property overrides the default path, which is resolved against the working
        // directory.
        String file = System.getProperty("widgets", "examples/widgets.json");
        JsonObject widgets = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        SharedPreferences.Editor editor = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit();
        // Each top-level key becomes a preferences key, and its value is stored as JSON text. For
        // example, an array under the key switches is stored as that array's string, which
        // SwitchRepository then reads.
        widgets.keySet().forEach(key -> editor.putString(key, widgets.get(key).toString()));
        // commit writes synchronously, so the data is in place before the activity starts and the
        // widgets load.
        editor.commit();

        // setup drives the activity through its start-up lifecycle before any widget is placed.
        Robolectric.buildActivity(MainActivity.class).setup();

        WidgetHost home = new WidgetHost();
        for (Class<? extends AppWidgetProvider> provider : PROVIDERS) {
            int appWidgetId = home.place(provider);
            View widget = home.view(appWidgetId);
            // A title line first, then one indented line per device.
            System.out.println(text(widget, R.id.tvWidgetTitle));

            for (RemoteViews cellViews : home.cells(appWidgetId)) {
                // Each cell is inflated with the widget view as parent, only to read its views.
                View cell = cellViews.apply(context, (ViewGroup) widget);
                // Only the spinner's visibility is read here, while WidgetsTest also requires the
                // cell body to be gone.
                boolean executing = cell.findViewById(R.id.pbExecuting).getVisibility() == View.VISIBLE;
                // The name is padded to 12 columns and the state to 14, followed by the room and "
                // | executing" when the spinner shows.
                System.out.printf("  %-12s | %-14s | %s%s%n", text(cell, R.id.tvDeviceName), text(cell, R.id.tvDeviceState),
                        text(cell, R.id.tvRoomName), executing ? " | executing" : "");
            }
        }
    }

    private static CharSequence text(View view, int id) {
        // Throws when the view lacks this id, since findViewById then gives null.
        return view.<TextView>findViewById(id).getText();
    }
}
