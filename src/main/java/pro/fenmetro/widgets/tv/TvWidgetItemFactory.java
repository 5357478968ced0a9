/*
 * Builds the rows of the TV widget's grid from the TVRepository singleton. TVWidgetService creates
 * this factory from the adapter intent. getViewAt draws each TV's name, state and room with an on
 * or off style, and shows a spinner instead of the cell while a command runs. Each cell's fill-in
 * intent carries the widget id, the TV id, the requested power state and the tag "tv" into the
 * provider's click template.
 */
package pro.fenmetro.widgets.tv;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import widgetdata.WidgetViewsFactoryBase;
import widgetdata.WidgetRepository;

import pro.fenmetro.R;
import pro.fenmetro.model.WidgetBaseModel;
import tvdata.TVRepository;

/**
 * Adapter for the TV widget's grid, built once per adapter intent by TVWidgetService.
 */
@SuppressLint("LongLogTag")
public class TvWidgetItemFactory extends WidgetViewsFactoryBase<TVRepository> {

  TvWidgetItemFactory(Context applicationContext, Intent intent) {
    super(applicationContext, intent);
  }

  @Override
  protected WidgetRepository<?> getRepository() {
    return TVRepository.getInstance();
  }

  @Override
  public RemoteViews getViewAt(int index) {
    // data structures
    final WidgetBaseModel tv = TVRepository.getInstance().items.get(index);
    // A null state is shown as "--" and a null room as "". Only a case-insensitive "on" counts as
    // on below.
    final String powerState = (TVRepository.getInstance().items.get(index).getPowerState() != null) ?
        TVRepository.getInstance().items.get(index).getPowerState() : "--";
    final String roomName = (tv.getRoomName() != null) ?
        tv.getRoomName() : "";
    final boolean isOn = powerState.equalsIgnoreCase("on");

    // row item view initialisation
    RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);

    // update ui
    row.setTextViewText(R.id.tvDeviceName, TVRepository.getInstance().items.get(index).getName());
    row.setTextViewText(R.id.tvDeviceState, powerState);
    row.setTextViewText(R.id.tvRoomName, roomName);

    if (isOn) {
      row.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_on);

      // getColor(int) on Context needs API 23, so below it the text colour is not set here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        applyTextColor(row, context.getColor(R.color.black));
      }
    } else {
      row.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_off);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        applyTextColor(row, context.getColor(R.color.white));
      }
    }

    // The progress bar and the clickable cell swap visibility, which blocks taps while a command
    // is in flight.
    row.setViewVisibility(R.id.pbExecuting, (tv.isExecuting() ? View.VISIBLE : View.GONE));
    row.setViewVisibility(R.id.gridItem, (tv.isExecuting() ? View.GONE : View.VISIBLE));

    // row item clicked
    Bundle extras = new Bundle();
    // The requested state inverts the current one, so "--" or "off" asks for true.
    final boolean powerOn = !isOn;
    extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    extras.putString("pro.fenmetro.widgets.EXTRA_ID", TVRepository.getInstance().items.get(index).getId());
    extras.putBoolean("pro.fenmetro.widgets.switch.EXTRA_POWER_STATE", powerOn);
    // The tag "tv" routes the click to this repository's device list.
    extras.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "tv");

    // make a fillIn Intent
    Intent fillInIntent = new Intent();
    fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
    fillInIntent.putExtras(extras);
    row.setOnClickFillInIntent(R.id.gridItem, fillInIntent);
    return row;
  }
}
