/*
 * Builds one grid cell for the air-conditioner widget. getViewAt reads the item at the given
 * position from the ACUnitRepository singleton. It puts the name, power state, room and target
 * temperature into a widget_grid_item layout and styles the cell as on or off. It then attaches a
 * fill-in intent, whose extras the host merges into the template set by ACUnitWidgetProvider. A
 * tap therefore comes back to the provider as a CLICK_ACTION broadcast carrying the device id and
 * the power state to switch to. getRepository hands the same singleton to WidgetViewsFactoryBase.
 */
package pro.fenmetro.widgets.acUnit;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import widgetdata.WidgetViewsFactoryBase;

import java.util.Locale;

import pro.fenmetro.R;
import pro.fenmetro.model.WidgetACUnit;

import acunitdata.ACUnitRepository;
import widgetdata.WidgetRepository;

@SuppressLint("LongLogTag")
public class ACUnitRemoteViewsFactory extends WidgetViewsFactoryBase<ACUnitRepository> {

    ACUnitRemoteViewsFactory(final Context context, final Intent intent) {
        super(context, intent);
    }

    @Override
    protected WidgetRepository<?> getRepository() {
        return ACUnitRepository.getInstance();
    }

    @Override
    public RemoteViews getViewAt(final int i) {

        // Position i indexes the singleton's items list as it stands now; the same list is read
        // again below for the device id.
        final WidgetACUnit widgetACUnit = ACUnitRepository.getInstance().items.get(i);

        // A null power state shows as "--", which is not "on", so such a unit renders as off and a
        // tap asks to turn it on.
        String powerStateValue = "--";
        if (widgetACUnit.getPowerState() != null) {
            powerStateValue = widgetACUnit.getPowerState();
        }

        String roomName = "";
        if (widgetACUnit.getRoomName() != null) {
            roomName = widgetACUnit.getRoomName();
        }

        // The comparison ignores case, so "ON" and "On" count as on; any other text, including
        // "--", counts as off.
        final boolean isPoweredOn = powerStateValue.equalsIgnoreCase("on");
        // The temperature is appended only when the unit is on and the target is not -99. For
        // example, state "on" with target 22 shows "on • 22", while "off" with target 22 shows
        // just "off".
        if (isPoweredOn && !(widgetACUnit.getTargetTemperature() == -99)) {
            powerStateValue = String.format(Locale.getDefault(), "%s \u2022 %d", powerStateValue, widgetACUnit.getTargetTemperature());
        }

        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);
        rv.setTextViewText(R.id.tvDeviceName, widgetACUnit.getName());
        rv.setTextViewText(R.id.tvDeviceState, powerStateValue);
        rv.setTextViewText(R.id.tvRoomName, roomName);

        // Background shape and text colour follow the same on/off flag. Context.getColor exists
        // only from API 23 (M), so older devices keep the layout's default text colour.
        if (isPoweredOn) {
            rv.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_on);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                applyTextColor(rv, context.getColor(R.color.black));
            }
        } else {
            rv.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_off);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                applyTextColor(rv, context.getColor(R.color.white));
            }
        }
        // While a command is executing, the progress bar replaces the clickable cell; the two
        // visibilities are always opposite.
        rv.setViewVisibility(R.id.pbExecuting, widgetACUnit.isExecuting() ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.gridItem, widgetACUnit.isExecuting() ? View.GONE : View.VISIBLE);

        final Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putString("pro.fenmetro.widgets.EXTRA_ID", ACUnitRepository.getInstance().items.get(i).getId());
        // Stores the inverse of the current state, so a tap requests the opposite: a unit that is
        // on sends powerState=false.
        extras.putBoolean("pro.fenmetro.widgets.switch.EXTRA_POWER_STATE", !isPoweredOn);
        // sendPowerCommand matches this name to choose ACUnitRepository for the refresh that
        // follows the command.
        extras.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "acUnit");

        final Intent fillInIntent = new Intent();
        // Matches the action already set on the provider's click template, so the tap reaches
        // onReceive's CLICK_ACTION branch.
        fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.gridItem, fillInIntent);

        return rv;
    }
}
