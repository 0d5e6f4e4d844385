/*
 * Hosts the account page and the two pages reachable from it, stacking them through push and
 * unstacking them with popBackStack. The help and change-password pages are created or found once
 * in onCreate and reused for each push. Binding and account deletion leave this stack: they are
 * handed to SDKManager with this activity. Back pops one page and closes the screen on the last
 * one, without reporting anything.
 */
package com.ug.sdk.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ug.sdk.service.SDKManager;
import com.ug.sdk.ui.activities.fragments.ChangePasswordFragment;
import com.ug.sdk.ui.activities.fragments.UserCenterFragment;
import com.ug.sdk.ui.activities.fragments.UserHelpFragment;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.utils.UGActivityHelper;

/**
 * The account center: the account page, with the help page and change password pushed on top.
 * Binding a guest account goes to the passport screen, deleting the account to the removal
 * dialogs.
 */
public class UserCenterActivity extends BaseFragmentActivity implements
        UserCenterFragment.IUserCenterFlowCallback,
        UserHelpFragment.IUserHelpFlowCallback,
        ChangePasswordFragment.IChangePasswordFlowCallback {

    /**
     * Held so later pushes reuse the instance the fragment manager already knows, found by its
     * class-name tag after a restore.
     */
    private UserHelpFragment userHelpFragment;
    private ChangePasswordFragment changePasswordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCenterFragment userCenterFragment = findOrCreateFragment(UserCenterFragment.class);
        userHelpFragment = findOrCreateFragment(UserHelpFragment.class);
        changePasswordFragment = findOrCreateFragment(ChangePasswordFragment.class);
        // The account page is the base of the stack; on restore the saved stack is kept as it was.
        if (savedInstanceState == null) {
            push(userCenterFragment);
        }
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // Each of the three page types gets this activity as its callback, on both fresh attach
        // and restore.
        if (fragment instanceof UserCenterFragment) {
            ((UserCenterFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof UserHelpFragment) {
            ((UserHelpFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof ChangePasswordFragment) {
            ((ChangePasswordFragment) fragment).setFlowCallback(this);
        }
    }

    @Override
    public void onUserCenterToContact() {
        // push hides the account page, which keeps its view, and shows help on top; popping
        // returns to it.
        push(userHelpFragment);
    }

    @Override
    public void onUserCenterToChangePassword() {
        push(changePasswordFragment);
    }

    @Override
    public void onUserCenterToBind() {
        // This activity is passed so the passport screen opens over the account center.
        SDKManager.getInstance().showPassport(this);
    }

    @Override
    public void onUserCenterClosed() {
        this.finish();
    }

    @Override
    public void onUserCenterDeleteAccountCalled() {
        // SDKManager gets this activity, which leaves the dialogs that deleteCurrentAccount shows
        // hosted over the account center.
        SDKManager.getInstance().deleteCurrentAccount(this);
    }

    @Override
    public void onHelpBack() {
        // Removes the top entry, so the hidden account page below is shown again.
        fragmentManager.popBackStack();
    }

    @Override
    public void onChangePasswordBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onChangePasswordSuccess() {
        // A successful change and a back tap end the same way, returning to the account page.
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is ignored: when the last page is left, the screen closes and no cancel
            // is reported.
            UGActivityHelper.backStacks(this, fragmentManager);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
