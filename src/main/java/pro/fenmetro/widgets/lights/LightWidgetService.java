/*
 * Gives the host a new light factory, built on the application context, for each adapter request.
 */
package pro.fenmetro.widgets.lights;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class LightWidgetService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new LightWidgetFactory(getApplicationContext(), intent);
  }
}
