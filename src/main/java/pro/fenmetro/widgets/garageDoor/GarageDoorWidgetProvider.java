/*
 * Lays out each garage door widget instance with a refresh button, a settings button, a title and
 * a grid filled by GarageDoorWidgetService. Taps on grid cells come back to this provider as
 * broadcasts: the per-widget template set here is combined with each cell's fill-in extras.
 */
package pro.fenmetro.widgets.garageDoor;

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

public class GarageDoorWidgetProvider extends WidgetProviderBase<GarageDoorWidgetProvider> {

  @Override
  public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Each widget id gets its own RemoteViews, service intent and click template, then its own
    // update.
    for (int appWidgetId : appWidgetIds) {
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

      // Refresh sends a background broadcast whose URI names the garage door list.
      remoteViews
          .setOnClickPendingIntent(R.id.ivRefresh, BackgroundIntents.helper.getBroadcast(context, Uri.parse("fenmetro://refresh-garage-door-device-list")));

      remoteViews.setOnClickPendingIntent(R.id.ivSettings,
          ActivityIntents.helper.getActivity(context, MainActivity.class, Uri.parse("fenmetro://show-widget-settings")));

      remoteViews.setTextViewText(R.id.tvWidgetTitle,
          String.format(context.getString(R.string.garage_door_widget_title), context.getString(R.string.app_name)));

      // The intent's own URI form includes the widget id extra, so setting it as data makes
      // intents for different widgets differ under Intent.filterEquals, which ignores extras;
      // without it, all widgets would share one factory.
      Intent intent = new Intent(context, GarageDoorWidgetService.class);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

      remoteViews.setRemoteAdapter(R.id.gridview, intent);

      Intent clickIntent = new Intent(context, GarageDoorWidgetProvider.class);
      clickIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
      clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // All templates use request code 0, so the data URI is what keeps one widget's PendingIntent
      // apart; without it, FLAG_UPDATE_CURRENT would overwrite one widget's extras with another's.
      clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));

      // The template must be mutable so the host can add each cell's fill-in extras.
      final int mutableFlag;
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        mutableFlag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
      } else {
        mutableFlag = PendingIntent.FLAG_UPDATE_CURRENT;
      }
      PendingIntent clickPendingIntent = PendingIntent
          .getBroadcast(context, 0, clickIntent, mutableFlag);

      remoteViews.setPendingIntentTemplate(R.id.gridview, clickPendingIntent);

      appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
  }

  /**
   * Hands the generic base its concrete provider type.
   */
  @Override
  protected GarageDoorWidgetProvider getSelf() {
    return this;
  }
}
