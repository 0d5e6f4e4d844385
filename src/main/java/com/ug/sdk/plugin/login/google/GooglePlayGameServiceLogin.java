/*
 * Runs a Play Games sign-in and exchanges it for an SDK user through the server. init starts the
 * Play Games SDK. registerLoginResult then checks authentication, fetches the current player and
 * requests a server-side access code. It hands the player ID, name and code to verify, which calls
 * UserApi.platformLogin. Both init and registerLoginResult are skipped when the stored
 * google_account_exists flag is true; both also require the Play Games service to be open in
 * GlobalConfig. isInLogin is raised when a flow starts and cleared on success and on each reported
 * failure, and the single stored listener hears the end.
 */
package com.ug.sdk.plugin.login.google;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Google Play game service 登录
 */
public class GooglePlayGameServiceLogin {

    private static final String LL_TAG = "UGSDK";

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static GooglePlayGameServiceLogin instance;

    /**
     * True from the start of registerLoginResult until success or a failure is reported;
     * isInLoginProgress exposes it.
     */
    private volatile boolean isInLogin = false;

    /**
     * Holds the user returned by the last successful server login; it is set on the UI thread.
     */
    private volatile UGUser loginUser = null;

    /**
     * Held weakly so a pending asynchronous sign-in does not keep the activity alive; verify stops
     * if the activity is gone or finishing.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Only one listener is kept: setListener replaces it, and a null listener silences every
     * callback.
     */
    private GooglePlayGameServiceLoginResultListener listener;

    public static GooglePlayGameServiceLogin getInstance() {
        if (instance == null) {
            instance = new GooglePlayGameServiceLogin();
        }
        return instance;
    }

    public void setListener(GooglePlayGameServiceLoginResultListener listener) {
        this.listener = listener;
    }

    public boolean isInLoginProgress() {
        return isInLogin;
    }

