// Stand-in for the Flutter embedding's application class (Flutter is a host that no registry serves).
package io.flutter.app;

import android.app.Application;

/**
 * This is empty here, while Flutter's FlutterApplication starts the Flutter loader's
 * initialization in onCreate.
 */
public class FlutterApplication extends Application {
}
