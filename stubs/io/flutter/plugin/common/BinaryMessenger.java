// Stand-in for Flutter's binary messenger: it keeps each channel's handler under the channel's
// name, so that whatever stands in for the Dart side can send it a method call and read the result.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a class here, but in Flutter BinaryMessenger is an interface, and its send takes a
 * ByteBuffer rather than a MethodCall.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** The Dart side's call: hands the call to the channel's handler, which answers through result. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }
}
