/*
 * Runs the flow that turns a visitor account into a full account. It starts on the visitor page,
 * then goes either to the social bind page or to the email and password page, followed by the
 * email code page. Each page reports back through a flow-callback interface that onAttachFragment
 * wires to this activity. The email and password from the registration step stay in fields, and
 * are saved across recreation, until the code arrives; then all three go to the upgrade API. Most
 * exits finish the activity and report the resulting user as a login success, while switching
 * account logs out and opens OneLoginActivity instead.
 */
package com.ug.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGEmailAccount;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.EmailAccountStore;
import com.ug.sdk.ui.activities.fragments.BindFragment;
import com.ug.sdk.ui.activities.fragments.EmailCodeFragment;
import com.ug.sdk.ui.activities.fragments.RegisterFragment;
import com.ug.sdk.ui.activities.fragments.VisitorFragment;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.utils.UGActivityHelper;

public class VisitorUpgradeActivity extends BaseFragmentActivity implements
VisitorFragment.IVisitorFlowCallback,
RegisterFragment.IRegisterFlowCallback,
EmailCodeFragment.IEmailCodeFlowCallback,
BindFragment.IBindFlowCallback {

    private VisitorFragment visitorFragment;
    private RegisterFragment upgradeFragment;
    private EmailCodeFragment emailCodeFragment;
    private BindFragment bindFragment;

    private String email;
    private String password;
    private String code;

    /**
     * Resolves all four pages before any callback can push one, and gives the registration page a
     * back icon, the bind-email title and the upgrade button text.
     */
    private void buildPage() {
        visitorFragment = findOrCreateFragment(VisitorFragment.class);
        bindFragment = findOrCreateFragment(BindFragment.class);

        upgradeFragment = findOrCreateFragment(RegisterFragment.class);
        upgradeFragment.setShowBackIcon(true);
        upgradeFragment.setTitle(ResourceUtils.getString(VisitorUpgradeActivity.this, "R.string.ug_bind_email"));
        upgradeFragment.setButtonText(ResourceUtils.getString(VisitorUpgradeActivity.this, "R.string.ug_visitor_upgrade_btn"));

        emailCodeFragment = findOrCreateFragment(EmailCodeFragment.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buildPage();

        // Only the first creation pushes the visitor page, because on recreation the
        // FragmentManager restores the existing back stack itself; the verification code is not
        // restored here, only email and password.
        if (savedInstanceState == null) {
            push(visitorFragment);
        } else {
            email = savedInstanceState.getString("email");
            password = savedInstanceState.getString("password");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("email", email);
        outState.putString("password", password);
    }

    @Override
    public void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
        // Runs for every attached fragment, including ones restored after recreation, so each
        // page's flow callback points at the current activity instance rather than a destroyed
        // one.
        if (fragment instanceof VisitorFragment) {
            ((VisitorFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof RegisterFragment) {
            ((RegisterFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof EmailCodeFragment) {
            ((EmailCodeFragment) fragment).setFlowCallback(this);
        } else if(fragment instanceof  BindFragment){
            ((BindFragment) fragment).setFlowCallback(this);
        }
    }

    // visitor
    @Override
    public void onVisitorUpgradeAccount() {
        // When the config reports social login without visitor, the bind page is shown first;
        // otherwise the user goes straight to email and password registration.
        if (GlobalConfig.getInstance().hasSocialLoginWithoutVisitor()){
            push(bindFragment);
        } else {
            push(upgradeFragment);
        }
    }

    // visitor
    @Override
    public void onVisitorSwitchAccount() {
        // Logs the current user out before opening the login screen, and finishes so back does not
        // return to this flow.
        UGLoginManager.getInstance().logout(this);

        Intent intent = new Intent(this, OneLoginActivity.class);
        startActivity(intent);
        finish();
    }

    // visitor
    @Override
    public void onVisitorContinued() {
        closeWithTriggerLoginResult(UGLoginManager.getInstance().getCurrLoginUser());
    }

    // upgrade
    @Override
    public void onRegisterBack() {
        // Returns to whichever page pushed the registration page, either the visitor page or the
        // bind page.
        fragmentManager.popBackStack();
    }

    // upgrade
    @Override
    public void onGotoEmailVerify(String email, String password) {
        // Kept until the code page answers, also across recreation, because doUpgrade needs all
        // three values together.
        this.email = email;
        this.password = password;
        push(emailCodeFragment);
    }

    // emailCode
    @Override
    public void onEmailCodeBack() {
        fragmentManager.popBackStack();
    }

    // emailCode
    @Override
    public void onEmailCodeVerify(String code) {
        this.code = code;
        // doUpgrade reads email, password and code from the fields, so the code must be stored
        // first.
        doUpgrade();
    }

    private void doUpgrade() {
        UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
        // Without a logged-in user no request is sent and the loading indicator is never shown.
        if (user == null) {
            ResourceUtils.showTip(this, "R.string.ug_upgrade_failed_no_login");
            return;
        }
        showLoading();
        // Both listener results are posted through runOnUiThread before they touch the loading
        // view or show tips.
        UserApi.upgrade(user, email, password, code, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                VisitorUpgradeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VisitorUpgradeActivity.this.hideLoading();

                        // The email account is stored only after the server accepts the upgrade.
                        EmailAccountStore.getInstance().saveEmailAccount(new UGEmailAccount(email, password));
                        VisitorUpgradeActivity.this.closeWithTriggerLoginResult(data);
                    }
                });

            }

            @Override
            public void onFailed(final int code, final String msg) {
                LLog.e("UGSDK", "doUpgrade failed. code:" + code + ";msg:" + msg);
                VisitorUpgradeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VisitorUpgradeActivity.this.hideLoading();

                        // R_CODE_FAIL results show the server's message as the tip; any other
                        // failure code shows the generic upgrade-failed string.
                        if (code == ApiRequest.R_CODE_FAIL) {
                            ResourceUtils.showTip(VisitorUpgradeActivity.this, msg);
                        } else {
                            ResourceUtils.showTip(VisitorUpgradeActivity.this, "R.string.ug_upgrade_failed");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSocialBindSuccess(UGUser user) {
        closeWithTriggerLoginResult(user);
    }

    @Override
    public void onBindToEmailUpgrade() {
        // Lets the bind page fall back to email registration, pushing the same configured
        // registration page.
        push(upgradeFragment);
    }

    @Override
    public void onBindCancelBack() {
        fragmentManager.popBackStack();
    }

    // 触发登录回调
    private void closeWithTriggerLoginResult(UGUser user) {
        // The activity is finished first, then the user's account type and the user are handed to
        // the login manager as a login success.
        finish();
        UGLoginManager.getInstance().onLoginSuccess(user.getAccountType(), user, true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back is always consumed and never reaches super; when UGActivityHelper.backStacks
            // returns true, the current user is reported as logged in, the same as continuing as a
            // visitor.
            if(UGActivityHelper.backStacks(this,fragmentManager)){
                UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
                UGLoginManager.getInstance().onLoginSuccess(user.getAccountType(), user, true);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
