package pro.fenmetro.widgets.thermostat;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Thermostat AppWidget
 */
public class ThermostatWidgetService extends RemoteViewsService {

  // Injected object of custom adapter for gridview widget
  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    // The adapter intent, carrying the widget id, is passed on to the base factory.
    return new ThermostatWidgetItemFactory(getApplicationContext(), intent);
  }
}
