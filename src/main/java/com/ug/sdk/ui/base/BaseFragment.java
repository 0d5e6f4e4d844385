package com.ug.sdk.ui.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ug.sdk.common.utils.LanguageUtils;

/**
 * Base of the SDK pages. Holds the hosting screen and a context in the SDK's chosen language.
 */
public class BaseFragment extends Fragment {

    protected BaseFragmentActivity activity;

    protected Context localizedContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseFragmentActivity) context;
        localizedContext = LanguageUtils.updateBaseContext(context);
    }

    protected void showLoading() {
        activity.showLoading();
    }

    protected void hideLoading() {
        activity.hideLoading();
    }
}
