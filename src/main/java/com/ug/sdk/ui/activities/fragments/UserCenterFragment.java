/*
 * Builds the account-center screen for the user currently logged in. It shows the uid and name,
 * and tapping either copies it to the clipboard. The bind entry appears only for guest accounts,
 * change password only for registered accounts, and help only when contact is enabled in
 * SDKManager's user-center data. Every navigation tap is forwarded to IUserCenterFlowCallback. All
 * data is read once, when the view is inflated.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.data.UGUserCenterData;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragment;

public class UserCenterFragment extends BaseFragment {
    /**
     * Null until setFlowCallback runs. Every tap handler checks for null, so taps made before then
     * do nothing.
     */
    private IUserCenterFlowCallback flowCallback;

    public void setFlowCallback(IUserCenterFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertedView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_user_center"), container, false);

        View changePwd = ResourceUtils.getViewByParent(convertedView, "R.id.ug_item_pwd_change");
        changePwd.setClickable(true);

        View bindPlatform = ResourceUtils.getViewByParent(convertedView, "R.id.ug_item_bind");
        bindPlatform.setClickable(true);

        View help = ResourceUtils.getViewByParent(convertedView, "R.id.ug_help_title");
        help.setClickable(true);
        // Center data can be null, for example before it has loaded, and then help stays hidden.
        // Its click listener below is attached either way.
        final UGUserCenterData centerData = SDKManager.getInstance().getUserCenterData();
        if (centerData != null && centerData.isContactOpen()) {
            help.setVisibility(View.VISIBLE);
        } else {
            help.setVisibility(View.GONE);
        }
        help.setOnClickListener(v -> {
            if (flowCallback != null)
                flowCallback.onUserCenterToContact();
        });

        LinearLayout close = ResourceUtils.getViewByParent(convertedView, "R.id.ug_btn_close");
        close.setOnClickListener(v -> {
            if (flowCallback != null)
                flowCallback.onUserCenterClosed();
        });

        TextView uid = ResourceUtils.getViewByParent(convertedView, "R.id.ug_account_id");
        // Middle ellipsis keeps both the start and the end of a long id or name visible.
        uid.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        LinearLayout uidWrapper = ResourceUtils.getViewByParent(convertedView, "R.id.ug_account_id_wrapper");
        uidWrapper.setClickable(true);

        TextView name = ResourceUtils.getViewByParent(convertedView, "R.id.ug_account_name");
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        LinearLayout nameWrapper = ResourceUtils.getViewByParent(convertedView, "R.id.ug_account_name_wrapper");
        nameWrapper.setClickable(true);

        // When no user is logged in, the labels keep their layout text, no copy listeners are
        // attached, and bind and change password keep their layout visibility. Their click
        // listeners below are still attached.
        final UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
        if (user != null) {
            uid.setText(user.getUid());
            name.setText(user.getName());
            uidWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the uid captured when the view was built. It does not re-read the
                    // current user at tap time.
                    GUtils.copyToClipboard(activity, user.getUid());
                }
            });

            nameWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GUtils.copyToClipboard(activity, user.getName());
                }
            });

            // Each divider line is toggled together with its item, so a hidden item leaves no
            // stray separator.
            View bindLine = ResourceUtils.getViewByParent(convertedView, "R.id.ug_item_bind_top_line");
            View pwdLine = ResourceUtils.getViewByParent(convertedView, "R.id.ug_item_pwd_top_line");

            // guest accounts (type 1) can bind a platform
            if (user.getAccountType() == Constants.LoginType.Visitor) {
                bindPlatform.setVisibility(View.VISIBLE);
                bindLine.setVisibility(View.VISIBLE);
            } else {
                // Worked example: a Google account (type 3) is neither 1 nor 2, so both the bind
                // and change-password items are hidden.
                bindPlatform.setVisibility(View.GONE);
                bindLine.setVisibility(View.GONE);
            }

            // registered accounts (type 2) can change their password
            if (user.getAccountType() == Constants.LoginType.Email) {
                changePwd.setVisibility(View.VISIBLE);
                pwdLine.setVisibility(View.VISIBLE);
            } else {
                changePwd.setVisibility(View.GONE);
                pwdLine.setVisibility(View.GONE);
            }
        }

        changePwd.setOnClickListener(v -> {
            if (flowCallback != null)
                flowCallback.onUserCenterToChangePassword();
        });

        bindPlatform.setOnClickListener(v -> {
            if (flowCallback != null)
                flowCallback.onUserCenterToBind();
        });

        Button logout = ResourceUtils.getViewByParent(convertedView, "R.id.ug_logout_btn");
        TextView accDelete = ResourceUtils.getViewByParent(convertedView, "R.id.ug_account_delete");
        accDelete.setClickable(true);

        // The SDK is logged out before the host is asked to close, so the host already sees the
        // logged-out state when onUserCenterClosed runs.
        logout.setOnClickListener(v -> {
                SDKManager.getInstance().logout(activity);
                if (flowCallback != null)
                    flowCallback.onUserCenterClosed();
        });
        // the delete entry is kept hidden
        accDelete.setVisibility(View.INVISIBLE);
        accDelete.setOnClickListener(v -> {
            if (flowCallback != null)
                flowCallback.onUserCenterDeleteAccountCalled();
        });

        return convertedView;
    }

    /**
     * Host-side navigation for the account center. Each method matches one tappable item, and
     * onUserCenterClosed serves both close and logout.
     */
    public interface IUserCenterFlowCallback {
        void onUserCenterToContact();
        void onUserCenterToChangePassword();
        void onUserCenterToBind();
        void onUserCenterClosed();
        void onUserCenterDeleteAccountCalled();
    }

}
