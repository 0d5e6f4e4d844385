/*
 * Hosts the full-page social login and turns its outcome into SDK-wide results. onCreate pushes
 * the page only on a fresh start, and onAttachFragment wires its callback, including after a
 * restore. Success finishes the screen and hands the user to UGLoginManager. Both the close button
 * and the last back press finish the screen and report a cancel through SDKManager.
 */
package com.ug.sdk.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.activities.fragments.SocialLoginFragment;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.utils.UGActivityHelper;

/**
 * Full-page social login. A verified login closes the page and is reported to UGLoginManager;
 * closing or backing out reports the login as canceled.
 */
public class SocialLoginActivity extends BaseFragmentActivity implements SocialLoginFragment.ISocialLoginFlowCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialLoginFragment loginFragment = findOrCreateFragment(SocialLoginFragment.class);
        // Skipped on restore because the saved page is already in the fragment manager.
        if (savedInstanceState == null) {
            push(loginFragment);
        }
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // Also runs for pages the system restores, which is what rewires them after recreation.
        if (fragment instanceof SocialLoginFragment) {
            ((SocialLoginFragment) fragment).setFlowCallback(this);
        }
    }

    @Override
    public void onSocialLoginSuccess(UGUser user) {
        this.finish();
        UGLoginManager.getInstance().onLoginSuccess(user.getAccountType(), user);
    }

    @Override
    public void onCloseLogin() {
        // Unlike back, close ends the screen whatever the depth of the back stack, and it always
        // reports a cancel.
        this.finish();
        SDKManager.getInstance().onLoginCanceled("sdk login canceled");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cancel goes out only when backStacks returned true, meaning it finished the
            // activity because one page or fewer was stacked.
            if (UGActivityHelper.backStacks(this, fragmentManager)) {
                SDKManager.getInstance().onLoginCanceled("sdk login canceled");
            }
            // Consumes every back press, so the activity never gets the default back behaviour.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
