/*
 * Holds one shared helper instance, whose only method wraps an explicit activity intent in a
 * PendingIntent.
 */
package intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens one of the app's activities with a URI as its data.
 */
public class ActivityIntents {
    public static final ActivityIntents helper = new ActivityIntents();

    public PendingIntent getActivity(Context context, Class<?> activityClass, Uri uri) {
        Intent intent = new Intent(context, activityClass).setData(uri);
        // With request code 0, an intent equal in component and data reuses the existing
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes it, and FLAG_IMMUTABLE keeps a fill-in
        // intent from altering it.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
