// Stand-in for Alibaba HTTP-DNS's HTTPDNSResult: the IPv4 addresses of a host.
package com.alibaba.sdk.android.httpdns;

public class HTTPDNSResult {

    private final String[] ips;

    HTTPDNSResult(String[] ips) {
        this.ips = ips;
    }

    public String[] getIps() {
        return ips;
    }
}
