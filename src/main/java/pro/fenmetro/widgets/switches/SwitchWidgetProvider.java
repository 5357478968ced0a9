package pro.fenmetro.widgets.switches;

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

import intents.BackgroundIntents;
import intents.ActivityIntents;

/**
 * Switch AppWidget
 */
public class SwitchWidgetProvider extends WidgetProviderBase<SwitchWidgetProvider> {

  /**
   * Builds a fresh RemoteViews for each widget id and pushes it; an empty id array updates
   * nothing.
   */
  @Override
  public void updateWidgets(Context context, AppWidgetManager appWidgetManager,
                            int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

      // refresh btn handling
      views.setOnClickPendingIntent(R.id.ivRefresh,
          BackgroundIntents.helper.getBroadcast(context, Uri.parse("fenmetro://refresh-switch-device-list")));

      // settings btn handling
      views.setOnClickPendingIntent(R.id.ivSettings,
          ActivityIntents.helper.getActivity(context, MainActivity.class, Uri.parse("fenmetro://show-widget-settings")));

      // xml based text
      views.setTextViewText(R.id.tvWidgetTitle,
          String.format(context.getString(R.string.switch_widget_title), context.getString(R.string.app_name)));

      // grid adapter service
      Intent intent = new Intent(context, SwitchWidgetService.class);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // Intent.filterEquals ignores extras, so storing the intent's own URI as data gives each
      // widget id a distinct adapter intent and its own factory instead of a shared one.
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
      views.setRemoteAdapter(R.id.gridview, intent);

      // action broadcast intent
      final Intent pushIntent = new Intent(context, SwitchWidgetProvider.class);
      // Must match the action the row fill-in intents set.
      pushIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
      pushIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

      // pass Uri to the data as it is used to identify the set of fillIn Intents for uniqueness
      pushIntent.setData(Uri.parse(pushIntent.toUri(Intent.URI_INTENT_SCHEME)));

      // set click listener; the template must stay mutable so fill-in intents can be merged
      int flag;

      // From M on the template is created mutable so each row's fill-in extras can be merged into
      // it on click.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
      } else {
        flag = PendingIntent.FLAG_UPDATE_CURRENT;
      }

      // The data gives every widget of this provider its own PendingIntent; FLAG_UPDATE_CURRENT
      // rewrites its extras, and each row's fill-in supplies its own widget id.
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
  protected SwitchWidgetProvider getSelf() {
    return this;
  }
}
