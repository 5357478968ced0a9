/*
 * Lays out every instance of the fan widget: its title, a refresh icon, a settings icon and a
 * grid. The refresh icon broadcasts a fan-list refresh URI, and the settings icon opens
 * MainActivity. FanWidgetService fills the grid through FanWidgetFactory. Taps on cells go through
 * one broadcast template aimed at this provider, and each cell's fill-in intent adds its per-fan
 * extras. getSelf returns the concrete instance to the generic base.
 */
package pro.fenmetro.widgets.fan;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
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

public class FanWidgetProvider extends WidgetProviderBase<FanWidgetProvider> {

    @Override
    protected FanWidgetProvider getSelf() {
        return this;
    }

    @Override
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets a fresh RemoteViews with its own intents, and an empty array leaves every
        // widget untouched.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);

            //set onClick event for refresh icon
            rv.setOnClickPendingIntent(R.id.ivRefresh, BackgroundIntents.helper.getBroadcast(context, Uri.parse("fenmetro://refresh-fan-device-list")));
            // Settings opens MainActivity with the same URI that the other widget types use.
            rv.setOnClickPendingIntent(R.id.ivSettings, ActivityIntents.helper.getActivity(context, MainActivity.class, Uri.parse("fenmetro://show-widget-settings")));

            // Set the widget Title
            String widgetTitle = context.getString(R.string.fan_widget_title);
            // The title resource's format placeholder is filled with the app name.
            widgetTitle = String.format(widgetTitle, context.getString(R.string.app_name));
            rv.setTextViewText(R.id.tvWidgetTitle, widgetTitle);

            //set the device grid
            Intent intent = new Intent(context, FanWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras. Storing the intent's own URI as its data makes each
            // widget's adapter intent unique, so widgets don't share a factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.gridview, intent);

            //set onClickPendingIntent for each grid-item
            Intent clickIntent = new Intent(context, FanWidgetProvider.class);
            // This action matches the action FanWidgetFactory sets on each cell's fill-in intent.
            clickIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // The data keeps each widget's PendingIntent apart; FLAG_UPDATE_CURRENT refreshes its extras.
            // FLAG_MUTABLE lets the fill-in intents add their extras.
            rv.setPendingIntentTemplate(R.id.gridview, PendingIntent.getBroadcast(context, 0, clickIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));

            //update widget
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }
}
