/*
 * Builds one grid cell for each garage door in the shared garage door repository. Each cell shows
 * the door at the requested position with a mode label, a fixed background and black text. It also
 * carries a fill-in intent naming the widget, the door and the mode to request, and the provider's
 * click template turns that intent into a broadcast.
 */
package pro.fenmetro.widgets.garageDoor;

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

import garagedoordata.GarageDoorRepository;
import pro.fenmetro.R;
import pro.fenmetro.model.WidgetBaseModel;

@SuppressLint("LongLogTag")
public class GarageDoorWidgetFactory extends WidgetViewsFactoryBase {

  GarageDoorWidgetFactory(Context context, Intent intent) {
    super(context, intent);
  }

  /**
   * Returns the same singleton whose items getViewAt indexes by position.
   */
  @Override
  protected WidgetRepository<?> getRepository() {
    return GarageDoorRepository.getInstance();
  }

  @Override
  public RemoteViews getViewAt(int position) {
    WidgetBaseModel garageDoor = GarageDoorRepository.getInstance().items.get(position);

    String doorState, actualDoorState;

    actualDoorState = GarageDoorRepository.getInstance().items.get(position)
                .getMode();

    String roomName = garageDoor.getRoomName() != null ? garageDoor.getRoomName() : "";

    boolean doorOpen = false;
    // Only "open" in any letter case counts as open: "OPEN" shows Open and requests Close, while
    // any other non-null mode, such as "opening", shows Closed and requests Open.
    if (actualDoorState != null) {
      doorOpen = actualDoorState.equalsIgnoreCase("Open");
      doorState = String.format(Locale.getDefault(), "%s", actualDoorState.equalsIgnoreCase("Open") ? "Open" : "Closed");
    } else {
      // With no mode the label is "--" and doorOpen stays false, so a tap requests Open.
      doorState = "--";
      doorOpen = false;
    }

    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);

    remoteViews
        .setTextViewText(R.id.tvDeviceName, GarageDoorRepository.getInstance().items.get(position).getName());
    remoteViews.setTextViewText(R.id.tvDeviceState, doorState);
    remoteViews.setTextViewText(R.id.tvRoomName, roomName);

    // Background and text colour are the same whether the door is open or closed; only the label
    // differs.
    remoteViews.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_on);
    // Context.getColor needs API 23, so on older versions the text keeps the layout's colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      applyTextColor(remoteViews, context.getColor(R.color.black));
    }

    // While a command runs, the progress bar shows and the clickable cell is gone, so the cell
    // takes no taps until executing is false again.
    remoteViews.setViewVisibility(R.id.pbExecuting, garageDoor.isExecuting() ? View.VISIBLE : View.GONE);
    remoteViews.setViewVisibility(R.id.gridItem, garageDoor.isExecuting() ? View.GONE : View.VISIBLE);

    Bundle bundle = new Bundle();
    String setMode = doorOpen ? "Close" : "Open";
    bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    bundle.putString("pro.fenmetro.widgets.EXTRA_ID", GarageDoorRepository.getInstance().items.get(position).getId());
    bundle.putString("pro.fenmetro.widgets.garageDoor.EXTRA_SET_MODE", setMode /* opposite of current state */);
    bundle.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "garageDoor");

    Intent fillInIntent = new Intent();
    // Uses the same action as the provider's template, and the host merges these extras into that
    // template when the cell is tapped.
    fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
    fillInIntent.putExtras(bundle);

    remoteViews.setOnClickFillInIntent(R.id.gridItem, fillInIntent);

    return remoteViews;
  }
}
