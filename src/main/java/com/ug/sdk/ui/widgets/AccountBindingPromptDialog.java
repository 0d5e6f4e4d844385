/*
 * Shows a modal prompt that asks the user to bind their account, with the body chosen by the type
 * given at construction. showDialog builds the dialog, inflates it with a language-adjusted
 * context and picks which text view is visible. It then wires two buttons; each closes the dialog
 * and reports a tap code to the optional callback. The bind button also opens the passport screen
 * through SDKManager before reporting. The Dialog is kept in a field so the private dismiss can
 * close it from either listener.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.LanguageUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.service.SDKManager;

/**
 * @description 绑定信息提示弹窗
 */
public class AccountBindingPromptDialog {

    /**
     * Created anew on each showDialog call; null until the first call, which dismiss tolerates.
     */
    private Dialog accountBindingPromptDialog;

    private final Activity mActivity;
    //弹窗种类
    private final int type;
    //回调
    private BindingDialogCallBack callBack;

    public AccountBindingPromptDialog(Activity context, int type) {
        this.mActivity = context;
        this.type = type;
    }

    /**
     * Only this constructor sets the callback; with the two-argument one, button taps close the
     * dialog and report nothing.
     */
    public AccountBindingPromptDialog(Activity context, int type, BindingDialogCallBack callBack) {
        this.mActivity = context;
        this.type = type;
        this.callBack = callBack;
    }

    /**
     * 展示弹窗
     */
    public void showDialog() {
        LLog.d("UGSDK", "AccountBindingPromptDialog is showing");
        // The layout is inflated through this language-adjusted context so its strings follow the
        // SDK's language setting, while the dialog and the view lookups use the activity.
        Context context = LanguageUtils.updateBaseContext(mActivity);
        ScreenAdapterUtil.setCustomDensity(mActivity);
        accountBindingPromptDialog = new Dialog(mActivity, ResourceUtils.getResourceID(mActivity, "R.style.ug_dialog_with_mask"));
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getResourceID(context, "R.layout.ug_layout_account_binding_prompt_dialog"), null);

        TextView visitorContent = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_visitor_content"));
        TextView visitorContent2 = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_visitor_content2"));
        Button bindButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_bind"));
        Button cancelButton = view.findViewById(ResourceUtils.getResourceID(mActivity, "R.id.ug_confirm_cancel"));

        // Type 0 shows the second text view as laid out; type 1 hides it and fills the first with
        // the recharge tip. Any other value leaves both views as the layout defines them.
        if (type == 0) {//默认情况
            visitorContent.setVisibility(View.GONE);
            visitorContent2.setVisibility(View.VISIBLE);
        } else if (type == 1) {//充值情况
            visitorContent2.setVisibility(View.GONE);
            visitorContent.setText(ResourceUtils.getString(mActivity, "R.string.ug_visitor_recharge_tips"));
        }

        // Order is close first, then open the passport screen, then report code 1, so the prompt
        // is gone before the next screen appears.
        bindButton.setOnClickListener(v -> {
            dismiss();
            SDKManager.getInstance().showPassport(mActivity);
            if (callBack != null) {
                // 1: 点击绑定
                callBack.onTapCallBack(1);
            }
        });

        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                // 0: 点击取消
                callBack.onTapCallBack(0);
            }
        });

        accountBindingPromptDialog.setContentView(view);
        //点击屏幕其他地方不响应
        accountBindingPromptDialog.setCanceledOnTouchOutside(false);
        //不可返回
        accountBindingPromptDialog.setCancelable(false);
        accountBindingPromptDialog.show();
        // Width is applied after show(), once the dialog's window is on screen; 339 is passed as
        // the width value.
        ScreenAdapterUtil.setDialogWidth(accountBindingPromptDialog, mActivity, 339);

        LLog.log("UGSDK", "login", "show binding Dialog", "ug_sdk_show_bind_page");
    }

    /**
     * Does nothing when showDialog has not run or the dialog is already hidden, so both buttons
     * can call it freely.
     */
    private void dismiss() {
        if (null != accountBindingPromptDialog && accountBindingPromptDialog.isShowing()) {
            accountBindingPromptDialog.dismiss();
        }
    }

    /**
     * Receives 1 for the bind button and 0 for the cancel button.
     */
    public interface BindingDialogCallBack {
        void onTapCallBack(int type);
    }


}
