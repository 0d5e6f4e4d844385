/*
 * Moves the game activity through its lifecycle with UnityHost's controller and checks what the
 * SDK does at each step. The floating account button is looked for by its text in the decor view.
 * Each pause and resume is followed by idle, so the looper has run the SDK's handlers before the
 * window is checked. The log is searched for the billing close after destroy. Self-removing
 * listeners are driven through UGPlatform.onActivityResult. The last case relies on the
 * showAccountCenter value set through ServerConfig.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.common.activity.ActivityLifeCycleManager;
import com.ug.sdk.common.activity.IActivityLifeCycleListener;
import com.ug.sdk.ui.activities.PassportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Lifecycle [25]: onResume/onPause show and hide the floating account button; a tap opens the passport; onDestroy closes billing. */
@RunWith(UnityHostRunner.class)
public class LifecycleTest {

    /** The floating account button over the game's window, or null. */
    private static View floatButton(UnityHost host) {
        // The string is looked up by name at run time, so the match follows whatever text the
        // build's resources give ug_float_account.
        return find(host.activity.getWindow().getDecorView(), host.activity.getString(
                host.activity.getResources().getIdentifier("ug_float_account", "string", host.activity.getPackageName())));
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first TextView
     * whose characters equal text, or null when none match. contentEquals lets a styled
     * CharSequence match by its characters alone.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Init, then logout and waiting for OnLogout, leaves no saved user from an earlier test before
     * the button is checked.
     */
    private static UnityHost loggedOut() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.call("logout");
        host.await("OnLogout");
        return host;
    }

    private static void pauseAndResume(UnityHost host) {
        host.controller().pause();
        host.idle();
        host.controller().resume();
        host.idle();
    }

    @Test
    public void floatingButtonFollowsTheGameAndOpensThePassport() throws Exception {
        UnityHost host = loggedOut();
        pauseAndResume(host);
        // With no one logged in, a resume does not show the button.
        assertNull(floatButton(host));

        host.login();
        assertNotNull(floatButton(host));
        host.controller().pause();
        host.idle();
        assertNull(floatButton(host));
        host.controller().resume();
        host.idle();
        View button = floatButton(host);
        assertNotNull(button);
        button.performClick();
        host.waitUntil(() -> host.frontActivity() instanceof PassportActivity, "the passport");
        // Opening the passport from the button removed the button from the game window.
        assertNull(floatButton(host));

        // Steps through pause, stop and destroy in order. idle then runs the SDK's destroy
        // handling, which is expected to log the closing connection.
        host.controller().pause().stop().destroy();
        host.idle();
        boolean closed = false;
        // The flag is set when any log line contains the text, so neither the order nor the number
        // of log lines matters.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            closed |= item.msg != null && item.msg.contains("closing connection");
        }
        assertTrue("billing connection closed", closed);
    }

    @Test
    public void listenersThatRemoveThemselvesLeaveTheOthersTheirActivityResult() throws Exception {
        UnityHost host = UnityHost.start();
        List<String> called = new ArrayList<>();
        // Two listeners are registered under different keys. Each one records its key and removes
        // itself from inside the callback, while the manager is still going through its listeners.
        for (String key : new String[]{"first", "second"}) {
            ActivityLifeCycleManager.getInstance().addListener(key, (IActivityLifeCycleListener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{IActivityLifeCycleListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onActivityResult")) {
                            called.add(key);
                            ActivityLifeCycleManager.getInstance().removeListener(key);
                        }
                        return null;
                    }));
        }
        UGPlatform.getInstance().onActivityResult(host.activity, 1, Activity.RESULT_OK, null);
        // Both keys recorded means the first listener's removal did not make the manager skip the
        // second.
        assertEquals(2, called.size());
    }

    @Test
    @UnityHostRunner.ServerConfig({"showAccountCenter", "0"})
    public void noFloatingButtonWhenTheConfigHidesIt() throws Exception {
        // showAccountCenter 0 keeps the button away even after login and a resume.
        UnityHost host = loggedOut();
        host.login();
        pauseAndResume(host);
        assertNull(floatButton(host));
    }
}
