/*
 * Draws the air-conditioner widget shell and routes its taps. updateWidgets builds one layout per
 * widget id, with refresh and settings buttons that fire app URIs. Each layout also gets a grid
 * backed by ACUnitWidgetService and a broadcast template aimed back at this provider; the per-cell
 * extras come from ACUnitRemoteViewsFactory. onReceive handles the resulting CLICK_ACTION by
 * calling sendPowerCommand from WidgetProviderBase. Any other broadcast goes to the base class,
 * and on APPWIDGET_UPDATE every AC widget's grid is then told to reload its data.
 */
package pro.fenmetro.widgets.acUnit;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import pro.fenmetro.MainActivity;
import pro.fenmetro.R;
import pro.fenmetro.widgets.base.WidgetProviderBase;

import intents.ActivityIntents;
import intents.BackgroundIntents;

public class ACUnitWidgetProvider extends WidgetProviderBase<ACUnitWidgetProvider> {

    /**
     * The title resource is a format pattern that takes the app name as its argument.
     */
    private String getTitle(Context context) {
        return String.format(context.getString(R.string.ac_unit_widget_title), context.getString(R.string.app_name));
    }

    @Override
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {

            final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);

            // The refresh and settings buttons fire deep-link URIs through intent helpers. They
            // are rebuilt on every update because the whole RemoteViews is replaced.
            final PendingIntent refreshIntent = BackgroundIntents.helper.getBroadcast(context, Uri.parse("fenmetro://refresh-ac-unit-device-list"));
            rv.setOnClickPendingIntent(R.id.ivRefresh, refreshIntent);

            final PendingIntent settingsIntent = ActivityIntents.helper.getActivity(context, MainActivity.class, Uri.parse("fenmetro://show-widget-settings"));
            rv.setOnClickPendingIntent(R.id.ivSettings, settingsIntent);

            rv.setTextViewText(R.id.tvWidgetTitle, getTitle(context));

            final Intent listWidgetServiceIntent = new Intent(context, ACUnitWidgetService.class);
            listWidgetServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras into the data so that the extras will not be ignored
            listWidgetServiceIntent.setData(Uri.parse(listWidgetServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // The data URI differs per widget id, so intent comparison treats each widget's
            // service intent as distinct and each widget gets its own factory.
            rv.setRemoteAdapter(R.id.gridview, listWidgetServiceIntent);

            final Intent clickIntent = new Intent(context, ACUnitWidgetProvider.class);
            clickIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras into the data so that the extras will not be ignored
            clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // FLAG_MUTABLE lets the host merge each cell's fill-in extras into this template.
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
            // Request code 0 is shared by all widgets, but the per-widget data URI keeps their
            // templates apart.
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            final PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntent, flags);
            rv.setPendingIntentTemplate(R.id.gridview, clickPendingIntentTemplate);

            // Replaces the widget's whole view; the grid cells are produced separately by the
            // factory.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    /**
     * Lets the base class name this provider by its runtime simple class name.
     */
    @Override
    protected ACUnitWidgetProvider getSelf() {
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast can arrive before onUpdate has stored the shared preferences, so the static
        // field is filled here from the same "HomeWidgetPreferences" file.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        }

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Clicks are handled here without calling super, so the base onReceive's own CLICK_ACTION
        // dispatch is bypassed for this provider.
        if (intent.getAction().equals("pro.fenmetro.widgets.CLICK_ACTION")) {
            sendPowerCommand(context, sharedPreferences, intent, appWidgetManager);
        } else {
            super.onReceive(context, intent);

            // After the base handling has rebuilt the views, every AC widget's grid is told its
            // data changed, so the factory reads the repository again.
            if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE")) {
                final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ACUnitWidgetProvider.class));
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridview);
            }
        }
    }
}
