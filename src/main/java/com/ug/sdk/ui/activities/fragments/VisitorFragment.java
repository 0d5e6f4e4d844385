/*
 * Guest-account landing screen with three actions, upgrade, switch account and continue, each
 * forwarded to IVisitorFlowCallback.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.base.BaseFragment;

public class VisitorFragment extends BaseFragment{

    private IVisitorFlowCallback flowCallback;
    public void setFlowCallback(IVisitorFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertedView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_visitor"), container, false);

        TextView swith = ResourceUtils.getViewByParent(convertedView, "R.id.ug_visitor_switch");
        swith.setClickable(true);
        TextView conti = ResourceUtils.getViewByParent(convertedView, "R.id.ug_visitor_continue");
        swith.setClickable(true);

        Button upgrade = ResourceUtils.getViewByParent(convertedView, "R.id.ug_btn_upgrade");
        // Upgrade only informs the host. The fragment does no account work itself.
        upgrade.setOnClickListener((View v) -> {
            if (flowCallback != null)
                flowCallback.onVisitorUpgradeAccount();
        });

        swith.setOnClickListener(v -> {
            if (flowCallback != null)
                flowCallback.onVisitorSwitchAccount();
        });

        conti.setOnClickListener(v -> {
            if (flowCallback != null)
                flowCallback.onVisitorContinued();
        });
        return convertedView;
    }

    /**
     * The host implements this.
     */
    public interface IVisitorFlowCallback {
        void onVisitorContinued();
        void onVisitorUpgradeAccount();
        void onVisitorSwitchAccount();
    }
}
