/*
 * Shows a confirmation screen for logging in by scanned QR code as the current SDK user, with the
 * app name and icon, the user's UID and a confirm button. Pressing confirm sends
 * ScanQRCodeActivity.SCAN_RESULT to UserApi.qrCodeLoginConfirm and forwards the outcome to
 * IQRCodeLoginConfirmFlowCallback as success, or as failure with code and message. The back and
 * close icons and a missing logged-in user all end in onCloseQRCodeLoginConfirm. setFlowCallback
 * must be called before the view is created for these exits to reach the host.
 */
package com.ug.sdk.ui.activities.fragments;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.activities.ScanQRCodeActivity;
import com.ug.sdk.ui.base.BaseFragment;

/**
 * 扫码登录确认Fragment
 */
public class QRCodeLoginConfirmFragment extends BaseFragment {

    private IQRCodeLoginConfirmFlowCallback flowCallback;

    public void setFlowCallback(IQRCodeLoginConfirmFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_qr_code_login_confirm"), container, false);

        UGUser loginUser = UGLoginManager.getInstance().getCurrLoginUser();
        // Without a logged-in user there is no UID to confirm, so the host is asked to close and
        // the bare layout is returned with no listeners or text set.
        if(loginUser == null){
            if(flowCallback != null){
                flowCallback.onCloseQRCodeLoginConfirm();
            }
            return rootView;
        }

        ImageView backImg =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_qr_code_back"));
        backImg.setOnClickListener(v -> {
            if(flowCallback!= null) {
                flowCallback.onCloseQRCodeLoginConfirm();
            }
        });

        ImageView closeImg =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_qr_code_close"));
        closeImg.setOnClickListener(v -> {
            if(flowCallback!= null) {
                flowCallback.onCloseQRCodeLoginConfirm();
            }
        });
        TextView qRcodeTitle =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_login_activity_tittle"));

        try {
            // The title is the app label, a space, then the scan-login string; if the package
            // lookup fails the error is logged and the layout's default title stays.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
            String appName = activity.getPackageManager().getApplicationLabel(appInfo).toString();
            qRcodeTitle.setText(appName+" "+ ResourceUtils.getString(activity, "R.string.ug_scan_qr_code_login"));
            LLog.d("UGSDK", "QRCodeLoginFailFragment App Name: " + appName);
        } catch (PackageManager.NameNotFoundException e) {
            LLog.e("UGSDK", "QRCodeLoginFailFragment get app name", e);
        }
        //展示icon
        String packageName = activity.getPackageName();
        ImageView appNameIcon =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_app_name_icon"));

        try {
            // 获取应用程序的图标
            Drawable appIcon = activity.getPackageManager().getApplicationIcon(packageName);
            //如果获取到的图标是一个文件资源，处理方式
            if (appIcon instanceof BitmapDrawable) {
                appNameIcon.setImageBitmap(((BitmapDrawable) appIcon).getBitmap());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above, an adaptive icon is shown by drawing only its foreground
                // layer into an ARGB_8888 bitmap of the foreground's intrinsic size, and any other
                // drawable type falls back to the default launcher image. Below API 26 a
                // non-bitmap icon leaves the layout's image unchanged.
                if (appIcon instanceof AdaptiveIconDrawable) {
                    //如果获取到的图标是一个自适应图标，处理方式
                    AdaptiveIconDrawable adaptiveIcon = (AdaptiveIconDrawable) appIcon;
                    Drawable foreground = adaptiveIcon.getForeground();
                    Bitmap bitmap = Bitmap.createBitmap(foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A Drawable starts with empty bounds, so it must be given the full canvas
                    // before draw or nothing would be painted.
                    foreground.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    foreground.draw(canvas);
                    appNameIcon.setImageBitmap(bitmap);
                }else {
                    appNameIcon.setImageResource(ResourceUtils.getResourceID(activity,"R.drawable.ug_default_launcher"));
                    LLog.d("UGSDK", "QRCodeLoginConfirmFragment drawable =3333");
                }
            }

        } catch (Exception e) {
            // Any failure while fetching or rendering the icon, including createBitmap rejecting a
            // non-positive intrinsic size, falls back to the default launcher image.
            LLog.e("UGSDK", "QRCodeLoginConfirmFragment failed to obtain icon image.", e);
            appNameIcon.setImageResource(ResourceUtils.getResourceID(activity,"R.drawable.ug_default_launcher"));
        }
        TextView qRcodeUid =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_qr_code_uid"));
        qRcodeUid.setText("UID:"+loginUser.getUid());
        Button qRcodeLoginConfirm =rootView.findViewById(ResourceUtils.getResourceID(activity,"R.id.ug_qr_code_login_confirm"));

        qRcodeLoginConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm call uses the static scan result held by ScanQRCodeActivity, so a
                // scan must have completed before this button is pressed.
                UserApi.qrCodeLoginConfirm(ScanQRCodeActivity.SCAN_RESULT,new IApiListener() {
                    @Override
                    public void onSuccess(Object o) {
                        flowCallback.onQRCodeLoginSuccess();

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        flowCallback.onQRCodeLoginFail(code,msg);

                    }
                });
            }
        });
        return rootView;
    }

    public interface IQRCodeLoginConfirmFlowCallback {
        void onCloseQRCodeLoginConfirm();
        void onQRCodeLoginSuccess();
        void onQRCodeLoginFail(int code,String msg);
    }


    /**
     * Renders a drawable at its intrinsic size, using RGB_565 for opaque drawables to drop the
     * alpha channel and ARGB_8888 otherwise to keep transparency.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        // 获取原始drawable的intrinsic宽高
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();

        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                bitmapWidth,
                bitmapHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        // 创建画布，用于绘制drawable
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap size, or the drawable paints nothing or only part of it.
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        drawable.draw(canvas);

        return bitmap;
    }
}
