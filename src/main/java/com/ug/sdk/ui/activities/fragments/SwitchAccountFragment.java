/*
 * Lets the user log in with a different account. Each login-platform row is shown or hidden from
 * GlobalConfig flags, and a tap starts that platform's login through UGLoginManager, with this
 * fragment as the result listener. A successful platform login is then checked by the server
 * through UserApi.platformLogin. The checked UGUser is passed to the host through
 * ISwitchAccountFlowCallback. A failure at either stage is logged and shown as a toast, and it
 * never reaches the host callback.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragment;

public class SwitchAccountFragment extends BaseFragment implements ISocialLoginResultListener{

    /**
     * Call this before the view can be tapped. Every callback use below is null-checked, so while
     * it is unset, back, close and login success are dropped silently.
     */
    public void setFlowCallback(ISwitchAccountFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    /**
     * Null until the host sets it. This is the only route by which results leave this fragment.
     */
    private ISwitchAccountFlowCallback flowCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each visibility flag is read once, when the view is built. A change to GlobalConfig
        // afterwards is seen only when the view is created again.
        View convertedView = inflater.inflate(
                ResourceUtils.getResourceID(activity, "R.layout.ug_layout_switch_account"), container, false);

        ImageView backPre = ResourceUtils.getViewByParent(convertedView, "R.id.ug_switch_back");
        ImageView close = ResourceUtils.getViewByParent(convertedView, "R.id.ug_switch_close");
        RelativeLayout appleLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_apple");
        RelativeLayout googleLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_google");
        RelativeLayout fbLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_facebook");
        RelativeLayout huaweiLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_huawei");
        RelativeLayout twLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_twitter");
        RelativeLayout naverLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_naver");
        RelativeLayout kakaoLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_kakao");
        RelativeLayout lineLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_line");

        RelativeLayout guestLogin = ResourceUtils.getViewByParent(convertedView, "R.id.ug_layout_switch_guest");

        // Every row gets an explicit if/else, so its visibility always comes from config and never
        // from the layout default.
        if (!GlobalConfig.getInstance().isAppleLoginOpen()) {
            appleLogin.setVisibility(View.GONE);
        } else {
            appleLogin.setVisibility(View.VISIBLE);
        }

        if (!GlobalConfig.getInstance().isGoogleLoginOpen()) {
            googleLogin.setVisibility(View.GONE);
        } else {
            googleLogin.setVisibility(View.VISIBLE);
        }

        if(!GlobalConfig.getInstance().isFacebookLoginOpen()) {
            fbLogin.setVisibility(View.GONE);
        } else {
            fbLogin.setVisibility(View.VISIBLE);
        }

        //huawei login is shown only when it is open and the package is a huawei build
        if (GlobalConfig.getInstance().isHuaweiLoginOpen() &&
                (activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI"))) {
            // Worked example: a package named "com.game.huawei" or "com.game.HUAWEI" shows the
            // row, but "com.game.Huawei" hides it, because only those two spellings are checked.
            huaweiLogin.setVisibility(View.VISIBLE);
        } else {
            huaweiLogin.setVisibility(View.GONE);
        }

        if (!GlobalConfig.getInstance().isTwitterLoginOpen()) {
            twLogin.setVisibility(View.GONE);
        } else {
            twLogin.setVisibility(View.VISIBLE);
        }
        if (!GlobalConfig.getInstance().showKoreanNaverLogin()) {
            naverLogin.setVisibility(View.GONE);
        } else {
            naverLogin.setVisibility(View.VISIBLE);
        }
        if (!GlobalConfig.getInstance().showKoreanKakaoLogin()) {
            kakaoLogin.setVisibility(View.GONE);
        } else {
            kakaoLogin.setVisibility(View.VISIBLE);
        }
        if (!GlobalConfig.getInstance().isLineLoginOpen()) {
            lineLogin.setVisibility(View.GONE);
        } else {
            lineLogin.setVisibility(View.VISIBLE);
        }

        if (!GlobalConfig.getInstance().isGuestLoginOpen()) {
            guestLogin.setVisibility(View.GONE);
        } else {
            guestLogin.setVisibility(View.VISIBLE);
        }

        // Back and close both call onCloseSwitchAccount. The fragment never removes itself, so the
        // host must do it.
        backPre.setOnClickListener(v ->{
            if (flowCallback != null)
                flowCallback.onCloseSwitchAccount();
        });
        close.setOnClickListener(v -> {
            if(flowCallback != null)
                flowCallback.onCloseSwitchAccount();
        });

        // login type values: apple 12, google 3, facebook 4, huawei 9, twitter 6, naver 11, kakao 10, line 7, guest 1
        appleLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Apple, this));
        // Each row passes its login type and this fragment as the listener. The result comes back
        // through onSocialLoginSuccess or onSocialLoginFailed.
        googleLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Google, this));
        fbLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Facebook, this));
        huaweiLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Huawei, this));
        twLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Twitter, this));
        naverLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Naver, this));
        kakaoLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Kakao, this));
        lineLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Line, this));

        // Guest login takes the same social-login path, so it also goes through server
        // verification before reaching the host.
        guestLogin.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Visitor, this));

        return convertedView;
    }

    @Override
    public void onSocialLoginSuccess(UGSocialLoginResult account) {
        // A platform success is not reported straight away. The host hears of it only after the
        // server verification in socialLoginVerify succeeds.
        socialLoginVerify(account);
    }

    @Override
    public void onSocialLoginFailed(int errorCode, String reason) {
        // No loading indicator has been shown at this stage, so there is nothing to hide. Only the
        // log entry and the toast follow.
        triggerLoginFailed(errorCode, reason);
    }

    /**
     * Shows loading, then sends the login type, account id, name, email, extra data and device id
     * to the server. Both outcomes move to the UI thread and hide loading first, so the spinner is
     * cleared whichever way the call ends.
     */
    private void socialLoginVerify(UGSocialLoginResult account) {
        LLog.d("UGSDK", "begin to call verify for social login type:" + account.getLoginType());
        activity.showLoading();
        UserApi.platformLogin(account.getLoginType(), account.getAccountID(), account.getLoginName(), account.getLoginEmail(),
                account.getExtraData(), DeviceUtils.getDeviceID(activity),
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser data) {
                        activity.runOnUiThread( () -> {
                            activity.hideLoading();
                            // The server's user object gets the social login type and the current
                            // device identifiers from DeviceUtils. triggerLoginSuccess relies on
                            // the account type being set here.
                            data.setAccountType(account.getLoginType());
                            data.setGaid(DeviceUtils.getGaid());
                            data.setFcmToken(DeviceUtils.getFcmToken());
                            data.setAdid(DeviceUtils.getAdid());
                            data.setAfid(DeviceUtils.getAfid());
                            data.setOaid(DeviceUtils.getOaid());
                            triggerLoginSuccess(data);
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String reason) {
                        LLog.e("UGSDK", "social login verify failed. code:" + errorCode + "; msg:" + reason);
                        activity.runOnUiThread(() -> {
                            activity.hideLoading();
                            triggerLoginFailed(errorCode, reason);
                        });
                    }
                });
    }

    /**
     * Worked example: tapping the Google row passes 3, so account type 3 is set on the user. The
     * "google_account_exists" flag is stored before the host is told.
     */
    private void triggerLoginSuccess(UGUser user) {
        // 3 is the google login type
        if (user.getAccountType() == Constants.LoginType.Google)
            StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "google_account_exists", true);

        // The host is notified only after the preference write, so it sees the flag already
        // stored.
        if (flowCallback != null)
            flowCallback.onSwitchAccountSuccess(user);
    }

    /**
     * Logs the error and toasts the reason. The toast goes through ResourceUtils.runOnUIThread, so
     * the same method serves both the verify failure (already on the UI thread) and
     * onSocialLoginFailed.
     */
    private void triggerLoginFailed(int errorCode, String reason) {
        LLog.e("UGSDK", "LoginFragment::sdk login failed. code:" + errorCode + ";msg:" + reason);
        ResourceUtils.runOnUIThread(()->{Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();});
    }

    /**
     * The host implements this. onSwitchAccountSuccess receives the user after the enrichment in
     * socialLoginVerify, and onCloseSwitchAccount serves both the back and close buttons.
     */
    public interface ISwitchAccountFlowCallback {
        void onSwitchAccountSuccess(UGUser user);
        void onCloseSwitchAccount();
    }


}
