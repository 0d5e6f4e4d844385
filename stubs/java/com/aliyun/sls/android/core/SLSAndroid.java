// Stand-in for Aliyun SLS's SLSAndroid: no log service here, so set-up and user info are only printed; the
// network diagnosis it enables runs for real (see NetworkDiagnosis).
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.core.sender.Sender;

public final class SLSAndroid {

    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    private SLSAndroid() {
    }

    public static boolean initialize(Context context, Credentials credentials, OptionConfiguration option) {
        Configuration configuration = new Configuration();
        option.onConfiguration(configuration);
        System.out.println("[stub] SLS initialized for project " + credentials.project + " at " + credentials.endpoint
                + ", network diagnosis " + (Boolean.TRUE.equals(configuration.enableNetworkDiagnosis) ? "on" : "off"));
        return true;
    }

    public static void setUtdid(Context context, String utdid) {
        System.out.println("[stub] SLS device id " + utdid);
    }

    /** Uploads report here; the stand-in uploads nothing, so the callback is never called. */
    public static void registerCredentialsCallback(Sender.Callback callback) {
    }

    public static void setUserInfo(UserInfo userInfo) {
        System.out.println("[stub] SLS user info " + userInfo);
    }
}
