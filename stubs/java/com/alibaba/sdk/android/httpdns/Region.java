// Stand-in for Alibaba HTTP-DNS's Region (the system resolver serves every region alike).
package com.alibaba.sdk.android.httpdns;

public enum Region {
    SG
}
