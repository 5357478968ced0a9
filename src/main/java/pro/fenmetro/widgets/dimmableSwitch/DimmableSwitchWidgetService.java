/*
 * Gives the dimmable-switch grid a DimmableSwitchWidgetFactory built from the application context
 * and the adapter intent that holds the widget id.
 */
package pro.fenmetro.widgets.dimmableSwitch;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class DimmableSwitchWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new DimmableSwitchWidgetFactory(this.getApplicationContext(), intent);
    }
}
