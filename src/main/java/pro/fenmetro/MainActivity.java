/*
 * Hosts the Flutter UI and answers native calls on one method channel: starting and stopping
 * Esptouch smart configuration, reporting the current Wi-Fi network, and appending log lines to a
 * file. handleMethodCall routes each call by name. startSmartConfig converts its string arguments
 * to bytes and runs a SmartConfigTask off the main thread; the task's results become a JSON string
 * or an error on the same channel result. The espTask field is shared between that background work
 * and stopSmartConfig, which interrupts whichever task was created last.
 */
package pro.fenmetro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterActivity {
    /**
     * Most recently created Esptouch task. It is written on the worker thread in doInBackground
     * and read on the main thread by stopSmartConfig, so it stays null until the first task
     * reaches that point.
     */
    private EsptouchTask espTask;

    /**
     * Runs one Esptouch session on an AsyncTask worker thread. Params arrive in the fixed order
     * ssid, bssid, password, device count and broadcast flag, and the result list is handed to the
     * callback on the main thread.
     */
    private class SmartConfigTask extends AsyncTask<byte[], IEsptouchResult, List<IEsptouchResult>> {
        /**
         * Held while the parameters are unpacked and espTask is built.
         */
        private final Object lock = new Object();
        private final ResultCallback callback;

        public SmartConfigTask(final ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<IEsptouchResult> doInBackground(final byte[]... params) {
            int taskResultCount;

            synchronized (lock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];
                // An empty device count becomes -1 and any other text is parsed, so "3" gives 3; a
                // non-numeric string throws NumberFormatException here, outside the try below.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                espTask = new EsptouchTask(apSsid, apBssid, apPassword, MainActivity.this.getApplicationContext());
                // Packaged broadcast is switched on only when the first byte of the broadcast
                // argument equals 1.
                espTask.setPackageBroadcast(broadcastData[0] == 1);
            }

            List<IEsptouchResult> resultList = new ArrayList<>();

            // Any exception from the session leaves the empty list, which the callback then
            // reports as "No devices found!".
            try {
                resultList = espTask.executeForResults(taskResultCount);
            } catch (Exception ignored) {
                // Ignore
            }

            return resultList;
        }

        @Override
        protected void onProgressUpdate(final IEsptouchResult... values) {
            Context context = MainActivity.this.getApplicationContext();

            if (context != null) {
                IEsptouchResult result = values[0];
                result.getBssid();
            }
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // With no callback the results are dropped.
            if (callback == null) return;

            callback.onResults(result);
        }
    }

    public interface ResultCallback {
        void onResults(List<IEsptouchResult> results);
    }

    private void startSmartConfig(final String ssid, final String bssid, final String pass, final String deviceCount, final String broadcast, final MethodChannel.Result channelResult) {
        // Any running session is interrupted before the new one starts, so espTask refers to only
        // one active task at a time.
        stopSmartConfig();

        final byte[] mSsid = ByteUtil.getBytesByString(ssid);
        // The BSSID text is parsed into raw bytes by TouchNetUtil, while the count and broadcast
        // strings are encoded with the platform default charset.
        final byte[] mBssid = TouchNetUtil.parseBssid2bytes(bssid);
        final byte[] mPassword = ByteUtil.getBytesByString(pass);
        final byte[] mDeviceCount = deviceCount.getBytes();
        final byte[] mBroadcast = broadcast.getBytes();
        // Runs on the main thread through onPostExecute and answers channelResult exactly once on
        // every path.
        SmartConfigTask task = new SmartConfigTask(new MainActivity.ResultCallback() {
            @Override
            public void onResults(final List<IEsptouchResult> results) {
                try {
                    if (results.size() <= 0) {
                        channelResult.error("startSmartConfig", "No devices found!", null);
                        return;
                    }

                    // Only the first result decides between success and the cancelled or failed
                    // errors; later entries are just filtered.
                    IEsptouchResult firstResult = results.get(0);
                    if (!firstResult.isCancelled()) {
                        if (firstResult.isSuc()) {

                            JSONArray devices = new JSONArray();

                            for (int i = 0; i < results.size(); ++i) {
                                IEsptouchResult result = results.get(i);

                                // Cancelled entries and entries without a BSSID are skipped, so a
                                // successful first result can still yield a shorter devices array.
                                if (result.isCancelled()) continue;
                                if (result.getBssid() == null) continue;

                                JSONObject device = new JSONObject();
                                device.put("bssid", result.getBssid());
                                device.put("ip", result.getInetAddress().getHostAddress());

                                devices.put(device);
                            }

                            JSONObject resp = new JSONObject();
                            resp.put("devices", devices);

                            channelResult.success(resp.toString());
                            return;
                        } else {
                            channelResult.error("startSmartConfig", "Esptouch fail", null);
                            return;
                        }
                    } else {
                        channelResult.error("startSmartConfig", "Esptouch cancelled", null);
                        return;
                    }

                } catch (Exception ex) {
                    // A JSONException or any runtime failure while building the response is
                    // reported with its message instead of propagating.
                    channelResult.error("startSmartConfig", ex.getMessage(), null);
                }
            }
        });

        task.execute(mSsid, mBssid, mPassword, mDeviceCount, mBroadcast);
    }

    /**
     * Answers getConnectedWiFiInfo with ssid, bssid and an is5G string of "yes" or "no". It
     * returns an error instead when there is no connected Wi-Fi network or no connection info.
     */
    private void reportWifiInfo(MethodChannel.Result result) {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A missing Wi-Fi NetworkInfo counts as not connected.
        boolean connected = mWifi != null && mWifi.isConnected();
        String ssid = "";
        String bssid = "";
        String is5G = "no";

        if (!connected) {
            result.error("getWifiInfo", "Not connected to WiFi", null);
            return;
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo == null) {
            result.error("getWifiInfo", "Unable to obtain WiFi details", null);
            return;
        }

        ssid = wifiInfo.getSSID();
        // Strips a leading and a trailing double quote, so "Home" in quotes becomes Home, and
        // unquoted names pass through unchanged.
        ssid = ssid.replaceAll("^\"|\"$", "");
        bssid = wifiInfo.getBSSID();

        // When the system hides the name, the configured network with the same networkId supplies
        // the SSID and, if set, its BSSID. With no match the placeholder is returned as the SSID.
        if ("<unknown ssid>".equals(ssid)) {
            WifiManager wifimore = (WifiManager) getSystemService(Context.WIFI_SERVICE);

            List<WifiConfiguration> list = wifimore.getConfiguredNetworks();

            for (int i = 0; i < list.size(); i++) {
                WifiConfiguration wifi = list.get(i);
                if (wifi.networkId == wifiInfo.getNetworkId()) {
                    ssid = wifi.SSID.replaceAll("^\"|\"$", "");
                    if (wifi.BSSID != null) bssid = wifi.BSSID;
                    break;
                }
            }
        }

        int frequency = wifiInfo.getFrequency();
        // A frequency strictly between 4900 and 5900 MHz counts as 5 GHz, so 5180 gives "yes" and
        // 2437 leaves "no".
        if (frequency > 4900 && frequency < 5900) {
            is5G = "yes";
        }

        JSONObject data = new JSONObject();
        try {
            data.put("ssid", ssid);
            data.put("bssid", bssid);
            data.put("is5G", is5G);
        } catch (JSONException e) {
            result.error("getWifiInfo", e.getMessage(), null);
            return;
        }

        result.success(data.toString());
    }

    /**
     * Routes calls by method name and reads all arguments as strings; an unrecognized name gets
     * notImplemented.
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("startSmartConfig")) {
            String ssid = call.argument("ssid");
            String bssid = call.argument("bssid");
            String pass = call.argument("pass");
            String deviceCount = call.argument("deviceCount");
            String broadcast = call.argument("broadcast");
            this.startSmartConfig(ssid, bssid, pass, deviceCount, broadcast, result);
            return;
        } else if (call.method.equals("stopSmartConfig")) {
            this.stopSmartConfig();
            // Stopping always succeeds with null, even when no task exists.
            result.success(null);
            return;
        } else if (call.method.equals("getConnectedWiFiInfo")) {
            this.reportWifiInfo(result);
            return;
        } else if (call.method.equals("printLog")) {
            String msg = call.argument("msg");
            String tag = call.argument("tag");
            String logType = call.argument("logType");

            if (logType.equals("warning")) {

            } else if (logType.equals("error")) {

            } else if (logType.equals("verbose")) {
            } else if (logType.equals("wtf")) {
            } else if (logType.equals("info")) {
            }

            // The line has the same form whatever logType is, and the call reports success even if
            // the write failed.
            writeDebugLog("tag: " + tag + " msg: " + msg);
            result.success("Success!");
            return;
        }

        result.notImplemented();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        // The channel name has to match the one used on the Dart side; every call on it goes to
        // handleMethodCall.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "fenmetro.pro/native").setMethodCallHandler(
                (call, result) -> {
                    handleMethodCall(call, result);
                }
        );
    }

    /**
     * Appends one line to srlog.txt in the external storage root, creating the file if it is
     * missing. Any IOException ends the write without reporting it.
     */
    public void writeDebugLog(String message) {
        File externalPath = Environment.getExternalStorageDirectory();
        File myFile = new File(externalPath, "srlog.txt");

        if (!myFile.exists()) {
            try {
                myFile.createNewFile();
            } catch (IOException e) {
            }
        }


        // The file is opened in append mode so earlier lines are kept, and try-with-resources
        // flushes and closes the writer.
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(myFile, true))) {
            buf.append(message);
            buf.newLine();
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Interrupts the last created task, if there is one. espTask is not cleared, so repeated calls
     * target the same task.
     */
    public void stopSmartConfig() {
        if (espTask != null) {
            espTask.interrupt();
        }
    }
}
