/*
 * Holds one shared helper whose method wraps a package-scoped broadcast in an immutable
 * PendingIntent.
 */
package intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Broadcasts a command URI to the app, where the Flutter side's background handler takes it.
 */
public class BackgroundIntents {
    public static final BackgroundIntents helper = new BackgroundIntents();

    public PendingIntent getBroadcast(Context context, Uri uri) {
        // Only the package is set, not a component, so receivers in this app whose filters match
        // get it. WidgetHost.broadcastUris finds these broadcasts by their missing component.
        Intent intent = new Intent().setData(uri).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
