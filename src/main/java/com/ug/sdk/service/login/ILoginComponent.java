/*
 * Contract for one login method: it is initialised with a Context, started from an activity with a
 * result listener, and logged out.
 */
package com.ug.sdk.service.login;

import android.app.Activity;
import android.content.Context;

import com.ug.sdk.ui.base.BaseFragmentActivity;

public interface ILoginComponent {
    void init(Context context);
    void login(BaseFragmentActivity activity, ISocialLoginResultListener listener);
    void logout(Activity context);
}
