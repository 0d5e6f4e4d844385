// Stand-in for Aliyun SLS's NetworkDiagnosis: runs each probe for real from Java on a background thread (HTTP request,
// TCP connect, DNS lookup, InetAddress.isReachable for ping) and reports the result as JSON to the request's callback
// and to the registered one. Java cannot trace hops, so mtr reports one reachability probe of the end host.
package com.aliyun.sls.android.network_diagnosis;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkDiagnosis implements INetworkDiagnosis {

    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();
    private static final int TIMEOUT_MS = 5000;
    private static final int COUNT = 3;

    private volatile Callback2 registered;

    private interface Probe {
        void run(Map<String, Object> result) throws Exception;
    }

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerCallback(Callback2 callback) {
        registered = callback;
    }

    @Override
    public void http(HttpRequest request, Callback2 callback) {
        run("HTTP", request, callback, result -> {
            long start = System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) new URL(request.domain).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                result.put("httpCode", connection.getResponseCode());
            } finally {
                connection.disconnect();
            }
            result.put("totalTime", millisSince(start));
        });
    }

    @Override
    public void ping(PingRequest request, Callback2 callback) {
        run("PING", request, callback, result -> {
            InetAddress address = InetAddress.getByName(request.domain);
            result.put("ip", address.getHostAddress());
            List<Long> rtts = new ArrayList<>();
            for (int i = 0; i < COUNT; i++) {
                long start = System.nanoTime();
                // Unlike the library's ping, this uses InetAddress.isReachable, which may try a
                // TCP connection to the echo port instead of sending ICMP when the process is not
                // privileged, so a reachable host can still count as lost.
                if (address.isReachable(TIMEOUT_MS)) {
                    rtts.add(millisSince(start));
                }
            }
            result.put("count", COUNT);
            result.put("received", rtts.size());
            result.put("rtts", rtts);
        });
    }

    @Override
    public void tcpPing(TcpPingRequest request, Callback2 callback) {
        run("TCPPING", request, callback, result -> {
            InetAddress address = InetAddress.getByName(request.domain);
            result.put("ip", address.getHostAddress());
            result.put("port", request.port);
            List<Long> rtts = new ArrayList<>();
            for (int i = 0; i < COUNT; i++) {
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, request.port), TIMEOUT_MS);
                    rtts.add(millisSince(start));
                } catch (Exception e) {
                    result.put("error", e.toString());
                }
            }
            result.put("count", COUNT);
            result.put("received", rtts.size());
            result.put("rtts", rtts);
        });
    }

    @Override
    public void mtr(MtrRequest request, Callback2 callback) {
        run("MTR", request, callback, result -> {
            InetAddress address = InetAddress.getByName(request.domain);
            long start = System.nanoTime();
            boolean reachable = address.isReachable(TIMEOUT_MS);
            result.put("ip", address.getHostAddress());
            result.put("reachable", reachable);
            result.put("rtt", reachable ? millisSince(start) : -1);
            result.put("hops", "not traced (end host only)");
        });
    }

    @Override
    public void dns(DnsRequest request, Callback2 callback) {
        run("DNS", request, callback, result -> {
            long start = System.nanoTime();
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(request.domain)) {
                ips.add(address.getHostAddress());
            }
            result.put("ips", ips);
            result.put("time", millisSince(start));
        });
    }

    private void run(String method, Request request, Callback2 callback, Probe probe) {
        new Thread(() -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("method", method);
            result.put("domain", request.domain);
            result.put("extension", request.extension);
            try {
                probe.run(result);
            } catch (Exception e) {
                result.put("error", e.toString());
            }
            Response response = new Response();
            response.content = new JSONObject(result).toString();
            callback.onComplete(response);
            Callback2 all = registered;
            if (all != null) {
                all.onComplete(response);
            }
        }, "network-diagnosis").start();
    }

    private static long millisSince(long startNanos) {
        return (System.nanoTime() - startNanos) / 1_000_000;
    }
}
