/*
 * Email and password login screen. On resume it fills the fields from the account saved in
 * EmailAccountStore. The login button checks both fields and the email-login switch, then calls
 * UserApi.login with the device id. A successful login saves the typed email and password back to
 * the store before handing the user to the host. The create-account, forgot-password and
 * go-to-social links only forward to IEmailLoginFlowCallback, and create-account is also blocked
 * while email login is closed. Failures show either the server message or a generic login-failed
 * tip, depending on the result code.
 */
package com.ug.sdk.ui.activities.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGEmailAccount;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.store.EmailAccountStore;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.utils.UGActivityHelper;

/**
 * 邮箱登录界面
 */
public class EmailLoginFragment extends BaseFragment {
    /**
     * Assigned in onCreateView and read by onResume and doLogin, so both of those depend on the
     * view having been created first.
     */
    private EditText txtEmail;
    private EditText txtPassword;
    private IEmailLoginFlowCallback flowCallback;

    public void setFlowCallback(IEmailLoginFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    public interface IEmailLoginFlowCallback{
        public void onEmailLoginGotoRegister();
        public void onEmailLoginGotoFindPassword();
        public void onEmailLoginGotoSocial();

        public void onEmailLoginSuccess(UGUser user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_layout_email_login"),container,false);

        txtEmail = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_login_username");
        txtPassword = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_login_password");
        txtPassword.setTypeface(Typeface.DEFAULT);

        final TextView tvCreate = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_create");
        tvCreate.setClickable(true);
        final TextView tvForget = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_forget");
        tvForget.setClickable(true);
        final TextView tvGotoSocial = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_goto_social");
        tvGotoSocial.setClickable(true);
        // The social link is hidden when social login is closed; otherwise it keeps the visibility
        // from the layout.
        if(!GlobalConfig.getInstance().isSocialLoginOpen()){
            tvGotoSocial.setVisibility(View.GONE);
        }

        Button btnLogin = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_btn_login");

        tvGotoSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback!=null){
                    flowCallback.onEmailLoginGotoSocial();
                }
            }
        });

        // Unlike the forgot-password link, the register link checks the email-login switch and
        // shows a closed tip instead of navigating.
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!GlobalConfig.getInstance().isEmailLoginOpen()){
                    ResourceUtils.showTip(activity,"R.string.ug_email_login_closed");
                    return;
                }

                if(flowCallback!=null){
                    flowCallback.onEmailLoginGotoRegister();
                }
            }
        });

        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(flowCallback!=null){
                    flowCallback.onEmailLoginGotoFindPassword();
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty checks run before the switch check, so an empty field is reported even
                // when email login is closed.
                if(UGActivityHelper.checkEmpty(activity,txtEmail,"R.string.ug_email_not_empty")){
                    return;
                }
                if(UGActivityHelper.checkEmpty(activity,txtPassword,"R.string.ug_password_not_empty")){
                    return;
                }

                if(!GlobalConfig.getInstance().isEmailLoginOpen()){
                    ResourceUtils.showTip(activity,"R.string.ug_email_login_closed");
                    return;
                }

                doLogin();
            }
        });

        return rootView;
    }

    /**
     * 用已保存的邮箱账号填充登录输入框
     */
    @Override
    public void onResume() {
        // Runs on every resume, so coming back from another screen replaces whatever the user
        // typed with the stored account; with nothing stored, the fields keep their current text.
        UGEmailAccount acct = EmailAccountStore.getInstance().getEmailAccount();
        if(acct!=null){
            txtEmail.setText(acct.getEmail());
            txtPassword.setText(acct.getPassword());
        }

        super.onResume();
    }

    /**
     * Shows the loading view; both result branches hide it again on the UI thread.
     */
    private void doLogin(){
        showLoading();

        UserApi.login(
                txtEmail.getText().toString(),
                txtPassword.getText().toString(),
                DeviceUtils.getDeviceID(activity),
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();

                                // Saves the text now in the fields, not the values captured when
                                // the request was sent, and does so before the host callback runs.
                                EmailAccountStore.getInstance().saveEmailAccount(new UGEmailAccount(txtEmail.getText().toString(),txtPassword.getText().toString()));

                                if(flowCallback!=null){
                                    flowCallback.onEmailLoginSuccess(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        LLog.e("UGSDK","EmailLoginFragment::doLogin failed. code:" + code + ";msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();

                                // Only R_CODE_FAIL passes the server's msg to showTip; any other
                                // code shows the generic "R.string.ug_login_failed" resource
                                // instead.
                                if(code == ApiRequest.R_CODE_FAIL) {
                                    ResourceUtils.showTip(activity, msg);
                                }else{
                                    ResourceUtils.showTip(activity, "R.string.ug_login_failed");
                                }
                            }
                        });
                    }
                });
    }
}
