// Stand-in for Aliyun SLS's INetworkDiagnosis: probe requests, the response and the callback.
package com.aliyun.sls.android.network_diagnosis;

import java.util.Map;

public interface INetworkDiagnosis {

    void registerCallback(Callback2 callback);

    void http(HttpRequest request, Callback2 callback);

    void ping(PingRequest request, Callback2 callback);

    void tcpPing(TcpPingRequest request, Callback2 callback);

    void mtr(MtrRequest request, Callback2 callback);

    void dns(DnsRequest request, Callback2 callback);

    class Request {
        public String domain;
        public Map<String, String> extension;
    }

    class PingRequest extends Request {
    }

    class HttpRequest extends PingRequest {
    }

    class TcpPingRequest extends PingRequest {
        public int port;
    }

    class MtrRequest extends PingRequest {
    }

    class DnsRequest extends PingRequest {
    }

    class Response {
        /** The probe's result as JSON. */
        public String content;

        @Override
        public String toString() {
            return "Response{content=" + content + "}";
        }
    }

    interface Callback2 {
        void onComplete(Response response);
    }
}
