/*
 * Gives the host a new garage door factory, built on the application context, for each adapter
 * request.
 */
package pro.fenmetro.widgets.garageDoor;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class GarageDoorWidgetService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new GarageDoorWidgetFactory(getApplicationContext(), intent);
  }
}
