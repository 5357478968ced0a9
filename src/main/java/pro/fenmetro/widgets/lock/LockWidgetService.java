/*
 * Gives the host a new lock factory, built on the application context, for each adapter request.
 */
package pro.fenmetro.widgets.lock;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class LockWidgetService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new LockWidgetFactory(getApplicationContext(), intent);
  }
}
