/*
 * Builds the rows of the switch widget's grid from the SwitchRepository singleton.
 * SwitchWidgetService creates this factory with the adapter intent. getViewAt then turns the
 * switch at a position into a cell that shows its name, power state and room, styled as on or off.
 * Each cell also carries a fill-in intent, which the host merges into the provider's
 * pending-intent template, so a tap reaches the provider as a CLICK_ACTION broadcast.
 */
package pro.fenmetro.widgets.switches;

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
import pro.fenmetro.model.WidgetSwitch;
import switchdata.SwitchRepository;

/**
 * Switch AppWidget's grid view data adapter
 */
@SuppressLint("LongLogTag")
public class SwitchWidgetItemFactory extends WidgetViewsFactoryBase<SwitchRepository> {

  SwitchWidgetItemFactory(Context applicationContext, Intent intent) {
    super(applicationContext, intent);
  }

  @Override
  protected WidgetRepository<?> getRepository() {
    return SwitchRepository.getInstance();
  }

  @Override
  public RemoteViews getViewAt(int index) {
    // data structures
    final WidgetSwitch switchModel = SwitchRepository.getInstance().items.get(index);
    // A missing state shows as "--" and later counts as off, so tapping such a row asks for power
    // on.
    final String powerState = (switchModel.getPowerState() != null) ?
        switchModel.getPowerState() : "--";
    final String roomName = (switchModel.getRoomName() != null) ?
        switchModel.getRoomName() : "";

    // row item view initialisation
    RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);

    // ui initialisation
    row.setTextViewText(R.id.tvDeviceName, switchModel.getName());
    row.setTextViewText(R.id.tvDeviceState, powerState);
    row.setTextViewText(R.id.tvRoomName, roomName);

    // Only a case-insensitive "on" selects the on style: "ON" and "On" match, while "off" and "--"
    // go to the off branch.
    if (switchModel.getPowerState() != null && powerState.equalsIgnoreCase("on")) {
      row.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_on);

      // Context.getColor(int) exists only from API 23, so below that level no text colour is
      // applied here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        applyTextColor(row, context.getColor(R.color.black));
      }
    } else {
      row.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_off);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        applyTextColor(row, context.getColor(R.color.white));
      }
    }

    // The spinner and the clickable cell swap visibility, so while a command is executing the
    // hidden cell cannot be tapped again.
    row.setViewVisibility(R.id.pbExecuting, (switchModel.isExecuting() ? View.VISIBLE : View.GONE));
    row.setViewVisibility(R.id.gridItem, (switchModel.isExecuting() ? View.GONE : View.VISIBLE));

    // row item clicked
    Bundle extras = new Bundle();

    // The extra asks for the opposite of the current state: "on" gives false, and anything else,
    // "--" included, gives true.
    final boolean powerOn = !powerState.equalsIgnoreCase("on");
    extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    extras.putString("pro.fenmetro.widgets.EXTRA_ID", switchModel.getId());
    extras.putBoolean("pro.fenmetro.widgets.switch.EXTRA_POWER_STATE", powerOn);
    // The repository tag goes with the widget id and switch id, so the receiver knows which device
    // list the click belongs to.
    extras.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "switches");

    //make a fillIn Intent
    Intent fillInIntent = new Intent();
    fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
    fillInIntent.putExtras(extras);
    row.setOnClickFillInIntent(R.id.gridItem, fillInIntent);
    return row;
  }
}
