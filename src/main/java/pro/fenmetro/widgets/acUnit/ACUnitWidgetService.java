/*
 * Gives the AC widget grid a new ACUnitRemoteViewsFactory, built from the application context and
 * the bound intent carrying the widget id.
 */
package pro.fenmetro.widgets.acUnit;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ACUnitWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        return new ACUnitRemoteViewsFactory(getApplicationContext(), intent);
    }
}
