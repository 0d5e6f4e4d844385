// Stand-in for Aliyun SLS's UserInfo.
package com.aliyun.sls.android.core.configuration;

import java.util.Map;
import java.util.TreeMap;

public class UserInfo {

    public String uid;
    public String channel;
    private final Map<String, String> ext = new TreeMap<>();

    public void addExt(String key, String value) {
        ext.put(key, value);
    }

    @Override
    public String toString() {
        return "uid=" + uid + ", channel=" + channel + ", ext=" + ext;
    }
}
