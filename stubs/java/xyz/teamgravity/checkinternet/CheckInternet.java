// Stand-in for the CheckInternet library (xyz.teamgravity.checkinternet), which no registry here
// serves. check() opens a TCP connection (1500 ms timeout) on a background thread to a probe
// address and answers on the main looper whether it connected. The probe is the system
// property "checkinternet.probe" as "host:port" (default "localhost:53"): it always points at
// a machine the run controls, never at a fixed outside address.
package xyz.teamgravity.checkinternet;

import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;

import kotlin.jvm.functions.Function1;

public class CheckInternet {

    private static final String PROBE_PROPERTY = "checkinternet.probe";
    private static final String DEFAULT_PROBE = "localhost:53";
    private static final int TIMEOUT_MS = 1500;

    public CheckInternet() {
    }

    /** Calls back on the main looper with true when the probe address accepted a connection. */
    public void check(Function1<? super Boolean, ?> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread probe = new Thread(() -> {
            Boolean reachable = reachable(System.getProperty(PROBE_PROPERTY, DEFAULT_PROBE));
            main.post(() -> callback.invoke(reachable));
        }, "CheckInternet");
        probe.setDaemon(true);
        probe.start();
    }

    private static boolean reachable(String probe) {
        String spec = probe.trim();
        int colon = spec.lastIndexOf(':');
        if (colon <= 0 || colon == spec.length() - 1) {
            return false;
        }
        String host = spec.substring(0, colon);
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        int port;
        try {
            port = Integer.parseInt(spec.substring(colon + 1));
        } catch (NumberFormatException e) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
