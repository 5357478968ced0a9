/*
 * Builds one grid cell per dimmable switch for the widget that DimmableSwitchWidgetProvider sets
 * up. Items are read from the DimmableSwitchRepository singleton, which getRepository also hands
 * to the base. getViewAt derives on/off from the stored power-state text and adds the power level
 * to the label when the switch is on. It then styles the cell as on or off. The cell's fill-in
 * intent carries the switch id, the widget id and the inverse power state, so a tap requests a
 * toggle. Executing items show a progress bar instead of the cell.
 */
package pro.fenmetro.widgets.dimmableSwitch;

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

import dimmableswitchdata.DimmableSwitchRepository;
import pro.fenmetro.R;
import pro.fenmetro.model.WidgetDimmableSwitch;

@SuppressLint("LongLogTag")
public class DimmableSwitchWidgetFactory extends WidgetViewsFactoryBase<DimmableSwitchWidgetFactory> {

    DimmableSwitchWidgetFactory(Context context, Intent intent) {
        super(
                context,
                intent
        );
    }

    @Override
    protected widgetdata.WidgetRepository<?> getRepository() {
        return DimmableSwitchRepository.getInstance();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        WidgetDimmableSwitch dimmableSwitch = DimmableSwitchRepository.getInstance().items.get(position);

        // A missing power state is shown as "--" and then counts as off.
        final String powerState = DimmableSwitchRepository.getInstance().items.get(position).getPowerState() != null ? DimmableSwitchRepository.getInstance().items.get(position).getPowerState() : "--";

        String roomName = dimmableSwitch.getRoomName() != null ? dimmableSwitch.getRoomName() : "";

        // Only "on" in any letter case counts as on; any other text, including "--", is off.
        final boolean powerOn = powerState.equalsIgnoreCase("on");

        String deviceState = powerState;

        // The label keeps the stored text and appends the level. For example, "On" with level 75
        // gives "On • 75%", while an off state shows its raw text alone.
        if (powerOn)
            deviceState = String.format(Locale.getDefault(), "%s • %d%%", deviceState, dimmableSwitch.getPowerLevel());


        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);
        rv.setTextViewText(R.id.tvDeviceName, DimmableSwitchRepository.getInstance().items.get(position).getName());
        rv.setTextViewText(R.id.tvDeviceState, deviceState);
        rv.setTextViewText(R.id.tvRoomName, roomName);

        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putString("pro.fenmetro.widgets.EXTRA_ID", DimmableSwitchRepository.getInstance().items.get(position).getId());
        // This extra holds the state the tap should produce, which is the inverse of the current
        // one.
        extras.putBoolean("pro.fenmetro.widgets.switch.EXTRA_POWER_STATE", !powerOn);
        // The repository name tells the click which device type it belongs to, since every widget
        // type shares the same click action.
        extras.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "dimmableSwitches");

        // On gives the on background with black text, and off gives the off background with white
        // text. Both text colors need API 23 for Context.getColor(int), so older devices keep the
        // layout's color.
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

        // Both visibilities come from one flag, so exactly one of the progress bar and the cell
        // content shows.
        rv.setViewVisibility(R.id.pbExecuting, dimmableSwitch.isExecuting() ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.gridItem, dimmableSwitch.isExecuting() ? View.GONE : View.VISIBLE);

        // At tap time the system merges this action and these extras into the provider's grid
        // template.
        Intent fillInIntent = new Intent();
        fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.gridItem, fillInIntent);

        return rv;
    }
}
