// Stand-in for the network diagnosis module's Diagnosis: the extension fields are printed (no log service here).
package com.alibaba.netspeed.network;

import java.util.Map;
import java.util.TreeMap;

public final class Diagnosis {

    private Diagnosis() {
    }

    public static void updateExtension(Map<String, String> extension) {
        System.out.println("[stub] diagnosis extension " + new TreeMap<>(extension));
    }
}
