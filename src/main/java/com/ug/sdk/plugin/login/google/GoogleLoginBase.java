/*
 * Wraps the Google Sign-In client for a subclass, which receives the outcome through
 * onLoginResult. init builds the client once from the configured web client ID and requests an ID
 * token. callLogin signs out any earlier session, adds the activity-result listener to the host
 * activity and launches the sign-in intent; the result returns through onActivityResult to
 * handleLoginResult. callLogin starts the flow only when the static isGmsServiceEnable flag is
 * true, and only isGooglePlayServicesAvailable sets that flag, so that check must run first.
 * Static helpers also look for the advertising ID client class and rebuild its Info object through
 * reflection.
 */
package com.ug.sdk.plugin.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.base.DefaultActivityListener;
import com.ug.sdk.ui.base.IActivityListener;
import com.ug.sdk.ui.utils.UGActivityHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 进行登录
 */
public abstract class GoogleLoginBase {

    private static final String LL_TAG = "UGSDK";

    private static final String TAG = GoogleLoginBase.class.getName();

    /**
     * Request code sent with the sign-in intent; the activity listener ignores results that carry
     * any other request code.
     */
    private static final int RC_SIGN_IN = 20250320;

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Set only by the first init call; later calls keep the first context even if they pass a
     * different one.
     */
    protected WeakReference<Context> mContext;

    /**
     * Becomes true only after a client is built; stays false when the web client ID is empty or
     * building throws, which is what makes logout retry init.
     */
    private volatile boolean inited = false;

    //Google 检测设备是否支持Google Play 服务
    protected static boolean isGmsServiceEnable = false;

    public void init(Context context){
        try {
            if(mContext == null) {
                mContext = new WeakReference<>(context);
            }

            // A second init after a success returns here, so the client is never rebuilt, even if
            // the configured web client ID has changed.
            if(inited) {
                LLog.w(LL_TAG, "GoogleLogin init already. just ignore.");
                return;
            }

            String webClientID = GlobalConfig.getInstance().getGoogleWebClientID();
            LLog.d(LL_TAG, webClientID);
            // Without a web client ID no ID token can be requested, so init leaves inited false
            // and builds no client.
            if(TextUtils.isEmpty(webClientID)) {
                LLog.e(LL_TAG, "GoogleLogin init failed. google web client id is not set in manager console.");
                return;
            }

            LLog.d(LL_TAG, "begin to call google login component. curr web client id:" + webClientID);

            // Configure sign-in with the default options plus an ID token for the web client ID.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(webClientID)
                    .build();

            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(context, gso);

            inited = true;

        }catch (Exception ex) {
            LLog.e(LL_TAG, "GoogleLogin init failed with exception.", ex);
            inited = false;
        }
    }

    /**
     * Returns true only when the sign-in intent was launched. It returns false when init failed,
     * when Play services were not flagged available, or when anything threw. The actual account
     * arrives later through onLoginResult.
     */
    public boolean callLogin(BaseFragmentActivity activity) {
        try {
            LLog.d(LL_TAG, "GoogleLogin login called.");
            // Clears the previously signed-in account before a new attempt; logout also retries
            // init if the client was never built.
            this.logout(activity);

            if(!inited) {
                LLog.e(LL_TAG, "google login init failed.");
                return false;
            }

            if(isGmsServiceEnable) {
                // The listener must be on the activity's list before the intent starts, or the
                // RC_SIGN_IN result would not reach handleLoginResult.
                activity.getListeners().addListener(activityListener);

                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                UGActivityHelper.startForActivity(activity, signInIntent, RC_SIGN_IN);
                return true;
            }

        }catch (Exception ex) {
            LLog.e(LL_TAG, "GoogleLogin login failed with exception.", ex);
        }

        return false;
    }

    private final IActivityListener activityListener = new DefaultActivityListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            LLog.d(LL_TAG, "GoogleLoginBase onActivityResult called in google login plugin." + "requestCode:" + requestCode);

