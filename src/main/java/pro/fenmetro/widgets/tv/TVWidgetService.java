package pro.fenmetro.widgets.tv;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * TV AppWidget
 */
public class TVWidgetService extends RemoteViewsService {

  // Injected object of custom adapter for gridview widget
  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    // The adapter intent, carrying the widget id, is passed on to the base factory.
    return new TvWidgetItemFactory(getApplicationContext(), intent);
  }
}
