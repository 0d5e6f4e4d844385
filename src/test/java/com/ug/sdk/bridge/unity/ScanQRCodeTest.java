/*
 * Tests QR login along the flow given in the class comment. The scan helper grants the camera
 * permission, checks that ScanQRCodeActivity is in front and has asked for a picture, then answers
 * with one. Results arrive as OnScanQRCode: "1" after the player confirms, and "0" after closing
 * the fail screen, with no logged-in user, or when the permission is denied.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.MediaStore;

import com.ug.sdk.ui.activities.ScanQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** QR login [21]: scanQRCode → camera picture → /qr-code/authorize/preConfirm/ → confirm screen → OnScanQRCode. */
@RunWith(UnityHostRunner.class)
public class ScanQRCodeTest {

    /** Starts the scan and answers the camera app's request with a picture of the text as a QR code (null: none). */
    private static void scan(UnityHost host, String text) throws Exception {
        // With the permission already granted, scanQRCode goes straight to the camera; the last
        // test instead answers the request with permissions(false).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.call("scanQRCode");
        assertTrue(host.frontActivity() instanceof ScanQRCodeActivity);
        // The newest outside intent must be the camera request, because camera() answers the
        // newest one.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outsideIntents.get(host.outsideIntents.size() - 1).getAction());
        host.camera(text);
    }

    private static void awaitText(UnityHost host, String text) {
        // texts() reads the front screen again on each poll, since that screen only opens after
        // the server replies.
        host.waitUntil(() -> host.texts().contains(text), text);
    }

    @Test
    public void knownCodeIsConfirmed() throws Exception {
        UnityHost host = UnityHost.start().init();
        String uid = host.login();
        // issueQrCode gives a code the server knows, so the confirm screen shows the logged-in
        // uid.
        scan(host, BackendServer.issueQrCode());
        awaitText(host, "Confirm login");
        assertTrue(host.texts().contains("UID:" + uid));
        host.tap("ug_qr_code_login_confirm");
        assertArrayEquals(new String[]{"OnScanQRCode", "1"}, host.await("OnScanQRCode"));
        // After the confirm, the scan screen has finished and the Unity activity is in front
        // again.
        assertTrue(host.frontActivity() instanceof UGUnityActivity);
    }

    @Test
    public void unknownCodeOrNoCodeShowsTheFailScreen() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.login();
        scan(host, "not-issued-by-the-server");
        awaitText(host, "Invalid or used QR code");
        host.tap("ug_qr_code_close");
        assertArrayEquals(new String[]{"OnScanQRCode", "0"}, host.await("OnScanQRCode"));

        // A null text gives a blank picture, so the fail screen reports that no code was found; no
        // callback is awaited afterwards.
        scan(host, null);
        awaitText(host, "No QR code was found in the picture");
    }

    @Test
    public void scanNeedsALoggedInUserAndTheCamera() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.call("logout");
        // Awaiting OnLogout ensures the scan runs with no user, which answers "0" without opening
        // the camera.
        host.await("OnLogout");
        host.call("scanQRCode");
        assertArrayEquals(new String[]{"OnScanQRCode", "0"}, host.await("OnScanQRCode"));

        host.login();
        host.call("scanQRCode");
        // Denying the front screen's permission request ends the scan with "0".
        host.permissions(false);
        assertArrayEquals(new String[]{"OnScanQRCode", "0"}, host.await("OnScanQRCode"));
    }
}
