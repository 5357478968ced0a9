// Stand-in for the EspTouch library's smart config task and the ESP devices that answer it. No
// device can be reached here and no packet is sent: the devices that answer are those that the
// system property "esptouch.devices" lists, as "bssid@ip" on this machine, comma separated. When
// fewer answer than expected, it searches on until its time is up or it is interrupted.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask {
    private static final long SEARCH_MILLIS = 10_000;
    private boolean interrupted;

    /**
     * All four arguments are ignored here, while EspTouch's task encodes the SSID, BSSID and
     * password into the packets it sends.
     */
    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
    }

    /**
     * This does nothing here, while in EspTouch it chooses broadcast rather than multicast for
     * those packets.
     */
    public void setPackageBroadcast(boolean broadcast) {
    }

    public synchronized void interrupt() {
        interrupted = true;
        notifyAll();
    }

    /**
     * Up to expectTaskResultCount answering devices (all when it is 0 or less); one failed result
     * when none answers, one cancelled result after interrupt().
     */
    public synchronized List<IEsptouchResult> executeForResults(int expectTaskResultCount)
            throws UnknownHostException, InterruptedException {
        List<IEsptouchResult> results = new ArrayList<>();
        for (String device : System.getProperty("esptouch.devices", "").split(",")) {
            if (device.isBlank() || (expectTaskResultCount > 0 && results.size() >= expectTaskResultCount)) {
                continue;
            }
            String[] bssidAndIp = device.trim().split("@");
            results.add(new Result(true, false, bssidAndIp[0], InetAddress.getByName(bssidAndIp[1])));
        }
        long end = System.currentTimeMillis() + SEARCH_MILLIS;
        while (!interrupted && results.size() < expectTaskResultCount && System.currentTimeMillis() < end) {
            wait(end - System.currentTimeMillis());
        }
        if (interrupted) {
            return List.of(new Result(false, true, null, null));
        }
        if (results.isEmpty()) {
            results.add(new Result(false, false, null, null));
        }
        return results;
    }

    private record Result(boolean isSuc, boolean isCancelled, String getBssid, InetAddress getInetAddress)
            implements IEsptouchResult {
    }
}
