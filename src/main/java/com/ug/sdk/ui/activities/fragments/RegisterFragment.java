/*
 * Collects an email and a password typed twice, checks them locally, and asks UserApi to send a
 * registration code to that email. On success the email and password go to
 * IRegisterFlowCallback.onGotoEmailVerify for the next step; on failure the API message is shown
 * and the user stays on this screen. The host can set the title, the button text and whether a
 * back icon or a back-to-login link is shown. Title and button text may be set before or after
 * onCreateView, and either back control calls onRegisterBack.
 */
package com.ug.sdk.ui.activities.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.utils.UGActivityHelper;

public class RegisterFragment extends BaseFragment {

    private IRegisterFlowCallback registerFlowCallback;
    private LinearLayout backEmailView;
    /**
     * Chooses which back control is visible: true shows the top back icon and hides the
     * back-to-login link, false does the reverse. It is read only in onCreateView, so it must be
     * set before the view is built.
     */
    private boolean showBackIcon = false;
    private String title;
    private String buttonTxt;

    public void setFlowCallback(IRegisterFlowCallback flowCallback) {
        this.registerFlowCallback = flowCallback;
    }

    public void setShowBackIcon(boolean showBack) {
        this.showBackIcon = showBack;
    }

    private EditText txtName;
    private EditText txtPassword;
    private EditText txtPassword2;
    private TextView titleView;
    private Button continueButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_register"), container, false);

        LinearLayout closeBtn = ResourceUtils.getViewByParent(rootView, "R.id.ug_btn_back");
        // setOnClickListener below makes the view clickable again, so visibility rather than this
        // call decides whether the control can be used.
        closeBtn.setClickable(false);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerFlowCallback != null) {
                    registerFlowCallback.onRegisterBack();
                }
            }
        });

        txtName = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_signup_username");
        txtPassword = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_signup_password");
        txtPassword.setTypeface(Typeface.DEFAULT);
        txtPassword2 = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_signup_password2");
        txtPassword2.setTypeface(Typeface.DEFAULT);

        titleView = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_reg_title");
        // Values set before the view existed are applied here; an empty or null value keeps the
        // layout's text.
        if(!TextUtils.isEmpty(this.title)){
            titleView.setText(this.title);
        }

        backEmailView = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_goto_login");
        backEmailView.setClickable(true);

        if (this.showBackIcon) {
            closeBtn.setVisibility(View.VISIBLE);
            backEmailView.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.GONE);
            backEmailView.setVisibility(View.VISIBLE);
        }

        continueButton = ResourceUtils.getViewByParent(rootView, "R.id.ug_email_btn_signup");
        if(!TextUtils.isEmpty(this.buttonTxt)){
            continueButton.setText(this.buttonTxt);
        }

        backEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerFlowCallback != null) {
                    registerFlowCallback.onRegisterBack();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first problem, each with its own message:
                // empty email, empty password, empty confirmation, then a mismatch. The code is
                // requested only when all of them pass.
                if (UGActivityHelper.checkEmpty(activity, txtName, "R.string.ug_email_not_empty")) {
                    return;
                }

                if (UGActivityHelper.checkEmpty(activity, txtPassword, "R.string.ug_password_not_empty")) {
                    return;
                }

                if (UGActivityHelper.checkEmpty(activity, txtPassword2, "R.string.ug_password_not_empty")) {
                    return;
                }

                if(!txtPassword.getText().toString().equals(txtPassword2.getText().toString())){
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_password_not_match"), Toast.LENGTH_SHORT).show();
                    return;
                }

                //send register email
                doSendEmailCode();
            }
        });

        return rootView;
    }

    /**
     * Stores the title for onCreateView and, if the view already exists, updates it at once, so
     * the order relative to view creation does not matter.
     */
    public void setTitle(String title) {
        this.title = title;

        if(this.titleView != null){
            this.titleView.setText(title);
        }
    }

    /**
     * Uses the same pattern as setTitle for the continue button's label.
     */
    public void setButtonText(String buttonTxt) {
        this.buttonTxt = buttonTxt;

        if(this.continueButton != null){
            this.continueButton.setText(buttonTxt);
        }
    }


    private void doSendEmailCode(){
        // The loading indicator is hidden in both result paths, and each runs through
        // runOnUiThread because it touches views and shows toasts.
        showLoading();
        UserApi.sendEmailCodeForRegister(txtName.getText().toString(), new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                LLog.d("UGSDK", "email code send success");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        ResourceUtils.showTip(activity, "R.string.ug_email_sent");

                        if(registerFlowCallback != null){
                            // The fields are read when the result arrives, so the email and
                            // password passed on are whatever the fields hold at that moment.
                            registerFlowCallback.onGotoEmailVerify(txtName.getText().toString(), txtPassword.getText().toString());
                        }
                    }
                });

            }

            @Override
            public void onFailed(int code, final String msg) {
                LLog.d("UGSDK", "email code send failed. code:" + code + "; msg:" + msg);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        // The message from the API is shown as it is.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    public interface IRegisterFlowCallback {
        void onGotoEmailVerify(String loginId, String password);
        void onRegisterBack();
    }
}
