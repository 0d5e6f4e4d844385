package com.ug.sdk.ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentTransaction;

import com.ug.sdk.ui.utils.UGLoadingUtils;

/**
 * Base of the SDK screens: one activity per flow, whose pages are fragments stacked in the window's
 * content frame. Each page is pushed onto the back stack under its class name and covers the
 * pages below it, which keep their views. Subclasses wire every page in onAttachFragment, which
 * also runs for pages the system restores.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements FragmentOnAttachListener {

    protected FragmentManager fragmentManager;

    private final ActivityListeners listeners = new ActivityListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // Registered before super.onCreate, where restored fragments attach.
        fragmentManager.addFragmentOnAttachListener(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the page of this class already held by the fragment manager, or a new one.
     */
    protected <T extends Fragment> T findOrCreateFragment(Class<T> cls) {
        Fragment fragment = fragmentManager.findFragmentByTag(cls.getCanonicalName());
        if (fragment == null) {
            fragment = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), cls.getName());
        }
        return cls.cast(fragment);
    }

    /**
     * Shows the page on top of the current ones and records it on the back stack under its class
     * name, so popBackStack returns to the page below.
     */
    protected void push(Fragment fragment) {
        String name = fragment.getClass().getCanonicalName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment shown : fragmentManager.getFragments()) {
            if (shown != fragment && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        transaction.add(android.R.id.content, fragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    public void showLoading() {
        UGLoadingUtils.showLoading(this);
    }

    public void hideLoading() {
        UGLoadingUtils.hideLoading();
    }

    public ActivityListeners getListeners() {
        return listeners;
    }

    @Override
    protected void onResume() {
        super.onResume();
        listeners.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        listeners.onPause(this);
    }

    @Override
    protected void onDestroy() {
        listeners.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        listeners.onActivityResult(this, requestCode, resultCode, data);
    }
}
