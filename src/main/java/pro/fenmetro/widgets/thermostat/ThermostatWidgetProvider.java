package pro.fenmetro.widgets.thermostat;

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

import intents.BackgroundIntents;
import intents.ActivityIntents;

/**
 * Implementation of App Widget functionality.
 */
public class ThermostatWidgetProvider extends WidgetProviderBase<ThermostatWidgetProvider> {

  /**
   * Fills the app name into the thermostat title format string.
   */
  private String buildThermostatTitle(Context context) {
    return String.format(context.getString(R.string.thermostat_widget_title),
        context.getString(R.string.app_name));
  }

  /**
   * Builds one RemoteViews per widget id and pushes it; an empty id array updates nothing.
   */
  @Override
  public void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                            int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

      // refresh btn handling
      views.setOnClickPendingIntent(R.id.ivRefresh,
          BackgroundIntents.helper.getBroadcast(context, Uri.parse("fenmetro://refresh-thermostat-device-list")));

      // settings btn handling
      views.setOnClickPendingIntent(R.id.ivSettings,
          ActivityIntents.helper.getActivity(context, MainActivity.class, Uri.parse("fenmetro://show-widget-settings")));

      // xml based text
      views.setTextViewText(R.id.tvWidgetTitle, buildThermostatTitle(context));

      // grid adapter service
      Intent intent = new Intent(context, ThermostatWidgetService.class);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // Intent.filterEquals ignores extras, so the URI data keeps one adapter intent, and one
      // factory, per widget id.
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
      views.setRemoteAdapter(R.id.gridview, intent);

      // action broadcast intent
      final Intent pushIntent = new Intent(context, ThermostatWidgetProvider.class);
      // Must match the action checked in onReceive and set by the row fill-in intents.
      pushIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
      pushIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

      // pass Uri to the data as it is used to identify the set of fillIn Intents for uniqueness
      pushIntent.setData(Uri.parse(pushIntent.toUri(Intent.URI_INTENT_SCHEME)));

      // set click listener; the template must stay mutable so fill-in intents can be merged
      int flag;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
      } else {
        flag = PendingIntent.FLAG_UPDATE_CURRENT;
      }

      // The data gives each thermostat widget its own PendingIntent; FLAG_UPDATE_CURRENT rewrites its
      // extras, and each row's fill-in adds its own widget id.
      PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, pushIntent, flag);
      views.setPendingIntentTemplate(R.id.gridview, clickPendingIntent);

      // Instruct the widget manager to update the widget
      appWidgetManager.updateAppWidget(appWidgetId, views);
    }
  }

  /**
   * Gives the generic base class a typed reference to this provider.
   */
  @Override
  protected ThermostatWidgetProvider getSelf() {
    return this;
  }

  /**
   * Row clicks go straight to sendPowerCommand and bypass the default AppWidgetProvider dispatch;
   * every other broadcast is handled by the superclass first.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Preferences are loaded on the first broadcast and reused afterwards.
    if (sharedPreferences == null) {
      sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    }

    // get widget manager
    final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
    if (intent.getAction().equals("pro.fenmetro.widgets.CLICK_ACTION")) {
      sendPowerCommand(context, sharedPreferences, intent, mgr);
    } else {
      // default handling
      super.onReceive(context, intent);

      // After an update, every thermostat grid is told its data changed so each factory reloads
      // its rows; rebuilding the RemoteViews alone does not refetch them.
      if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE")) {
        mgr.notifyAppWidgetViewDataChanged(
            mgr.getAppWidgetIds(new ComponentName(context, ThermostatWidgetProvider.class)),
            R.id.gridview
        );
      }
    }
  }
}
