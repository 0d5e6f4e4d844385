/*
 * Shows the result screen after a failed QR code login: the app name as the title and a message
 * passed in the fragment arguments. Back, close and the confirm button all report
 * onCloseQRCodeLoginFail to the host, so the screen only offers a way out.
 */
package com.ug.sdk.ui.activities.fragments;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.base.BaseFragment;

/**
 * 扫码登录失败Fragment
 */
public class QRCodeLoginFailFragment extends BaseFragment {

    private IQRCodeLoginFailFlowCallback flowCallback;

    public void setFlowCallback(IQRCodeLoginFailFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The tip text comes from the msg argument, and with no arguments bundle it stays empty.
        String msg="";
        if (bundle != null) {
            msg = bundle.getString("msg");
        }
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_qr_code_login_fail"), container, false);

        ImageView backImg =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_qr_code_back"));
        backImg.setOnClickListener(v -> {
            if(flowCallback!= null) {
                flowCallback.onCloseQRCodeLoginFail();
            }
        });

        ImageView closeImg =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_qr_code_close"));
        closeImg.setOnClickListener(v -> {
            if(flowCallback!= null) {
                flowCallback.onCloseQRCodeLoginFail();
            }
        });
        TextView qRcodeTitle =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_login_activity_tittle"));

        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
            // Unlike the confirm screen, the app label and the scan-login string are joined with
            // no space between them; a failed lookup only logs and keeps the layout's title.
            String appName = activity.getPackageManager().getApplicationLabel(appInfo).toString();
            qRcodeTitle.setText(appName+ ResourceUtils.getString(activity, "R.string.ug_scan_qr_code_login"));
            LLog.d("UGSDK", "QRCodeLoginFailFragment App Name: " + appName);
        } catch (PackageManager.NameNotFoundException e) {
            LLog.e("UGSDK", "QRCodeLoginFailFragment get app name", e);
        }

        TextView qRcodeUidTipsTv =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_qr_code_uid_tips_tv"));
        qRcodeUidTipsTv.setText(msg);
        Button qRcodeLoginConfirm =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_qr_code_login_confirm"));

        // Here the confirm button only closes, the same as back and close.
        qRcodeLoginConfirm.setOnClickListener(v -> {
            flowCallback.onCloseQRCodeLoginFail();
        });
        return rootView;
    }

    public interface IQRCodeLoginFailFlowCallback {
        void onCloseQRCodeLoginFail();
    }
}
