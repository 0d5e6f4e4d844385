/*
 * Collects the old password and the new password typed twice, checks that all three fields are
 * filled and the two new entries match, then sends the old and new passwords for the current login
 * user through UserCenterApi.changePassword. Results are posted to the UI thread. On success a tip
 * is shown and onChangePasswordSuccess is called; on failure the server message appears as a Toast
 * and the screen stays. The back link and the success are handed to the
 * IChangePasswordFlowCallback set by the host.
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
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserCenterApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.utils.UGActivityHelper;

/**
 * 修改密码界面
 */
public class ChangePasswordFragment extends BaseFragment {
    /**
     * Input fields are assigned in onCreateView and read later by the click handler and
     * doChangePwd.
     */
    private EditText txtPassword;
    private EditText txtNewPassword;
    private EditText txtNewPassword2;
    private IChangePasswordFlowCallback flowCallback;

    public void setFlowCallback(IChangePasswordFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    public interface IChangePasswordFlowCallback{
        public void onChangePasswordBack();
        public void onChangePasswordSuccess();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_layout_change_password"),container,false);

        txtPassword = ResourceUtils.getViewByParent(rootView,"R.id.ug_old_password");
        txtNewPassword = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_new_password");
        // Typeface.DEFAULT is set on both new-password fields after lookup; the old-password field
        // keeps the font from the layout.
        txtNewPassword.setTypeface(Typeface.DEFAULT);
        txtNewPassword2 = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_new_password2");
        txtNewPassword2.setTypeface(Typeface.DEFAULT);

        TextView btnBack = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_back");
        btnBack.setClickable(true);
        Button btnOk = ResourceUtils.getViewByParent(rootView,"R.id.ug_email_btn_ok");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback!=null){
                    flowCallback.onChangePasswordBack();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order old, new, confirm, and each uses the field's own hint as
                // its message; the click ends at the first field for which checkEmpty returns
                // true.
                if(UGActivityHelper.checkEmpty(activity,txtPassword,txtPassword.getHint().toString())){
                    return;
                }
                if(UGActivityHelper.checkEmpty(activity,txtNewPassword,txtNewPassword.getHint().toString())){
                    return;
                }
                if(UGActivityHelper.checkEmpty(activity,txtNewPassword2,txtNewPassword2.getHint().toString())){
                    return;
                }

                // Exact string comparison with no trimming, so "abc" and "abc " count as different
                // and show the mismatch message.
                if(!txtNewPassword.getText().toString().equals(txtNewPassword2.getText().toString())){
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_password_not_match"),Toast.LENGTH_SHORT).show();
                    return;
                }

                doChangePwd();
            }
        });

        return rootView;
    }

    /**
     * Reads the field text when called; the confirm field is not sent and only serves the match
     * check in the click handler.
     */
    private void doChangePwd() {
        showLoading();
        UserCenterApi.changePassword(
                UGLoginManager.getInstance().getCurrLoginUser(),
                txtPassword.getText().toString(),
                txtNewPassword.getText().toString(),
                new IApiListener() {
                    @Override
                    public void onSuccess(Object data) {
                        LLog.d("UGSDK","change password success");
                        // Hiding the loading view, the tip and the host callback are posted to the
                        // UI thread; the host is notified only after the tip is shown.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ResourceUtils.showTip(activity,"R.string.ug_change_password_suc");
                                if(flowCallback!=null){
                                    flowCallback.onChangePasswordSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        LLog.d("UGSDK","change password failed. code:" + code + "; msg:" + msg);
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
