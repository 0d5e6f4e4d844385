/*
 * Hosts the account center as a fragment stack: the passport screen first, with switch account and
 * the parameter view pushed on top of it. A custom screen density is applied on create and reset
 * on destroy. Switching accounts updates the login manager, the user store and SDKManager, records
 * an analytics event for the account type, and broadcasts the uid. It then either closes or first
 * shows a binding prompt to a guest-type account.
 */
package com.ug.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.activities.fragments.ParameterVisualizationFragment;
import com.ug.sdk.ui.activities.fragments.PassportFragment;
import com.ug.sdk.ui.activities.fragments.SwitchAccountFragment;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.utils.UGActivityHelper;
import com.ug.sdk.ui.widgets.AccountBindingPromptDialog;

import org.json.JSONObject;

public class PassportActivity extends BaseFragmentActivity
        implements
        PassportFragment.IPassportFlowCallback,
        SwitchAccountFragment.ISwitchAccountFlowCallback,
        ParameterVisualizationFragment.IParameterVisualizationFlowCallback {

    private static final String TAG = PassportActivity.class.getName();
    private PassportFragment passportFragment;
    private SwitchAccountFragment switchAccountFragment;
    private ParameterVisualizationFragment parameterVisualizationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with resetDensity in onDestroy so the custom density lasts only while this
        // activity exists.
        ScreenAdapterUtil.setCustomDensity(this);
        passportFragment = findOrCreateFragment(PassportFragment.class);
        switchAccountFragment = findOrCreateFragment(SwitchAccountFragment.class);
        parameterVisualizationFragment = findOrCreateFragment(ParameterVisualizationFragment.class);
        // As in the other screens, the root is pushed only on a fresh start; a restored back stack
        // already holds it.
        if (savedInstanceState == null) {
            push(passportFragment);
        }
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // Reconnects every attaching fragment, including recreated ones, to this activity's
        // callbacks.
        if (fragment instanceof PassportFragment) {
            ((PassportFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof SwitchAccountFragment) {
            ((SwitchAccountFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof ParameterVisualizationFragment) {
            ((ParameterVisualizationFragment) fragment).setFlowCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        ScreenAdapterUtil.resetDensity(this);
        super.onDestroy();
    }

    @Override
    public void onSocialBindSuccess(int loginType, UGUser user) {
        SDKManager.getInstance().onUpgradeSuccess(loginType, user);
    }

    @Override
    public void onClosePassport() {
        this.finish();
    }

    @Override
    public void onSwitchAccount() {
        push(switchAccountFragment);
    }

    @Override
    public void onIntentCustomer() {
        // Opens the customer service center with an empty UGRoleData at the path shown.
        SDKManager.getInstance().showCustomServiceCenter(this, new UGRoleData(), "/customerService/cancellation");
    }

    @Override
    public void onParameterVisualization() {
        push(parameterVisualizationFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed. Unlike the login and pay screens, nothing is reported
                // to the SDK whatever backStacks returns.
                UGActivityHelper.backStacks(this, fragmentManager);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSwitchAccountSuccess(UGUser user) {
        // The user becomes current in UGLoginManager before it is saved and announced, so
        // listeners notified by SDKManager see the new user.
        UGLoginManager.getInstance().setCurrLoginUser(user);
        LLog.log(TAG, "switch", "switch user success user :" + user, "onSwitchAccountSuccess", "92301");
        UserStore.getInstance().saveLoginedUser(user.getAccountType(), user);
        SDKManager.getInstance().onSwitchAccount(user);
        // 切换账号事件统计
        switch (user.getAccountType()) {
            case Constants.LoginType.Visitor:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_guest_login", null);
                break;
            case Constants.LoginType.Facebook:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_fb_login", null);
                break;
            case Constants.LoginType.Google:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_gg_login", null);
                break;
            case Constants.LoginType.Twitter:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_twitter_login", null);
                break;
            case Constants.LoginType.Line:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_line_login", null);
                break;
            case Constants.LoginType.Kakao:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_kakao_login", null);
                break;
            case Constants.LoginType.Naver:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_naver_login", null);
                break;
            case Constants.LoginType.Apple:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_apple_login", null);
                break;
            case Constants.LoginType.Huawei:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_huawei_login", null);
                break;
            default:
        }
        // Sends a JSON object holding only the uid, with the action ug_broadcast_action, to
        // receivers in this app's own package. It is skipped when the uid is empty. Any exception
        // is logged and swallowed, so the activity still closes below.
        try {
            if (!TextUtils.isEmpty(user.getUid())) {
                Intent intent = new Intent("ug_broadcast_action");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", user.getUid());
                intent.putExtra("content", jsonObject.toString());
                intent.setPackage(getPackageName());
                LLog.d("UGSDK", "send uid broadcast");
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            LLog.e("UGSDK", "onSwitchAccountSuccess uid==" + e);
            LLog.logE(TAG, "switch", "onSwitchAccountSuccess", e);
        }
        // Account type 1 sees the binding prompt when GlobalConfig enables it, and the activity
        // finishes only when the dialog's callback runs. Every other case finishes at once.
        if (user.getAccountType() == Constants.LoginType.Visitor && GlobalConfig.getInstance().isShowGuestBindFragment()) {
            new AccountBindingPromptDialog(PassportActivity.this, 0, dialog -> {
                PassportActivity.this.finish();
            }).showDialog();
        } else {
            PassportActivity.this.finish();
        }
    }

    @Override
    public void onCloseSwitchAccount() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onCloseParameterVisualization() {
        fragmentManager.popBackStack();
    }
}
