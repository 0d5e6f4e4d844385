package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Share [20]: shareContent → share plugin → the share sheet (a chooser around ACTION_SEND) → OnShareResult. */
@RunWith(UnityHostRunner.class)
public class ShareTest {

    /** Shares, expects OnShareResult "1" and returns the ACTION_SEND inside the share sheet. */
    private static Intent share(UnityHost host, String json) throws Exception {
        // Clearing first makes index 0 the chooser started by this call.
        host.outsideIntents.clear();
        host.call("shareContent", json);
        assertArrayEquals(new String[]{"OnShareResult", "1"}, host.await("OnShareResult"));
        Intent chooser = host.outsideIntents.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT; that intent holds the type,
        // text and stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void linkPhotoAndVideoOpenTheShareSheet() throws Exception {
        UnityHost host = UnityHost.start().init();
        Intent link = share(host, "{\"shareType\":0,\"title\":\"Play\",\"content\":\"Join me\",\"url\":\"https://localhost/invite\"}");
        assertEquals("text/plain", link.getType());
        assertEquals("Join me https://localhost/invite", link.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Play", link.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent photo = share(host, "{\"shareType\":1,\"title\":\"Shot\",\"content\":\"Look\",\"url\":\"content://com.jaltenex.rocrush.aos/shot.png\"}");
        assertEquals("image/*", photo.getType());
        assertEquals(Uri.parse("content://com.jaltenex.rocrush.aos/shot.png"), photo.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read-grant flag lets the app picked in the sheet open the content URI.
        assertTrue((photo.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The video JSON carries no content field and still succeeds; only the url is needed.
        Intent video = share(host, "{\"shareType\":2,\"title\":\"Clip\",\"url\":\"content://com.jaltenex.rocrush.aos/clip.mp4\"}");
        assertEquals("video/*", video.getType());
        assertEquals(Uri.parse("content://com.jaltenex.rocrush.aos/clip.mp4"), video.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutUrlFails() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.outsideIntents.clear();
        host.call("shareContent", "{\"shareType\":1,\"title\":\"Shot\"}");
        assertArrayEquals(new String[]{"OnShareResult", "0"}, host.await("OnShareResult"));
        // An empty list shows that no share sheet was started for the failed share.
        assertTrue(host.outsideIntents.isEmpty());
    }
}
