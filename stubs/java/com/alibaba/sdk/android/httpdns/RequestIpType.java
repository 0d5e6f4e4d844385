// Stand-in for Alibaba HTTP-DNS's RequestIpType.
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4
}
