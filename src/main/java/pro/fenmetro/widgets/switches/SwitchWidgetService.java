package pro.fenmetro.widgets.switches;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Switch AppWidget
 */
public class SwitchWidgetService extends RemoteViewsService {

  /**
   * Injected object of custom adapter for gridview widget
   */
  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    // The adapter intent, carrying the widget id, is passed on to the base factory.
    return new SwitchWidgetItemFactory(getApplicationContext(), intent);
  }
}
