/*
 * Supplies a home-screen grid's cells from one repository's device list. onDataSetChanged reloads
 * that repository from the preferences file, and getCount then follows its items. Subclasses name
 * the repository and build each cell. The appWidgetId read from the intent ties the factory to one
 * widget.
 */
package widgetdata;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import pro.fenmetro.R;

/**
 * A widget grid's adapter: one cell for each device of its repository.
 */
public abstract class WidgetViewsFactoryBase<T> implements RemoteViewsService.RemoteViewsFactory {
    protected final Context context;
    protected final int appWidgetId;

    /**
     * The intent is the adapter intent built by the provider, carrying EXTRA_APPWIDGET_ID.
     */
    protected WidgetViewsFactoryBase(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no id.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    protected abstract WidgetRepository<?> getRepository();

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // This is the same file that WidgetHost and HomeScreen write to. When nothing is stored,
        // the load leaves items as they were.
        getRepository().load(context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // Counts whatever items the shared singleton holds at this moment.
        return getRepository().items.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so cell 0 has id 0.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Gives the name and state texts one color, the pairing that WidgetsTest's describe needs to
     * see an on or off look.
     */
    protected void applyTextColor(RemoteViews remoteViews, int color) {
        remoteViews.setTextColor(R.id.tvDeviceName, color);
        remoteViews.setTextColor(R.id.tvDeviceState, color);
    }
}
