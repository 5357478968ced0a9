/*
 * Runs each of the four tests once per row of widgets(), with the row's values passed through the
 * constructor into fields. Each row ties a provider to its preferences key, its title, the refresh
 * URI part, the stored device JSON, the expected cell descriptions and the expected tap URIs in
 * cell order. JSON is written with single quotes for readability, and row turns them into double
 * quotes. A fresh WidgetHost per test instance resets provider state and records grid
 * notifications.
 */
package pro.fenmetro.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;

import pro.fenmetro.MainActivity;
import pro.fenmetro.R;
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
 * Each of the ten widgets as a home screen shows it: its frame, its grid from the stored JSON
 * (state text, on/off look, spinner while executing), a tap on each cell and an update broadcast.
 * Each widget's second device is executing.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Prefix of the toggle URI. The tap expectations append the device id and the powerState to
     * request, the opposite of the shown state.
     */
    private static final String POWER = "fenmetro://turn-on-off?deviceId=";

    /**
     * {1} is the key column, so runs are labelled switches, lights and so on.
     */
    @Parameters(name = "{1}")
    public static List<Object[]> widgets() {
        // The rows expect the following. A switch whose powerState is on, in any case as "ON"
        // shows, gets the on look, and its tap asks for false. One with no powerState shows "--"
        // with the off look, and its tap asks for true. A fan at rangeValue 0 shows "on • " with
        // nothing after it, while targetTemperature -99 shows plain "on". A blind at 40 shows
        // "Open • 40%" and its tap asks for 0; one at 0 shows "Closed" and asks for 100. Locks and
        // garage doors keep the on look in every state.
        return List.of(
                row(SwitchWidgetProvider.class, "switches", "Switches", "switch",
                        "[{'id':'s1','name':'Porch','roomName':'Hall','powerState':'on'},{'id':'s2','name':'Heater','isExecuting':true}]",
                        List.of("Porch|on|Hall|on", "Heater|--||off|executing"),
                        List.of(POWER + "s1&powerState=false", POWER + "s2&powerState=true")),
                row(LightWidgetProvider.class, "lights", "Lights", "light",
                        "[{'id':'l1','name':'Ceiling','roomName':'Hall','powerState':'on','brightness':75,'color':'#FFEEAA'},"
                                + "{'id':'l2','name':'Lamp','roomName':'Office','powerState':'off','isExecuting':true}]",
                        List.of("Ceiling|on • 75%|Hall|on", "Lamp|off|Office|off|executing"),
                        List.of(POWER + "l1&powerState=false", POWER + "l2&powerState=true")),
                row(DimmableSwitchWidgetProvider.class, "dimmableSwitches", "Dimmer Switches", "dimmable-switch",
                        "[{'id':'d1','name':'Dining','powerState':'ON','powerLevel':60},{'id':'d2','name':'Bedside','powerState':'off','powerLevel':20,'isExecuting':true}]",
                        List.of("Dining|ON • 60%||on", "Bedside|off||off|executing"),
                        List.of(POWER + "d1&powerState=false", POWER + "d2&powerState=true")),
                row(TVWidgetProvider.class, "tv", "TVs", "tv",
                        "[{'id':'t1','name':'Living TV','powerState':'on'},{'id':'t2','name':'Kitchen TV','powerState':'off','isExecuting':true}]",
                        List.of("Living TV|on||on", "Kitchen TV|off||off|executing"),
                        List.of(POWER + "t1&powerState=false", POWER + "t2&powerState=true")),
                row(FanWidgetProvider.class, "fan", "Fans", "fan",
                        "[{'id':'f1','name':'Ceiling fan','powerState':'on','rangeValue':3},{'id':'f2','name':'Desk fan','powerState':'on','rangeValue':0,'isExecuting':true},"
                                + "{'id':'f3','name':'Attic fan','powerState':'off','rangeValue':2}]",
                        List.of("Ceiling fan|on • 3||on", "Desk fan|on • ||on|executing", "Attic fan|off||off"),
                        List.of(POWER + "f1&powerState=false", POWER + "f2&powerState=false", POWER + "f3&powerState=true")),
                row(ACUnitWidgetProvider.class, "acUnit", "AC Units", "ac-unit",
                        "[{'id':'a1','name':'Split','powerState':'on','targetTemperature':22},{'id':'a2','name':'Window','powerState':'on','targetTemperature':-99,'isExecuting':true},"
                                + "{'id':'a3','name':'Portable','targetTemperature':20}]",
                        List.of("Split|on • 22||on", "Window|on||on|executing", "Portable|--||off"),
                        List.of(POWER + "a1&powerState=false", POWER + "a2&powerState=false", POWER + "a3&powerState=true")),
                row(ThermostatWidgetProvider.class, "thermostat", "Thermostats", "thermostat",
                        "[{'id':'h1','name':'Main','powerState':'on','targetTemperature':21},{'id':'h2','name':'Upstairs','powerState':'on','targetTemperature':-99,'isExecuting':true},"
                                + "{'id':'h3','name':'Cellar','powerState':'off','targetTemperature':18}]",
                        List.of("Main|on • 21||on", "Upstairs|on||on|executing", "Cellar|off||off"),
                        List.of(POWER + "h1&powerState=false", POWER + "h2&powerState=false", POWER + "h3&powerState=true")),
                row(BlindWidgetProvider.class, "blind", "Blinds", "blind",
                        "[{'id':'b1','name':'Patio','rangeValue':40},{'id':'b2','name':'Skylight','rangeValue':0,'isExecuting':true}]",
                        List.of("Patio|Open • 40%||on", "Skylight|Closed||on|executing"),
                        List.of("fenmetro://set-range-value?deviceId=b1&rangeValue=0", "fenmetro://set-range-value?deviceId=b2&rangeValue=100")),
                row(GarageDoorWidgetProvider.class, "garageDoor", "Garage Doors", "garage-door",
                        "[{'id':'g1','name':'Main door','mode':'open'},{'id':'g2','name':'Side door','mode':'Closed','isExecuting':true},{'id':'g3','name':'Back door'}]",
                        List.of("Main door|Open||on", "Side door|Closed||on|executing", "Back door|--||on"),
                        List.of("fenmetro://set-mode-value?deviceId=g1&modeValue=Close", "fenmetro://set-mode-value?deviceId=g2&modeValue=Open",
                                "fenmetro://set-mode-value?deviceId=g3&modeValue=Open")),
                row(LockWidgetProvider.class, "lock", "Smart Locks", "lock",
                        "[{'id':'k1','name':'Front','lockState':'LOCKED'},{'id':'k2','name':'Back','isExecuting':true},{'id':'k3','name':'Shed','lockState':'UNLOCKED'}]",
                        List.of("Front|Locked||on", "Back|--||on|executing", "Shed|Unlocked||on"),
                        List.of("fenmetro://set-lock-state?deviceId=k1&lockState=unlock", "fenmetro://set-lock-state?deviceId=k2&lockState=lock",
                                "fenmetro://set-lock-state?deviceId=k3&lockState=lock")));
    }

    private static Object[] row(Class<? extends AppWidgetProvider> provider, String key, String title, String refresh, String json,
                                List<String> cells, List<String> taps) {
        // Swaps every single quote for a double quote, so the JSON must not contain an apostrophe
        // of its own; {'id':'s1'} becomes {"id":"s1"}.
        return new Object[]{provider, key, title, refresh, json.replace('\'', '"'), cells, taps};
    }

    private final Class<? extends AppWidgetProvider> provider;
    private final String key;
    private final String title;
    /**
     * The part of the refresh URI between refresh- and -device-list, such as dimmable-switch.
     */
    private final String refresh;
    private final String json;
    /**
     * One describe string per cell, in grid order.
     */
    private final List<String> cells;
    /**
     * One expected broadcast URI per cell, in the order the cells are tapped.
     */
    private final List<String> taps;
    /**
     * Created per test instance, so each test starts with cleared provider state and an empty
     * notified list.
     */
    private final WidgetHost host = new WidgetHost();

    public WidgetsTest(Class<? extends AppWidgetProvider> provider, String key, String title, String refresh, String json,
                       List<String> cells, List<String> taps) {
        this.provider = provider;
        this.key = key;
        this.title = title;
        this.refresh = refresh;
        this.json = json;
        this.cells = cells;
        this.taps = taps;
    }

    @Test
    public void frameHasTitleRefreshAndSettings() {
        int id = host.place(provider);

        assertEquals("Smart Home " + title, host.view(id).<TextView>findViewById(R.id.tvWidgetTitle).getText().toString());
        // The refresh icon sends exactly one component-less broadcast, whose URI names the widget
        // kind, such as refresh-ac-unit-device-list.
        host.click(id, R.id.ivRefresh);
        assertEquals(List.of("fenmetro://refresh-" + refresh + "-device-list"), host.broadcastUris());
        // The settings icon starts MainActivity with the settings URI as data instead of
        // broadcasting.
        host.click(id, R.id.ivSettings);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("fenmetro://show-widget-settings", settings.getDataString());
    }

    @Test
    public void gridShowsStoredDevices() {
        // Storing before placing means the factory finds the devices when the grid first loads.
        host.store(key, json);
        int id = host.place(provider);

        List<String> shown = new ArrayList<>();
        for (RemoteViews cell : host.cells(id)) {
            shown.add(describe(host.show(cell)));
        }
        // Order matters, since the cells follow the stored array.
        assertEquals(cells, shown);
    }

    @Test
    public void tapSendsCommandAndMarksDeviceExecuting() throws Exception {
        host.store(key, json);
        int id = host.place(provider);
        host.place(provider); // a second widget of the kind, which must not take the first one's taps
        // Drops the notifications from placing both widgets, so only those caused by taps are
        // counted.
        host.notified.clear();

        for (RemoteViews cell : host.cells(id)) {
            // Each tap sends the grid's template filled with the cell's intent.
            host.tap(id, cell);
        }
        // Placing adds no command broadcasts; exactly one URI per tap appears, in cell order.
        assertEquals(taps, host.broadcastUris());
        // The first device had no isExecuting in the JSON, so true here shows that the tap marked
        // it in the stored data.
        assertTrue(JsonParser.parseString(host.stored(key)).getAsJsonArray().get(0).getAsJsonObject().get("isExecuting").getAsBoolean());
        // Every tap notifies only the tapped widget's grid, once. Three devices thus give three
        // entries of "[id] gridId", and none name the second widget.
        assertEquals(Collections.nCopies(taps.size(), "[" + id + "] " + R.id.gridview), host.notified);
    }

    @Test
    public void updateBroadcastRerendersWidgetAndRefreshesGrid() {
        int id = host.place(provider);
        View before = host.view(id);
        host.notified.clear();

        // An update broadcast for this id alone, delivered straight to the widget's provider.
        host.home.getAppWidgetProviderFor(id).onReceive(host.context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));

        // A new view object plus a grid notification for this id show that both the frame and its
        // data were refreshed.
        assertNotSame(before, host.view(id));
        assertTrue(host.notified.contains("[" + id + "] " + R.id.gridview));
    }

    /** name|state|room|look, and |executing while the spinner replaces the cell. */
    private static String describe(View cell) {
        TextView name = cell.findViewById(R.id.tvDeviceName);
        TextView state = cell.findViewById(R.id.tvDeviceState);
        // The background is identified by the drawable resource it was created from.
        int background = shadowOf(cell.findViewById(R.id.gridItemBg).getBackground()).getCreatedFromResId();
        // 0 when name and state differ in color. 0 equals neither black nor white, so it yields
        // mixed.
        int textColor = name.getCurrentTextColor() == state.getCurrentTextColor() ? name.getCurrentTextColor() : 0;
        // on needs the on drawable with black text, and off needs the off drawable with white
        // text. Any other pairing, such as the on drawable with white text, is mixed.
        String look = background == R.drawable.shape_widget_on && textColor == Color.BLACK ? "on"
                : background == R.drawable.shape_widget_off && textColor == Color.WHITE ? "off" : "mixed";
        // Executing needs the spinner shown and the cell body gone; either alone does not count.
        boolean executing = cell.findViewById(R.id.pbExecuting).getVisibility() == View.VISIBLE
                && cell.findViewById(R.id.gridItem).getVisibility() == View.GONE;
        // For example "Porch|on|Hall|on", or "Heater|--||off|executing" when the room is empty and
        // the spinner shows.
        return name.getText() + "|" + state.getText() + "|" + cell.<TextView>findViewById(R.id.tvRoomName).getText() + "|" + look
                + (executing ? "|executing" : "");
    }
}
