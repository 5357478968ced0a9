/*
 * Builds one grid cell per blind for the widget that BlindWidgetProvider sets up. Each item is
 * read from the BlindRepository singleton, which getRepository also hands to the base. getViewAt
 * turns the blind's range value into an open/closed label and sets it beside the name and room. It
 * also attaches a fill-in intent whose extras name the blind, the widget and the opposite end
 * position, so a tap asks the blind to move the other way. While an item is executing, a progress
 * bar replaces the cell content.
 */
package pro.fenmetro.widgets.blinds;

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

import blinddata.BlindRepository;
import pro.fenmetro.R;
import pro.fenmetro.model.WidgetBlind;

@SuppressLint("LongLogTag")
public class BlindWidgetFactory extends WidgetViewsFactoryBase<BlindRepository> {

    BlindWidgetFactory(Context context, Intent intent) {
        super(
                context,
                intent
        );
    }

    @Override
    protected widgetdata.WidgetRepository<?> getRepository() {
        return BlindRepository.getInstance();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        WidgetBlind widgetBlind = BlindRepository.getInstance().items.get(position);

        final int rangeValue = BlindRepository.getInstance().items.get(position).getRangeValue();

        String roomName = widgetBlind.getRoomName() != null ? widgetBlind.getRoomName() : "";

        // Any positive range counts as open. For example, 42 gives "Open • 42%", while 0 or a
        // negative value gives "Closed".
        final boolean blindOpened = rangeValue > 0;

        String deviceState = blindOpened ? String.format(Locale.getDefault(), "%s • %d%%", "Open", rangeValue) : String.format(Locale.getDefault(), "%s", "Closed");

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);
        rv.setTextViewText(R.id.tvDeviceName, BlindRepository.getInstance().items.get(position).getName());
        rv.setTextViewText(R.id.tvDeviceState, deviceState);
        rv.setTextViewText(R.id.tvRoomName, roomName);

        Bundle extras = new Bundle();
        // appWidgetId comes from the base, so the click names the widget that showed this cell.
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putString("pro.fenmetro.widgets.EXTRA_ID", BlindRepository.getInstance().items.get(position).getId());
        // The requested range is always an end stop. A closed blind asks for 100, and any open
        // one, even at 5, asks for 0.
        extras.putInt("pro.fenmetro.widgets.blind.EXTRA_SET_RANGE_VALUE", !blindOpened ? 100 : 0);
        extras.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "blind");

        // Blinds always get the "on" background, whatever their position.
        rv.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_on);
        // Context.getColor(int) exists only from API 23, so older devices keep the layout's own
        // text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyTextColor(rv, context.getColor(R.color.black));
        }

        // These two visibilities are set from the same flag, so exactly one of the progress bar
        // and the cell content shows.
        rv.setViewVisibility(R.id.pbExecuting, widgetBlind.isExecuting() ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R.id.gridItem, widgetBlind.isExecuting() ? View.GONE : View.VISIBLE);

        // Only the action and extras are set here. At tap time the system merges them into the
        // PendingIntent template that the provider set on the grid.
        Intent fillInIntent = new Intent();
        fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.gridItem, fillInIntent);

        return rv;
    }
}
