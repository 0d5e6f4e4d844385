package com.ug.sdk.bridge.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ug.sdk.common.log.RemoteLLogPrinter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the Unity host's part under Robolectric: starts UGUnityActivity, calls its public methods by
 * name with string arguments as Unity does, waits for UnitySendMessage callbacks, and plays the device
 * and the player: acts on the front screen (the newest showing dialog, else the newest started
 * activity), answers outside screens (Google's account screen, the camera app) and permission requests.
 */
public class UnityHost {

    public final UGUnityActivity activity;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The started intents that name no activity of the app (share sheet, browser, settings), oldest first. */
    public final List<Intent> outsideIntents = new ArrayList<>();
    private int seen;

    private UnityHost(ActivityController<UGUnityActivity> controller) {
        screens.add(controller);
        activity = controller.get();
    }

    public static UnityHost start() {
        UnityPlayer.messages.clear();
        UnityHost host = new UnityHost(Robolectric.buildActivity(UGUnityActivity.class).setup());
        host.idle();
        return host;
    }

    /** The init JSON of a game in sandbox. */
    public static final String SANDBOX_INIT = "{\"sandBox\":true,\"language\":\"en\"}";

    /** Inits the SDK in sandbox, as a game does first, and waits for OnInitSuc. */
    public UnityHost init() throws Exception {
        call("init", SANDBOX_INIT);
        await("OnInitSuc");
        return this;
    }

    /** Unity's login(): waits for OnLoginSuc and returns the user's id. */
    public String login() throws Exception {
        call("login");
        return new JSONObject(await("OnLoginSuc")[1]).getString("userID");
    }

    /** Calls a public method of UGUnityActivity by name; int parameters take their number from the string. */
    public Object call(String method, String... args) throws Exception {
        return invoke(UGUnityActivity.class, activity, method, args);
    }

    /**
     * Calls a public static method, "package.Class.method", as Unity's AndroidJavaClass.CallStatic does;
     * a parameter of type Activity gets the Unity activity and takes no argument.
     */
    public Object callStatic(String classAndMethod, String... args) throws Exception {
        int dot = classAndMethod.lastIndexOf('.');
        return invoke(Class.forName(classAndMethod.substring(0, dot)), null, classAndMethod.substring(dot + 1), args);
    }

    private Object invoke(Class<?> cls, Object target, String method, String[] args) throws Exception {
        for (Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            long activities = Arrays.stream(types).filter(Activity.class::equals).count();
            if (!m.getName().equals(method) || types.length - activities != args.length) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                values[i] = types[i] == Activity.class ? activity
                        : types[i] == int.class ? (Object) Integer.parseInt(args[a++]) : args[a++];
            }
            Object result = m.invoke(target, values);
            idle();
            return result;
        }
        throw new NoSuchMethodException(method + " with " + args.length + " arguments");
    }

    /** Waits for the next UnitySendMessage to one of the methods and returns {method, payload}. */
    public String[] await(String... methods) {
        String[][] found = new String[1][];
        waitUntil(() -> {
            synchronized (UnityPlayer.messages) {
                for (; seen < UnityPlayer.messages.size(); seen++) {
                    String[] m = UnityPlayer.messages.get(seen);
                    if (java.util.Arrays.asList(methods).contains(m[1])) {
                        found[0] = new String[]{m[1], m[2]};
                        seen++;
                        return true;
                    }
                }
                return false;
            }
        }, String.join("/", methods));
        return found[0];
    }

    /** Runs the main looper, moving its clock on with real time, until the condition holds (30 s at most). */
    public void waitUntil(BooleanSupplier condition, String what) {
        waitUntil(condition, what, 30000);
    }

    private void waitUntil(BooleanSupplier condition, String what, long limit) {
        long end = System.currentTimeMillis() + limit;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startScreens();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due on the main looper and starts the activities that were asked for. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        startScreens();
    }

    private void startScreens() {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("UNITY HOST started: " + intent);
                outsideIntents.add(intent);
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The controller of UGUnityActivity, to move it through its lifecycle (pause, resume, destroy). */
    @SuppressWarnings("unchecked")
    public ActivityController<UGUnityActivity> controller() {
        return (ActivityController<UGUnityActivity>) screens.get(0);
    }

    /**
     * Starts the SDK's log upload schedule again. It is static, so the tests of a class share it, and
     * Robolectric ends each test's app with onTerminate, which stops it (LLog.destroy); a new process
     * would start it afresh. For tests that wait for log records on the server.
     */
    public static void restartLogUpload() {
        new RemoteLLogPrinter(RuntimeEnvironment.getApplication(), 5);
    }

    /** Rebuilds the front activity with its saved state, as the system does on a rotation. */
    public void recreate() {
        Activity front = frontActivity();
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == front) {
                screen.recreate();
            }
        }
        idle();
    }

    /** The newest activity that is not finishing. */
    public Activity frontActivity() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return activity;
    }

    /** The newest dialog if it is showing, else null. */
    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View frontRoot() {
        Dialog dialog = showingDialog();
        return (dialog != null ? dialog.getWindow() : frontActivity().getWindow()).getDecorView();
    }

    private View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : frontRoot().findViewById(id);
    }

    public View view(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on the front screen");
        }
        return v;
    }

    /** Waits for the view to be on the front screen: its screen may open after a server reply. */
    private View awaitView(String idName) {
        waitUntil(() -> find(idName) != null, idName);
        return find(idName);
    }

    public void tap(String idName) {
        awaitView(idName).performClick();
        idle();
    }

    public void type(String idName, String text) {
        ((EditText) awaitView(idName)).setText(text);
        idle();
    }

    /** Presses the device's back key (down and up) on the showing dialog, else on the front activity. */
    public void back() {
        Dialog dialog = showingDialog();
        Window.Callback front = dialog != null ? dialog : frontActivity();
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Lets ms milliseconds of the player's time (real time and the main looper's clock) pass while the main looper runs. */
    public void sleep(long ms) {
        long end = System.currentTimeMillis() + ms;
        long clockEnd = SystemClock.uptimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() >= end && SystemClock.uptimeMillis() >= clockEnd, ms + " ms", ms + 30000);
    }

    /** Answers the newest outside screen (Google's account screen) for the front screen: the player picks the stand-in's account. */
    public void signIn() {
        answer(new Intent());
    }

    /** Answers the newest outside screen (the camera app) with a picture of the text as a QR code; null gives a blank picture. */
    public void camera(String text) throws Exception {
        int size = 200;
        int[] pixels = new int[size * size];
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix != null && matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
        }
        answer(new Intent().putExtra("data", Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)));
    }

    private void answer(Intent data) {
        Intent request = outsideIntents.get(outsideIntents.size() - 1);
        shadowOf(frontActivity()).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** Answers the front screen's newest permission request as the system dialog does, granting or denying all of it. */
    public void permissions(boolean allow) {
        Activity front = frontActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        front.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Whether an activity of the class has been started (it may have finished since). */
    public boolean started(Class<? extends Activity> cls) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (cls.isInstance(screen.get())) {
                return true;
            }
        }
        return false;
    }

    /** The texts shown on the front screen. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(frontRoot(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