    public void init(Application app) {
        try {
            // Accounts already flagged as signed in through the regular Google login skip Play
            // Games entirely, the same check registerLoginResult makes.
            if(!StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "google_account_exists", false)) {
                if(GlobalConfig.getInstance().isGooglePlayGameServiceOpen()) {
                    LLog.d(LL_TAG, "begin to init google play game service sdk...");
                    PlayGamesSdk.initialize(app);
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerLoginResult(final Activity activity) {
        // These early returns leave isInLogin and the listener untouched, so callers get no
        // callback when the service is off or the account flag is set.
        if(GlobalConfig.getInstance().isGooglePlayGameServiceOpen() == false) {
            LLog.d(LL_TAG, "google play game service not open. ignore register login result");
            return;
        }

        if(StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "google_account_exists", false)) {
            LLog.d(LL_TAG, "google play game service ignored. user login with google normal before.");

            return;
        }

        // Raised before any asynchronous work, so isInLoginProgress reports true while the tasks
        // below are pending.
        isInLogin = true;

        activityRef = new WeakReference<>(activity);

        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        // A failed authentication task is treated the same as a player who is not authenticated.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            try {
                boolean isAuthenticated =
                        (isAuthenticatedTask.isSuccessful() &&
                                isAuthenticatedTask.getResult().isAuthenticated());

                if (isAuthenticated) {
                    LLog.d(LL_TAG, "google play game service login successfully.");

                    // Continue with Play Games Services
                    PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(
                            new OnCompleteListener<com.google.android.gms.games.Player>() {
                                @Override
                                public void onComplete(Task<com.google.android.gms.games.Player> task) {
                                    // A failed player request ends the flow as a failure.
                                    if (!task.isSuccessful()) {
                                        LLog.e(LL_TAG, "GooglePlayGameServiceLogin failed. get current player failed.");
                                        isInLogin = false;
                                        if(listener != null) {
                                            listener.onLoginFailed();
                                        }
                                        return;
                                    }
                                    String playerId = task.getResult().getPlayerId();
                                    String playerDisplayName = task.getResult().getDisplayName();

                                    LLog.d(LL_TAG, "google play game service login result. playerID:" +
                                            playerId + ";playerName:" + playerDisplayName);

                                    String webClientID = GlobalConfig.getInstance().getGoogleWebClientID();
                                    if (TextUtils.isEmpty(webClientID)) {
                                        LLog.e(LL_TAG ,"GooglePlayGameServiceLogin failed. google web client id is not set in manager console.");
                                        isInLogin = false;
                                        if(listener != null) {
                                            listener.onLoginFailed();
                                        }
                                        return;
                                    }

                                    LLog.d(LL_TAG, "begin to requestServerSideAccess..." + webClientID);
                                    // Requests a server auth code for the web client ID without
                                    // forcing a token refresh; the code is passed to verify as
                                    // serverToken.
                                    gamesSignInClient.requestServerSideAccess(webClientID, false)
                                            .addOnCompleteListener(accessTask -> {
                                                if (accessTask.isSuccessful()) {
                                                    verify(playerId, playerDisplayName, accessTask.getResult());
                                                }else {
                                                    LLog.e(LL_TAG ,"GooglePlayGameServiceLogin failed. requestServerSideAccess failed");
                                                    isInLogin = false;
                                                    if(listener != null) {
                                                        listener.onLoginFailed();
                                                    }
                                                }
                                            });
                                }
                            });
                } else {
                    LLog.w(LL_TAG, "google play game service login failed or canceled.");
                    isInLogin = false;

                    if(listener != null) {
                        listener.onLoginFailed();
                    }
                }

            }catch (Exception ex) {
                // Only exceptions thrown directly in this listener land here; the nested player
                // and access callbacks run later and report their own failures.
                isInLogin = false;
                if(listener != null) {
                    listener.onLoginFailed();
                }
                LLog.e("google play game service login failed with exception:", ex.getMessage(), ex);
            }
        });

    }

    /**
     * 进行登录
     * @param serverToken server side access之后获得的验证token
     */
    private void verify(String openid, String name, String serverToken) {
        // activityRef is set by registerLoginResult, so verify can run only after that call has
        // stored an activity.
        Activity context = activityRef.get();
        if(context == null || context.isFinishing()) {
            LLog.e(LL_TAG, "GooglePlayGameServiceLogin verify failed. activity is null");
            isInLogin = false;
            if(listener != null) {
                listener.onLoginFailed();
            }

            return ;
        }

        LLog.d(LL_TAG, "begin to call verify in google play service login component");

        // Extra login data for the server: the access code, plus googleAccountType set to game.
        JSONObject extendObj = new JSONObject();
        try{
            extendObj.put("serverToken", serverToken);
            extendObj.put("googleAccountType", "game");

        }catch (Exception ex) {
            // A failed put is only logged; the login still goes ahead with whatever the JSON
            // already holds.
            LLog.e("verify failed with exception:", ex.getMessage(), ex);
        }

        // Sends the player ID as openid and the display name as name, an empty third field, and
        // the device ID read through the still-live activity.
        UserApi.platformLogin(Constants.LoginType.Google,
                openid, name, "",
                extendObj.toString(), DeviceUtils.getDeviceID(context), new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        // Cleared on the callback thread before posting, so isInLoginProgress can
                        // already report false before the listener hears of success.
                        isInLogin = false;

                        // The SDK-wide login notification and the listener call both run on the UI
                        // thread of the activity captured above.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginUser = data;

                                SDKManager.getInstance().onLoginSuccess(data.getAccountType(), data);

                                if(listener != null) {
                                    listener.onLoginSuccess(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LLog.e(LL_TAG, "GooglePlayGameServiceLogin failed. code:" + code + "; msg:" + msg);
                        isInLogin = false;

                        // Failures from the server are likewise delivered to the listener on the
                        // UI thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LLog.w(LL_TAG, "GooglePlayGameServiceLogin failed." + msg);

                                if(listener != null) {
                                    listener.onLoginFailed();
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Receives the end of a flow started by registerLoginResult. Failures include a cancelled or
     * failed sign-in, a missing web client ID, a failed access request, a closed activity and a
     * server rejection.
     */
    public interface GooglePlayGameServiceLoginResultListener {

        void onLoginSuccess(UGUser user);

        /**
         * 登录失败，包括取消登录
         */
        void onLoginFailed();
    }
}
