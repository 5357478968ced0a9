/*
 * Stands in for a launcher under Robolectric. place creates a widget through the shadow
 * AppWidgetManager, and view and grid expose the inflated host view. cells builds the grid's
 * RemoteViewsService and reads every cell from its factory, while tap and click fire the intents a
 * touch would. The manager's internal service is swapped for a proxy that records data-changed
 * notifications into notified. Construct one per test, because the constructor also resets static
 * provider state.
 */
package pro.fenmetro.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;

import com.android.internal.appwidget.IAppWidgetService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import pro.fenmetro.R;
import pro.fenmetro.widgets.base.WidgetProviderBase;

/** Test helper: the home screen's part, hosting widgets, their grids and taps. */
public class WidgetHost {
    final Context context = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * The shadow that creates widgets and keeps their views; the tests also reach a widget's
     * provider through it.
     */
    final ShadowAppWidgetManager home = shadowOf(manager);
    /** The grids that the app told that their data changed, as "[ids] viewId". */
    final List<String> notified = new ArrayList<>();

    public WidgetHost() {
        // The providers keep the preferences of the first broadcast in a static field.
        ReflectionHelpers.setStaticField(WidgetProviderBase.class, "sharedPreferences", null);
        // A host view gives each grid its adapter.
        home.setAlwaysRecreateViewsDuringUpdate(true);
        // Replaces the manager's binder service by reflection. Every call through it is answered
        // by this proxy, which records only notifyAppWidgetViewDataChanged and otherwise does
        // nothing.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAppWidgetService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("notifyAppWidgetViewDataChanged")) {
                        // args[1] is the widget id array and args[2] the view id, giving entries
                        // such as "[5] " followed by the grid's id.
                        notified.add(Arrays.toString((int[]) args[1]) + " " + args[2]);
                    }
                    return null;
                }));
    }

    void store(String key, String json) {
        // commit returns after the write, so the JSON is stored before a widget is placed or a
        // factory loads.
        context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }

    String stored(String key) {
        return context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).getString(key, null);
    }

    public int place(Class<? extends AppWidgetProvider> provider) {
        // Every widget is created with the shared widget layout; the returned id addresses it in
        // view, grid, cells and tap.
        return home.createWidget(provider, R.layout.widget);
    }

    public View view(int appWidgetId) {
        return home.getViewFor(appWidgetId);
    }

    GridView grid(int appWidgetId) {
        return view(appWidgetId).findViewById(R.id.gridview);
    }

    /** The grid's cells, from the factory that its service gives for the adapter intent. */
    public List<RemoteViews> cells(int appWidgetId) {
        // Once views are recreated on update, the grid's adapter is a RemoteViewsAdapter. Its
        // intent names the service and carries the widget id the factory reads.
        Intent adapterIntent = ((RemoteViewsAdapter) grid(appWidgetId).getAdapter()).getRemoteViewsServiceIntent();
        Class<? extends Service> serviceClass;
        try {
            // Turns the component's class name into a Service class; a missing class fails the
            // test with an AssertionError.
            serviceClass = Class.forName(adapterIntent.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The service is created with the adapter intent, then the factory runs onCreate and
        // onDataSetChanged as a host would. This reloads the repository from preferences before
        // counting.
        RemoteViewsService service = (RemoteViewsService) Robolectric.buildService(serviceClass, adapterIntent).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(adapterIntent);
        factory.onCreate();
        factory.onDataSetChanged();
        List<RemoteViews> cells = new ArrayList<>();
        // One cell per repository item, in item order.
        for (int i = 0; i < factory.getCount(); i++) {
            cells.add(factory.getViewAt(i));
        }
        return cells;
    }

    View show(RemoteViews cell) {
        // A bare FrameLayout parent is enough to read a cell's views.
        return cell.apply(context, new FrameLayout(context));
    }

    /** A tap on a cell: the grid's click template sent with the cell's fill-in intent. */
    void tap(int appWidgetId, RemoteViews cell) throws PendingIntent.CanceledException {
        Intent fillIn = null;
        // Searches the cell's private action list for the click response, whose fill-in intent
        // carries the cell's own data. With several, the last wins; with none, the template is
        // sent unfilled.
        for (Object action : (List<?>) ReflectionHelpers.getField(cell, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                fillIn = ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
            }
        }
        ((PendingIntent) grid(appWidgetId).getTag()).send(context, 0, fillIn);
        // Idles so the broadcast and whatever it posts are handled before the test checks.
        idle();
    }

    void click(int appWidgetId, int viewId) {
        // performClick fires whatever the provider's RemoteViews attached to that view, such as
        // the refresh broadcast.
        view(appWidgetId).findViewById(viewId).performClick();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data URIs of the broadcasts that the app sent to the Flutter side (to no component of its own). */
    List<String> broadcastUris() {
        List<String> uris = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Intents aimed at a component are skipped. Only component-less ones with data, such
            // as BackgroundIntents broadcasts, are kept, in sending order.
            if (intent.getData() != null && intent.getComponent() == null) {
                uris.add(intent.getData().toString());
            }
        }
        return uris;
    }
}
