package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ug.sdk.ui.activities.ScanQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** QR login [21]: scanQRCode → camera picture → /qr-code/authorize/preConfirm/ → confirm screen → OnScanQRCode. */
@RunWith(UnityHostRunner.class)
public class ScanQRCodeTest {

    private static final int SIZE = 200;

    /** A camera picture of the text as a QR code; null text gives a blank picture. */
    private static Bitmap picture(String text) throws Exception {
        int[] pixels = new int[SIZE * SIZE];
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix != null && matrix.get(i % SIZE, i / SIZE) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }

    /** Starts the scan and answers the camera app's request with the picture. */
    private static void scan(UnityHost host, Bitmap picture) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.call("scanQRCode");
        Activity screen = host.frontActivity();
        assertTrue(screen instanceof ScanQRCodeActivity);
        Intent camera = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        host.idle();
    }

    private static void awaitText(UnityHost host, String text) {
        host.waitUntil(() -> host.texts().contains(text), text);
    }

    @Test
    public void knownCodeIsConfirmed() throws Exception {
        UnityHost host = UnityHost.start().init();
        String uid = host.login();
        scan(host, picture(BackendServer.issueQrCode()));
        awaitText(host, "Confirm login");
        assertTrue(host.texts().contains("UID:" + uid));
        host.tap("ug_qr_code_login_confirm");
        assertArrayEquals(new String[]{"OnScanQRCode", "1"}, host.await("OnScanQRCode"));
        assertTrue(host.frontActivity() instanceof UGUnityActivity);
    }

    @Test
    public void unknownCodeOrNoCodeShowsTheFailScreen() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.login();
        scan(host, picture("not-issued-by-the-server"));
        awaitText(host, "Invalid or used QR code");
        host.tap("ug_qr_code_close");
        assertArrayEquals(new String[]{"OnScanQRCode", "0"}, host.await("OnScanQRCode"));

        scan(host, picture(null));
        awaitText(host, "No QR code was found in the picture");
    }

    @Test
    public void scanNeedsALoggedInUserAndTheCamera() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.call("logout");
        host.await("OnLogout");
        host.call("scanQRCode");
        assertArrayEquals(new String[]{"OnScanQRCode", "0"}, host.await("OnScanQRCode"));

        host.login();
        host.call("scanQRCode");
        Activity screen = host.frontActivity();
        screen.onRequestPermissionsResult(9101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new String[]{"OnScanQRCode", "0"}, host.await("OnScanQRCode"));
    }
}
