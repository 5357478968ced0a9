/*
 * Gives the blind widget's grid a BlindWidgetFactory built from the application context and the
 * adapter intent that carries the widget id.
 */
package pro.fenmetro.widgets.blinds;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class BlindWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new BlindWidgetFactory(this.getApplicationContext(), intent);
    }
}
