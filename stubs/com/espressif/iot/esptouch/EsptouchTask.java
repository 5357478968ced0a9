// Stand-in for the EspTouch library's smart config task and the ESP devices that answer it. No
// device can be reached here and no packet is sent: the devices that answer are those that the
// system property "esptouch.devices" lists, as "bssid@ip" on this machine, comma separated.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask {
    private volatile boolean interrupted;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
    }

    public void setPackageBroadcast(boolean broadcast) {
    }

    public void interrupt() {
        interrupted = true;
    }

    /**
     * Up to expectTaskResultCount answering devices (all when it is 0 or less); one failed result
     * when none answers, one cancelled result after interrupt().
     */
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws UnknownHostException {
        List<IEsptouchResult> results = new ArrayList<>();
        if (interrupted) {
            results.add(new Result(false, true, null, null));
            return results;
        }
        for (String device : System.getProperty("esptouch.devices", "").split(",")) {
            if (device.isBlank() || (expectTaskResultCount > 0 && results.size() >= expectTaskResultCount)) {
                continue;
            }
            String[] bssidAndIp = device.trim().split("@");
            results.add(new Result(true, false, bssidAndIp[0], InetAddress.getByName(bssidAndIp[1])));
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
