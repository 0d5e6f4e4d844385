/*
 * Application subclass that calls each lifecycle method's super implementation first and then
 * forwards the event to ApplicationHolder.
 */
package com.ug.sdk.app;

import android.content.Context;
import android.content.res.Configuration;

import com.ano.gshell.AnoApplication;
import com.ug.sdk.common.utils.LanguageUtils;

public class UGApplication extends AnoApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // Only super receives the base context wrapped by LanguageUtils; ApplicationHolder gets
        // the unwrapped base, which it uses for the process check and its setup.
        super.attachBaseContext(LanguageUtils.updateBaseContext(base));
        ApplicationHolder.onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHolder.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ApplicationHolder.onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApplicationHolder.onConfigurationChanged(newConfig);
    }
}
