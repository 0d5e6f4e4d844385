/*
 * Shows the screen for linking a social account to the user who is currently logged in. Each
 * platform row is hidden or shown from its GlobalConfig switch, and a tap on a platform button
 * starts that platform's login through UGLoginManager, with this fragment as the result listener.
 * A successful social login passes its result to UserApi.bindSocialAccount together with the
 * current login user, and the server's answer is moved onto the UI thread before it reaches
 * triggerBindSuccess or triggerBindFailed. Back, the move to the email upgrade page and the final
 * success go to the IBindFlowCallback set by the host; while it is null, those events are dropped
 * silently.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragment;

/**
 * 将社交账号绑定到邮箱账号
 */
public class BindFragment extends BaseFragment implements ISocialLoginResultListener {
    /**
     * Host-supplied navigation target, null until setFlowCallback is called; every use checks for
     * null, so without it back, email upgrade and bind success do nothing visible.
     */
    private IBindFlowCallback flowCallback;

    public void setFlowCallback(IBindFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    /**
     * Contract the host implements to drive the bind flow: open the email upgrade page, leave
     * through back, or take the user returned by a successful bind.
     */
    public interface IBindFlowCallback{
        public void onBindToEmailUpgrade();
        public void onBindCancelBack();
        public void onSocialBindSuccess(UGUser user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name strings through ResourceUtils, so renaming a
        // layout or id resource means changing these strings as well.
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_layout_bind"),container,false);

        // The back control is a LinearLayout, so it is made clickable explicitly before its
        // listener is attached.
        LinearLayout btnBack = ResourceUtils.getViewByParent(rootView,"R.id.ug_btn_back");
        btnBack.setClickable(true);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback!=null){
                    flowCallback.onBindCancelBack();
                }
            }
        });

        LinearLayout layoutGoogle = ResourceUtils.getViewByParent(rootView,"R.id.ug_layout_login_google");
        LinearLayout layoutFacebook = ResourceUtils.getViewByParent(rootView,"R.id.ug_layout_login_facebook");
        LinearLayout layoutTwitter = ResourceUtils.getViewByParent(rootView,"R.id.ug_layout_login_twitter");
        LinearLayout layoutLine = ResourceUtils.getViewByParent(rootView,"R.id.ug_layout_login_line");
        // Each platform row is set independently from its own switch, and both branches set
        // visibility explicitly, so the result does not depend on the layout's default.
        if(!GlobalConfig.getInstance().isGoogleLoginOpen()){
            layoutGoogle.setVisibility(View.GONE);
        }else{
            layoutGoogle.setVisibility(View.VISIBLE);
        }
        if(!GlobalConfig.getInstance().isFacebookLoginOpen()){
            layoutFacebook.setVisibility(View.GONE);
        }else{
            layoutFacebook.setVisibility(View.VISIBLE);
        }
        if(!GlobalConfig.getInstance().isTwitterLoginOpen()){
            layoutTwitter.setVisibility(View.GONE);
        }else{
            layoutTwitter.setVisibility(View.VISIBLE);
        }
        if(!GlobalConfig.getInstance().isLineLoginOpen()){
            layoutLine.setVisibility(View.GONE);
        }else{
            layoutLine.setVisibility(View.VISIBLE);
        }

        Button btnGoogle = ResourceUtils.getViewByParent(rootView,"R.id.ug_btn_google");
        Button btnFacebook = ResourceUtils.getViewByParent(rootView,"R.id.ug_btn_fb");
        Button btnTwitter = ResourceUtils.getViewByParent(rootView,"R.id.ug_btn_twitter");
        Button btnLine = ResourceUtils.getViewByParent(rootView,"R.id.ug_btn_line");
        // The email link is only ever hidden here, never shown explicitly, so when email login is
        // open its visibility comes from the layout.
        final TextView tvGotoEmail = ResourceUtils.getViewByParent(rootView,"R.id.ug_tv_goto_email");
        tvGotoEmail.setClickable(true);
        if(!GlobalConfig.getInstance().isEmailLoginOpen()){
            tvGotoEmail.setVisibility(View.GONE);
        }

        // Results of this login come back to onSocialLoginSuccess or onSocialLoginFailed because
        // this fragment is passed as the listener.
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 绑定google账号到邮箱
                UGLoginManager.getInstance().loginForSocialPlatform(
                        activity,
                        Constants.LoginType.Google,
                        BindFragment.this);
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook is the only platform that checks for an installed app first; if none of
                // the listed package names is present, a tip is shown, an error is logged and
                // login is not started.
                if(!ApkHelper.checkAppInstalled(activity,"com.facebook.katana","com.facebook.lite","com.facebook.android","com.example.facebook")){
                    ResourceUtils.showTip(activity,"R.string.ug_facebook_not_installed");
                    LLog.e("UGSDK", "facebook login failed. the facebook app is not installed.");
                    return;
                }

                UGLoginManager.getInstance().loginForSocialPlatform(
                        activity,
                        Constants.LoginType.Facebook,
                        BindFragment.this);
            }
        });

        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 绑定twitter账号到邮箱
                UGLoginManager.getInstance().loginForSocialPlatform(
                        activity,
                        Constants.LoginType.Twitter,
                        BindFragment.this);
            }
        });

        btnLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 绑定line账号到邮箱
                UGLoginManager.getInstance().loginForSocialPlatform(
                        activity,
                        Constants.LoginType.Line,
                        BindFragment.this);
            }
        });

        tvGotoEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去到邮箱账号升级页
                if(flowCallback!=null){
                    flowCallback.onBindToEmailUpgrade();
                }
            }
        });

        return rootView;
    }

    /**
     * A successful social login is not yet a bind; it only yields the platform account data that
     * socialAccountBind then sends to the server.
     */
    @Override
    public void onSocialLoginSuccess(UGSocialLoginResult socialLoginResult) {
        socialAccountBind(socialLoginResult);
    }

    @Override
    public void onSocialLoginFailed(int errCode, String errMsg) {
        // Social login failures reuse the bind failure path, so the user sees errMsg in the same
        // Toast.
        triggerBindFailed(errCode,errMsg);
    }

    /**
     * Shows the loading view before the request; each API result branch hides it again on the UI
     * thread.
     */
    private void socialAccountBind(final UGSocialLoginResult socialLoginResult) {
        LLog.d("UGSDK","begin to call bind verify for social login type:" + socialLoginResult.getLoginType());
        activity.showLoading();
        // Binds to whichever user UGLoginManager currently holds as logged in; the type, id, name,
        // email and extra data are copied from the social login result.
        UserApi.bindSocialAccount(
                activity,
                UGLoginManager.getInstance().getCurrLoginUser(),
                socialLoginResult.getLoginType(),
                socialLoginResult.getAccountID(),
                socialLoginResult.getLoginName(),
                socialLoginResult.getLoginEmail(),
                socialLoginResult.getExtraData(),
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        // Hiding the loading view and notifying the host are posted with
                        // runOnUiThread, so the views and the host callback are touched on the UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoading();
                                triggerBindSuccess(data);
                            }
                        });

                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        LLog.e("UGSDK","social login verify failed. code:" + code + "; msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoading();

                                if(code == ApiRequest.R_CODE_FAIL){
                                    triggerBindFailed(code,msg);
                                }else{
                                    triggerBindFailed(code,msg);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Records the "google_account_exists" flag through StoreUtils when the bound user's account
     * type is Google; this happens before the host check, so the flag is saved even with no
     * callback set.
     */
    private void triggerBindSuccess(final UGUser data){
        // 记录绑定过google帐号
        if(data.getAccountType() == Constants.LoginType.Google){
            StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "google_account_exists",true);
        }

        if(flowCallback!=null){
            flowCallback.onSocialBindSuccess(data);
        }
    }

    /**
     * Only logs and shows msg as a short Toast, posted through ResourceUtils.runOnUIThread;
     * flowCallback is not told, so the user stays on this screen and can try again.
     */
    private void triggerBindFailed(int errCode,final String msg){
        LLog.e("UGSDK","BindFragment::account bind failed. code:" +  errCode + ";msg:" + msg);
        ResourceUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
