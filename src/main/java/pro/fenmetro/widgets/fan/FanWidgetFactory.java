/*
 * Builds one grid cell per fan for the widget that FanWidgetProvider sets up. Items are read from
 * the FanRepository singleton, which getRepository also returns to the base. getViewAt derives
 * on/off from the stored power-state text and adds the range value as a speed when the fan is on.
 * It then styles the cell as on or off. The cell's fill-in intent carries the fan id, the widget
 * id and the inverse power state, so a tap requests a toggle. Executing fans show a progress bar
 * in place of the cell.
 */
package pro.fenmetro.widgets.fan;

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

import fandata.FanRepository;
import pro.fenmetro.R;
import pro.fenmetro.model.WidgetFan;

@SuppressLint("LongLogTag")
public class FanWidgetFactory extends WidgetViewsFactoryBase<FanRepository> {

    FanWidgetFactory(Context context, Intent intent) {
        super(
                context,
                intent
        );
    }

    @Override
    protected widgetdata.WidgetRepository<?> getRepository() {
        return FanRepository.getInstance();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        WidgetFan fan = FanRepository.getInstance().items.get(position);

        // A null power state is shown as "--", which then counts as off.
        final String powerState = FanRepository.getInstance().items.get(position).getPowerState() != null ? FanRepository.getInstance().items.get(position).getPowerState() : "--";

        // Only "on", ignoring case, turns the fan on; any other text is off.
        final boolean powerOn = powerState.equalsIgnoreCase("on");

        String roomName = fan.getRoomName() != null ? fan.getRoomName() : "";


        String deviceState = powerState;

        if (powerOn) {
            // A range value of 0 leaves the speed blank, so the label ends at the bullet, as in
            // "on • ". A value of 3 gives "on • 3". Off states show their raw text.
            String fanSpeed = fan.getRangeValue() != 0 ? String.valueOf(fan.getRangeValue()) : "";
            deviceState = String.format(Locale.getDefault(), "%s • %s", deviceState, fanSpeed);
        }


        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);
        rv.setTextViewText(R.id.tvDeviceName, FanRepository.getInstance().items.get(position).getName());
        rv.setTextViewText(R.id.tvDeviceState, deviceState);
        rv.setTextViewText(R.id.tvRoomName, roomName);

        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putString("pro.fenmetro.widgets.EXTRA_ID", FanRepository.getInstance().items.get(position).getId());
        // Fans use the same power-state key as switches and send the state the tap should produce,
        // the inverse of the current one.
        extras.putBoolean("pro.fenmetro.widgets.switch.EXTRA_POWER_STATE", !powerOn);
        extras.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "fan");

        // On gives the on background with black text, and off gives the off background with white
        // text. Below API 23 Context.getColor(int) is unavailable, so the layout color stays.
        if (powerOn) {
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

        // One flag drives both visibilities, so exactly one of the progress bar and the cell
        // shows.
        rv.setViewVisibility(R.id.pbExecuting, fan.isExecuting() ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.gridItem, fan.isExecuting() ? View.GONE : View.VISIBLE);

        // The system merges this into the provider's grid template when the cell is tapped.
        Intent fillInIntent = new Intent();
        fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.gridItem, fillInIntent);

        return rv;
    }
}
