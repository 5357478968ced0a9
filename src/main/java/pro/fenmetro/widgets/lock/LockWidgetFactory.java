/*
 * Builds one grid cell for each lock in the shared lock repository. The cell shows Locked,
 * Unlocked or "--", always on the same background with black text. It carries a fill-in intent
 * with the opposite lock action, which the provider's click template delivers as a broadcast. A
 * progress bar replaces the cell while a command runs.
 */
package pro.fenmetro.widgets.lock;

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

import app.storage.LockRepository;
import pro.fenmetro.R;
import pro.fenmetro.model.WidgetBaseModel;

@SuppressLint("LongLogTag")
public class LockWidgetFactory extends WidgetViewsFactoryBase<LockRepository> {

  LockWidgetFactory(Context context, Intent intent) {
    super(context, intent);
  }

  /**
   * Returns the same singleton whose items getViewAt indexes by position.
   */
  @Override
  protected WidgetRepository<?> getRepository() {
    return LockRepository.getInstance();
  }

  @Override
  public RemoteViews getViewAt(int position) {
    WidgetBaseModel device = LockRepository.getInstance().items.get(position);

    String lockState, actualLockState;

    actualLockState = LockRepository.getInstance().items.get(position)
                .getLockState();

    String roomName = device.getRoomName() != null ? device.getRoomName() : "";

    boolean locked = false;
    // "LOCKED" in any case shows Locked and asks to "unlock"; any other non-null state, such as
    // "JAMMED", shows Unlocked and asks to "lock".
    if (actualLockState != null) {
      locked = actualLockState.equalsIgnoreCase("LOCKED");
      lockState = String.format(Locale.getDefault(), "%s", locked ? "Locked" : "Unlocked");
    } else {
      // With no state the label is "--" and locked stays false, so a tap sends "lock".
      lockState = "--";
      locked = false;
    }

    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);

    remoteViews
        .setTextViewText(R.id.tvDeviceName, LockRepository.getInstance().items.get(position).getName());
    remoteViews.setTextViewText(R.id.tvDeviceState, lockState);
    remoteViews.setTextViewText(R.id.tvRoomName, roomName);

    // Background and text colour do not depend on the lock state.
    remoteViews.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_on);
    // Context.getColor needs API 23, so on older versions the text keeps the layout's colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      applyTextColor(remoteViews, context.getColor(R.color.black));
    }

    // While executing, the progress bar shows and the clickable cell is gone, so the cell takes no
    // taps.
    remoteViews.setViewVisibility(R.id.pbExecuting, device.isExecuting() ? View.VISIBLE : View.GONE);
    remoteViews.setViewVisibility(R.id.gridItem, device.isExecuting() ? View.GONE : View.VISIBLE);

    Bundle bundle = new Bundle();
    // Unlike the label, the action is lowercase and always the opposite of the current state.
    String lockStateAction = locked ? "unlock" : "lock";
    bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    bundle.putString("pro.fenmetro.widgets.EXTRA_ID", LockRepository.getInstance().items.get(position).getId());
    bundle.putString("pro.fenmetro.widgets.lock.EXTRA_LOCK_STATE", lockStateAction);
    bundle.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "lock");

    Intent fillInIntent = new Intent();
    fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
    fillInIntent.putExtras(bundle);

    remoteViews.setOnClickFillInIntent(R.id.gridItem, fillInIntent);

    return remoteViews;
  }

}
