/*
 * Lays out each lock widget instance with a refresh button, a settings button, a title and a grid
 * filled by LockWidgetService. Taps on grid cells come back to this provider as broadcasts: the
 * per-widget template set here is merged with each cell's fill-in extras.
 */
package pro.fenmetro.widgets.lock;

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

public class LockWidgetProvider extends WidgetProviderBase<LockWidgetProvider> {

  @Override
  public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Each widget id gets its own RemoteViews, service intent and click template, then its own
    // update.
    for (int appWidgetId : appWidgetIds) {
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

      // Refresh sends a background broadcast whose URI names the lock list.
      remoteViews.setOnClickPendingIntent(R.id.ivRefresh, BackgroundIntents.helper.getBroadcast(context, Uri.parse("fenmetro://refresh-lock-device-list")));

      remoteViews.setOnClickPendingIntent(R.id.ivSettings,
          ActivityIntents.helper.getActivity(context, MainActivity.class, Uri.parse("fenmetro://show-widget-settings")));

      remoteViews.setTextViewText(R.id.tvWidgetTitle,
          String
              .format(context.getString(R.string.smart_lock_widget_title), context.getString(R.string.app_name)));

      Intent intent = new Intent(context, LockWidgetService.class);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // The intent's own URI form includes the widget id extra, so using it as data makes intents
      // for different widgets unequal under Intent.filterEquals, which ignores extras; each widget
      // then gets its own factory.
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

      remoteViews.setRemoteAdapter(R.id.gridview, intent);

      Intent clickIntent = new Intent(context, LockWidgetProvider.class);
      clickIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
      clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // All templates use request code 0, so only this data URI separates widgets' PendingIntents;
      // otherwise FLAG_UPDATE_CURRENT would replace one widget's extras with another's.
      clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));

      // Mutability lets the host fill each cell's extras into the template.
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
  protected LockWidgetProvider getSelf() {
    return this;
  }
}
