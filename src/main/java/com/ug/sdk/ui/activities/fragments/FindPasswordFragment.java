/*
 * First step of password recovery: the user enters an email, and after a non-empty check
 * UserApi.sendEmailCodeForReset asks the server to send a reset code to it. On success a sent tip
 * is shown and the email text is passed to onFindPasswordContinue, so the host can move to the
 * next step. On failure the server message is shown as a Toast and the screen stays. The other
 * link fires onFindPasswordGotoLogin, and every event goes through the IFindPasswordFlowCallback
 * given to setFlowCallback.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.utils.UGActivityHelper;

/**
 * 找回密码-输入邮箱界面
 */
public class FindPasswordFragment extends BaseFragment {
    private EditText txtEmail;
    private IFindPasswordFlowCallback flowCallback;

    public void setFlowCallback(IFindPasswordFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    public interface IFindPasswordFlowCallback{
        public void onFindPasswordGotoLogin();
        public void onFindPasswordContinue(String account);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_layout_find_password"),container,false);

        txtEmail = ResourceUtils.getViewByParent(rootView,"R.id.ug_find_email");
        // The link found by this id calls onFindPasswordGotoLogin; where it leads is decided by
        // the host.
        final TextView tvGotoRegister = ResourceUtils.getViewByParent(rootView,"R.id.ug_find_goto_register");
        tvGotoRegister.setClickable(true);
        Button btnOk = ResourceUtils.getViewByParent(rootView,"R.id.ug_find_btn_ok");

        tvGotoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback!=null){
                    flowCallback.onFindPasswordGotoLogin();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the email format is left to the server call.
                if(UGActivityHelper.checkEmpty(activity,txtEmail,"R.string.ug_email_not_empty")){
                    return;
                }

                doSendEmailCode();
            }
        });

        return rootView;
    }

    /**
     * Shows the loading view before the request; both result branches hide it on the UI thread.
     */
    private void doSendEmailCode() {
        showLoading();
        UserApi.sendEmailCodeForReset(
                txtEmail.getText().toString(),
                new IApiListener() {
                    @Override
                    public void onSuccess(Object data) {
                        LLog.d("UGSDK","email code send success");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ResourceUtils.showTip(activity,"R.string.ug_email_sent");
                                if(flowCallback!=null){
                                    // The email is read from the field again at success time, so
                                    // it is whatever the field holds then, not necessarily the
                                    // value that was sent.
                                    flowCallback.onFindPasswordContinue(txtEmail.getText().toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        // Failures are logged at debug level and do not reach the host; only the
                        // Toast tells the user.
                        LLog.d("UGSDK","email code send failed. code:" + code + "; msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }
}
