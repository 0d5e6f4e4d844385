/*
 * Runs as a chain of callbacks. onCreate checks login and camera permission, then takePicture asks
 * the camera app for a photo. onActivityResult decodes a QR code from it with ZXing and sends it
 * to UserApi.scanQRCodeLogin, after which the confirm or fail fragment takes over. The fragments
 * report back through the flow callbacks, and each exit through finishWithResult passes true or
 * false to the game listener's onScanQRResult. Server callbacks are moved to the UI thread before
 * any view or fragment work.
 */
package com.ug.sdk.ui.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ug.sdk.UGSDKListener;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.activities.fragments.QRCodeLoginConfirmFragment;
import com.ug.sdk.ui.activities.fragments.QRCodeLoginFailFragment;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.utils.UGActivityHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code login on another device for the logged-in user: takes a picture with the camera app,
 * reads the QR code in it, checks the code with the server, then asks the user to confirm. The
 * outcome goes to the game as the scan result.
 */
public class ScanQRCodeActivity extends BaseFragmentActivity implements
        QRCodeLoginConfirmFragment.IQRCodeLoginConfirmFlowCallback,
        QRCodeLoginFailFragment.IQRCodeLoginFailFlowCallback {

    /**
     * The code read from the last picture.
     */
    public static String SCAN_RESULT;

    /**
     * Request codes that tell the permission and camera results apart from other results this
     * activity receives.
     */
    private static final int REQ_CAMERA_PERMISSION = 9101;
    private static final int REQ_TAKE_PICTURE = 9102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen keeps its pages, or still waits for the camera result.
        if (savedInstanceState != null) {
            return;
        }
        // Without a logged-in user there is nothing to log in with, so the scan ends as failed at
        // once.
        if (UGLoginManager.getInstance().getCurrLoginUser() == null) {
            ResourceUtils.showTip(this, "R.string.ug_user_not_login");
            finishWithResult(false);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_CAMERA_PERMISSION) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ResourceUtils.showTip(this, "R.string.ug_camera_permission_denied");
            finishWithResult(false);
        }
    }

    private void takePicture() {
        try {
            // With no output URI, the camera app returns only a small bitmap in the "data" extra,
            // which onActivityResult decodes.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            LLog.e("UGSDK", "no camera app for qr code scan", e);
            ResourceUtils.showTip(this, "R.string.ug_scan_qr_code_failed");
            finishWithResult(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_TAKE_PICTURE) {
            return;
        }
        // A cancelled or empty camera result ends the scan as failed without showing the fail
        // page.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finishWithResult(false);
            return;
        }
        String code = decode((Bitmap) data.getExtras().get("data"));
        // An unreadable picture shows the fail page instead of closing the screen; closing that
        // page then reports failure.
        if (TextUtils.isEmpty(code)) {
            showFail(ResourceUtils.getString(this, "R.string.ug_scan_qr_code_failed"));
            return;
        }
        // Stored before the server check, so it holds the code even when the check fails.
        SCAN_RESULT = code;
        showLoading();
        // Server pre-check of the code: success opens the confirm page, and failure shows the
        // server's message on the fail page.
        UserApi.scanQRCodeLogin(code, new IApiListener() {
            @Override
            public void onSuccess(Object o) {
                runOnUiThread(() -> {
                    hideLoading();
                    push(findOrCreateFragment(QRCodeLoginConfirmFragment.class));
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                LLog.e("UGSDK", "qr code pre confirm failed. code:" + code + "; msg:" + msg);
                runOnUiThread(() -> {
                    hideLoading();
                    showFail(msg);
                });
            }
        });
    }

    private static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row with a stride equal to the width; a 160 by 120
        // picture fills 19200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, which suits a single still picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // HybridBinarizer turns the luminance of the pixels into black and white before
            // QRCodeReader looks for a code.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            // No code, or a code that fails its checks, gives null, which the caller treats as a
            // failed scan.
            LLog.e("UGSDK", "no qr code found in the picture", e);
            return null;
        }
    }

    private void showFail(String msg) {
        // The message travels as the "msg" argument, which is set anew each time the page is
        // shown.
        QRCodeLoginFailFragment failFragment = findOrCreateFragment(QRCodeLoginFailFragment.class);
        Bundle args = new Bundle();
        args.putString("msg", msg);
        failFragment.setArguments(args);
        push(failFragment);
    }

    private void finishWithResult(boolean success) {
        // The activity is finished before the game hears the result.
        this.finish();
        reportResult(success);
    }

    private void reportResult(boolean success) {
        UGSDKListener listener = SDKManager.getInstance().getListener();
        // With no listener set on SDKManager, the result is dropped.
        if (listener != null) {
            listener.onScanQRResult(success);
        }
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // Runs for each fragment attached, including ones restored after recreation, so restored
        // pages still reach this activity's callbacks.
        if (fragment instanceof QRCodeLoginConfirmFragment) {
            ((QRCodeLoginConfirmFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof QRCodeLoginFailFragment) {
            ((QRCodeLoginFailFragment) fragment).setFlowCallback(this);
        }
    }

    @Override
    public void onCloseQRCodeLoginConfirm() {
        // Closing the confirm page without confirming counts as failure.
        finishWithResult(false);
    }

    @Override
    public void onQRCodeLoginSuccess() {
        // The tip and finish are posted to the UI thread, so this callback works from any thread.
        runOnUiThread(() -> {
            ResourceUtils.showTip(this, "R.string.ug_scan_qr_code_success");
            finishWithResult(true);
        });
    }

    @Override
    public void onQRCodeLoginFail(int code, String msg) {
        LLog.e("UGSDK", "qr code login confirm failed. code:" + code + "; msg:" + msg);
        // A failed confirm shows the fail page with the server message; closing that page ends the
        // scan as failed.
        runOnUiThread(() -> showFail(msg));
    }

    @Override
    public void onCloseQRCodeLoginFail() {
        finishWithResult(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed; when backStacks returns true, the scan is reported as
            // failed.
            if (UGActivityHelper.backStacks(this, fragmentManager)) {
                reportResult(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