            if (requestCode == RC_SIGN_IN) {
                handleLoginResult(data);
            }
        }
    };

    /**
     * Retries init with this activity when needed. The sign-out itself is asynchronous, and its
     * completion is only logged.
     */
    public void logout(Activity context) {
        if(!inited) {
            LLog.d(LL_TAG, "google not inited. just call init to retry");
            this.init(context);
        }

        try {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(context, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            LLog.d(LL_TAG, "google logout complete.");
                        }
                    });

        }catch (Exception ex) {
            LLog.e(LL_TAG, "GoogleLogin logout failed with exception.", ex);
        }
    }

    /**
     * A failed or cancelled sign-in makes getResult throw ApiException, which is logged with its
     * status code and reported to the subclass as a null account.
     */
    private void handleLoginResult(Intent data) {
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            GoogleSignInAccount account = task.getResult(ApiException.class);
            LLog.d(LL_TAG, "google login result. open id: " + account.getId() + "; account:" +
                    account.getAccount() + ";" + account.getDisplayName() + ";email:" +
                    account.getEmail());

            this.onLoginResult(account);

        }catch (ApiException ex) {
            LLog.logE(TAG, "login", "google login signInResult fail code = "+
                    ex.getStatusCode(), "handleLoginResult", ex);

            this.onLoginResult(null);
        }
    }

    /**
     * Receives the signed-in account, or null when sign-in failed; called from the activity-result
     * callback.
     */
    protected abstract void onLoginResult(GoogleSignInAccount data);




    /**
     * Stores the result in isGmsServiceEnable as well as returning it, and callLogin reads that
     * flag. An exception returns false and leaves the flag as it was.
     */
    protected static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            isGmsServiceEnable = (code == ConnectionResult.SUCCESS);
            LLog.d(LL_TAG,"isGooglePlayServicesAvailable code = "+code);
            LLog.d(LL_TAG,"isGooglePlayServicesAvailable isGmsServiceEnable = "+isGmsServiceEnable);
            return isGmsServiceEnable;
        }catch (Exception e){
            LLog.d(LL_TAG,"isGooglePlayServicesAvailable Exception="+e.getMessage());
        }
        return false;
    }

    /**
     * Checks whether the AdvertisingIdClient class is present.
     * @return boolean indicating whether the AdvertisingIdClient class can be loaded.
     */
    static boolean isAdvertisingIdClassAvailable() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks whether the device currently has a supported version of Google Play Services
     * installed.
     * @param context Context
     * @return boolean indicating whether the installed Google Play Services version code
     * is at least 17000000.
     */
    static boolean isAdvertisingIdSupported(Context context) {
        try {
            // A device without the Play services package throws here, and the catch turns that
            // into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            int version = packageInfo.versionCode;
            LLog.d(LL_TAG, "isAdvertisingIdSupported versionCode: "+version);
            return version >= 17000000;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses reflection to invoke the getAdvertisingInfo method in the AdvertisingIdClient class with
     * the provided Context.
     * @param context Context
     * @return the Advertising Id Info object as specified by the result of
     * AdvertisingIdClient.getAdvertisingIdInfo (Context)
     */
    static AdvertisingIdClient.Info getAdvertisingIdInfoViaReflection(Context context)
            throws Exception {
        try {
            // Reflectively call the getAdvertisingIdInfo method.
            Class<?> advertisingIdClientClass;
            Method getAdvertisingInfoMethod;
            advertisingIdClientClass = Class.forName(
                    "com.google.android.gms.ads.identifier.AdvertisingIdClient");
            getAdvertisingInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo",
                    Context.class);
            // Checks the method's return type by simple name before invoking it; the static method
            // is then invoked with a null receiver.
            if (!getAdvertisingInfoMethod.getReturnType().getSimpleName().equals("Info")) {
                return null;
            }
            Object info = getAdvertisingInfoMethod.invoke(null, context);
            if (info != null) {
                Class cls = info.getClass();
                Method getId = cls.getMethod("getId");
                Method isLimitAdTrackingEnabled = cls.getMethod("isLimitAdTrackingEnabled");
                // Both accessors must return String and boolean; otherwise null is returned
                // instead of attempting the casts below.
                if (!getId.getReturnType().equals(String.class) || !isLimitAdTrackingEnabled
                        .getReturnType().equals(boolean.class)) {
                    return null;
                }

                String id = (String) getId.invoke(info);
                boolean limitAdTracking = (boolean) isLimitAdTrackingEnabled.invoke(info);

                // Builds a new Info from the extracted id and flag through its public (String,
                // boolean) constructor, rather than casting the returned object.
                Class AdInfoCls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                Constructor constructor = AdInfoCls.getConstructor(String.class, boolean.class);
                return (AdvertisingIdClient.Info)constructor.newInstance(id, limitAdTracking);
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing class, method or constructor, yields null,
            // as does a null result from getAdvertisingIdInfo, so callers must treat null as no
            // advertising info.
            return null;
        }
        return null;
    }

}
