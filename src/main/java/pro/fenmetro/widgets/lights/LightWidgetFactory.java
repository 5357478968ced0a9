/*
 * Builds one grid cell for each light in the shared light repository. The cell shows the light's
 * power state, with brightness when the light is on, and an on or off background and text colour.
 * It carries a fill-in intent asking for the opposite power state. The provider's click template
 * turns that tap into a broadcast, and a progress bar replaces the cell while a command runs.
 */
package pro.fenmetro.widgets.lights;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import widgetdata.WidgetViewsFactoryBase;
import widgetdata.WidgetRepository;

import java.util.Locale;

import lightdata.LightRepository;
import pro.fenmetro.R;
import pro.fenmetro.model.WidgetLight;
import org.apache.commons.lang3.StringUtils;

@SuppressLint("LongLogTag")
public class LightWidgetFactory extends WidgetViewsFactoryBase<LightRepository> {

  LightWidgetFactory(Context context, Intent intent) {
    super(context, intent);
  }

  /**
   * Returns the same singleton whose items getViewAt indexes by position.
   */
  @Override
  protected WidgetRepository<?> getRepository() {
    return LightRepository.getInstance();
  }

  @Override
  public RemoteViews getViewAt(int position) {
    WidgetLight light = LightRepository.getInstance().items.get(position);

    // A null power state becomes "--", which is not "on", so the cell draws as off and a tap asks
    // for power on.
    String powerState =
        LightRepository.getInstance().items.get(position).getPowerState() != null ?

                LightRepository.getInstance().items.get(position).getPowerState() : "--";

    String roomName = light.getRoomName() != null ? light.getRoomName() : "";

    // The match ignores case, so "ON" and "on" both count as on; any other text counts as off.
    boolean powerOn = powerState.equalsIgnoreCase("on");

    // Example: state "On" with brightness 75 gives "On • 75%"; off or unknown states show the raw
    // state text with no brightness.
    String powerStateTitle =
        powerOn ? String.format(Locale.getDefault(), "%s \u2022 %d%%", powerState, light.getBrightness()) : powerState;

    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);

    remoteViews
        .setTextViewText(R.id.tvDeviceName, LightRepository.getInstance().items.get(position).getName());
    remoteViews.setTextViewText(R.id.tvDeviceState, powerStateTitle);
    remoteViews.setTextViewText(R.id.tvRoomName, roomName);

    // The on path sets black directly on the name and state text only, while the off path uses
    // applyTextColor with white.
    if (powerOn) {
      remoteViews.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_on);

      // StringUtils.isEmpty is true for null and "", so only a non-empty colour string is passed
      // to Color.parseColor.
      if ((!StringUtils.isEmpty(light.getColor()))) {
        String lightBgColorString = light.getColor();
        try {
          Color.parseColor(lightBgColorString);
        } catch (IllegalArgumentException ignored) {
          // A colour in a format that Color does not read leaves the cell as it is.
        }
      }

      // Context.getColor needs API 23, so on older versions the text keeps the layout's colour.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        remoteViews.setTextColor(R.id.tvDeviceName, context.getColor(R.color.black));
        remoteViews.setTextColor(R.id.tvDeviceState, context.getColor(R.color.black));
      }
    } else {
      remoteViews.setInt(R.id.gridItemBg, "setBackgroundResource", R.drawable.shape_widget_off);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        applyTextColor(remoteViews, context.getColor(R.color.white));
      }
    }

    // While a command runs, the progress bar shows and the clickable cell is gone, so the cell
    // takes no taps.
    remoteViews.setViewVisibility(R.id.pbExecuting, light.isExecuting() ? View.VISIBLE : View.GONE);
    remoteViews.setViewVisibility(R.id.gridItem, light.isExecuting() ? View.GONE : View.VISIBLE);

    Bundle extras = new Bundle();
    extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    extras.putString("pro.fenmetro.widgets.EXTRA_ID", LightRepository.getInstance().items.get(position).getId());
    // This is the negation of powerOn, so both an off state and "--" send true.
    extras.putBoolean("pro.fenmetro.widgets.switch.EXTRA_POWER_STATE", !powerOn /* opposite of current state */);
    extras.putString("pro.fenmetro.widgets.data.REPOSITORY_NAME", "lights");

    Intent fillInIntent = new Intent();
    // Uses the same action as the provider's template, and the host merges these extras into that
    // template on tap.
    fillInIntent.setAction("pro.fenmetro.widgets.CLICK_ACTION");
    fillInIntent.putExtras(extras);

    remoteViews.setOnClickFillInIntent(R.id.gridItem, fillInIntent);

    return remoteViews;
  }
}
