/*
 * Drives the app's method channel from the Dart side's position. Each test sends a MethodCall
 * through the started activity's engine messenger and compares the answer, rendered as a string,
 * with the expected text. send captures the answer in a one-element array and idles the main
 * looper, so anything the handler posted there runs first. The smart-config tests also swap the
 * executor used by Robolectric's paused AsyncTask shadow. A system property lists the devices that
 * should answer, and forgetDevices clears it after every test.
 */
package pro.fenmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The Flutter side's calls on the channel fenmetro.pro/native, answered by the started app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must equal the channel name the activity registers; appStartsAndRegistersChannel checks that
     * a handler exists under it.
     */
    private static final String CHANNEL = "fenmetro.pro/native";
    /**
     * Built per test instance, so each test gets a freshly set-up activity and engine.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Sending on this messenger reaches the handler the activity registered for CHANNEL.
     */
    private final BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();

    @After
    public void forgetDevices() {
        // Without this, devices set by one test would stay for the tests that follow in the same
        // JVM.
        System.clearProperty("esptouch.devices");
    }

    /** Sends a call as the Dart side does and gives its answer as "success: …", "error: …" or "not implemented". */
    private String call(String method, Map<String, Object> arguments) {
        // A call still pending after idling reads as "no answer".
        return send(method, arguments)[0];
    }

    /** The answer so far of a call, which a task may still give later. */
    private String[] send(String method, Map<String, Object> arguments) {
        // A one-element array lets the anonymous Result write the answer. The caller may read it
        // again after a background task finishes, as stopAnswersAndCancelsTheRunningSmartConfig
        // does.
        String[] answer = {"no answer"};
        messenger.send(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "success: " + result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Error answers keep the code and message but drop the details, as in "error:
                // getWifiInfo Not connected to WiFi".
                answer[0] = "error: " + errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        // Runs what the handler posted to the main looper, so an answer given on the main thread
        // is in place before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private String startSmartConfig(String deviceCount) {
        // Running AsyncTask work inline makes the smart-config task finish, and answer, within
        // send.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return sendStartSmartConfig(deviceCount)[0];
    }

    private String[] sendStartSmartConfig(String deviceCount) {
        // All arguments are strings, deviceCount included; smartConfigFailsWhenNoDeviceAnswers
        // sends an empty count.
        return send("startSmartConfig", Map.of("ssid", "Home", "bssid", "aa:bb:cc:dd:ee:ff", "pass", "secret",
                "deviceCount", deviceCount, "broadcast", "1"));
    }

    private void joinWifi(WifiInfo info) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Marks Wi-Fi as the connected network type; wifiInfoWhenNotOnWifi skips this step and
        // expects the not-connected error.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void appStartsAndRegistersChannel() {
        // Application here is this package's class, so this checks that the runner built the app's
        // own application object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertTrue(messenger.hasHandler(CHANNEL));
    }

    @Test
    public void wifiInfoOfConnectedNetwork() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        // 5180 MHz lies in the 5 GHz band, so is5G is expected to be "yes". The 2412 MHz case
        // below expects "no".
        shadowOf(info).setFrequency(5180);
        joinWifi(info);

        assertEquals("success: {\"ssid\":\"Home\",\"bssid\":\"aa:bb:cc:dd:ee:ff\",\"is5G\":\"yes\"}", call("getConnectedWiFiInfo", null));
    }

    @Test
    public void wifiInfoOfHiddenSsidComesFromConfiguredNetwork() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiConfiguration configured = new android.net.wifi.WifiConfiguration();
        // WifiConfiguration keeps the SSID in double quotes, and the expected answer has them
        // stripped.
        configured.SSID = "\"Office\"";
        // addNetwork returns the id that the connection info then points at.
        int networkId = wifi.addNetwork(configured);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // This is the placeholder reported when the SSID is hidden from the app. The expected
        // answer instead takes the name from the configured network with the same network id.
        shadowOf(info).setSSID("<unknown ssid>");
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setFrequency(2412);
        joinWifi(info);

        assertEquals("success: {\"ssid\":\"Office\",\"bssid\":\"11:22:33:44:55:66\",\"is5G\":\"no\"}", call("getConnectedWiFiInfo", null));
    }

    @Test
    public void wifiInfoWhenNotOnWifi() {
        // joinWifi is not called here, so no Wi-Fi network is connected.
        assertEquals("error: getWifiInfo Not connected to WiFi", call("getConnectedWiFiInfo", null));
    }

    @Test
    public void smartConfigAnswersWithTheExpectedNumberOfDevices() {
        // Two devices are listed but deviceCount 1 is requested, and the expected answer holds
        // only the first.
        System.setProperty("esptouch.devices", "18:fe:34:00:00:01@127.0.0.2,18:fe:34:00:00:02@127.0.0.3");

        assertEquals("success: {\"devices\":[{\"bssid\":\"18:fe:34:00:00:01\",\"ip\":\"127.0.0.2\"}]}", startSmartConfig("1"));
    }

    @Test
    public void smartConfigFailsWhenNoDeviceAnswers() {
        // An empty deviceCount with no devices property set is expected to end in the fail error.
        assertEquals("error: startSmartConfig Esptouch fail", startSmartConfig(""));
    }

    @Test
    public void stopAnswersAndCancelsTheRunningSmartConfig() throws Exception {
        System.setProperty("esptouch.devices", "18:fe:34:00:00:01@127.0.0.2");
        ExecutorService background = Executors.newSingleThreadExecutor();
        // A real background thread keeps the task running while stopSmartConfig is sent, unlike
        // the inline executor in startSmartConfig.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Asks for more devices than are listed, and keeps the array so the later answer can still
        // be read.
        String[] started = sendStartSmartConfig("2");
        // Polls the activity's private espTask field until the task is stored, so the stop has
        // something to cancel. The loop never ends if the field is never set.
        while (ReflectionHelpers.getField(activity, "espTask") == null) {
            Thread.sleep(10);
        }

        assertEquals("success: null", call("stopSmartConfig", null));
        background.shutdown();
        // Waits for the cancelled task to end. The following idle then delivers its posted answer
        // into started.
        assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error: startSmartConfig Esptouch cancelled", started[0]);
    }

    @Test
    public void printLogAppendsToDebugLog() throws Exception {
        assertEquals("success: Success!", call("printLog", Map.of("msg", "started", "tag", "app", "logType", "info")));

        // Reads the whole log but checks only its last line, so lines left by earlier calls do not
        // matter.
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "srlog.txt").toPath());
        assertEquals("tag: app msg: started", lines.get(lines.size() - 1));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        // Any method name the handler does not know, here reboot, answers notImplemented.
        assertEquals("not implemented", call("reboot", null));
    }
}
