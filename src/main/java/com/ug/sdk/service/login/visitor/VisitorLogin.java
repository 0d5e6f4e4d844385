package com.ug.sdk.service.login.visitor;

import android.app.Activity;
import android.content.Context;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.ui.base.BaseFragmentActivity;

/**
 * Guest login (type 1): the account is the temporary UID kept on this device, the same one guest
 * registration in UGLoginManager sends.
 */
public class VisitorLogin implements ILoginComponent {

    @Override
    public void init(Context context) {
    }

    @Override
    public void login(BaseFragmentActivity activity, ISocialLoginResultListener listener) {
        listener.onSocialLoginSuccess(new UGSocialLoginResult(Constants.LoginType.Visitor, GUtils.getTempUID(activity), "", "", ""));
    }

    @Override
    public void logout(Activity context) {
    }
}
