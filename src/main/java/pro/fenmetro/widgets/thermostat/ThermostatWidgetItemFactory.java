/*
 * Builds the rows of the thermostat widget's grid from the ThermostatRepository singleton, for the
 * RemoteViewsService that creates this factory. getViewAt renders the thermostat at a position
 * with its name, a mode label, its room and an on or off style, and hides the cell behind a
 * spinner while a command runs. The fill-in intent on each cell carries the widget id, the device
 * id, the requested power state and the tag "thermostat", and is merged into the provider's click
 * template.
 */
package pro.fenmetro.widgets.thermostat;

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

import java.util.Locale;

import pro.fenmetro.R;
import pro.fenmetro.model.WidgetThermostat;
import thermostatdata.ThermostatRepository;

/**
 * Thermostat AppWidget's grid view data adapter
 */
@SuppressLint("LongLogTag")
public class ThermostatWidgetItemFactory extends WidgetViewsFactoryBase<ThermostatRepository> {
  ThermostatWidgetItemFactory(Context applicationContext, Intent intent) {
    super(applicationContext, intent);
  }

  @Override
  protected WidgetRepository<?> getRepository() {
    return ThermostatRepository.getInstance();
  }

  @Override
  public RemoteViews getViewAt(int index) {
    // data structures
    final WidgetThermostat thermostat = ThermostatRepository.getInstance().items.get(index);
    // A null state becomes "--" and a null room becomes "", so the text views never receive null.
    final String powerState = (thermostat.getPowerState() != null) ? thermostat.getPowerState() : "--";
    final String roomName = (thermostat.getRoomName() != null) ? thermostat.getRoomName() : "";
    // isOn drives the label, the colours and the requested state. For power state "On" with target
    // 21, the mode label reads "On • 21", with the digits formatted in the default locale. When
    // the thermostat is off or the target is -99, the label is the bare state.
    final boolean isOn = powerState.equalsIgnoreCase("on");
    // -99 means no target temperature is set
    final String mode = (isOn && thermostat.getTargetTemperature() != -99) ? String.format(Locale.getDefault(), "%s \u2022 %d", powerState, thermostat.getTargetTemperature()) : powerState;

    // row item view initialisation
    RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);

    // update ui
    row.setTextViewText(R.id.tvDeviceName, thermostat.getName());
    row.setTextViewText(R.id.tvDeviceState, mode);
    row.setTextViewText(R.id.tvRoomName, roomName);

    if (isOn) {
      row.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_on);

      // Context.getColor(int) is available only from API 23, so text colour is left untouched on
      // older devices.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        applyTextColor(row, context.getColor(R.color.black));
      }
    } else {
      row.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_off);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        applyTextColor(row, context.getColor(R.color.white));
      }
    }

    // While the thermostat is executing, the spinner replaces the tappable cell.
    row.setViewVisibility(R.id.pbExecuting, (thermostat.isExecuting() ? View.VISIBLE : View.GONE));
    row.setViewVisibility(R.id.gridItem, (thermostat.isExecuting() ? View.GONE : View.VISIBLE));

    // row item clicked
    Bundle extras = new Bundle();
    // A tap requests the opposite state: on gives false, and off or unknown gives true.
    final boolean powerOn = !isOn;
    extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    extras.putString("pro.fenmetro.widgets.EXTRA_ID", thermostat.getId());
    extras.putBoolean("pro.fenmetro.widgets.switch.EXTRA_POWER_STATE", powerOn);
    // The tag "thermostat" lets the click receiver pick this repository.
    extras.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "thermostat");

    // make a fillIn Intent
    Intent fillInIntent = new Intent();
    fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
    fillInIntent.putExtras(extras);
    row.setOnClickFillInIntent(R.id.gridItem, fillInIntent);
    return row;
  }
}
