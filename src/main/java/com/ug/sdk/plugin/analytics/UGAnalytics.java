/*
 * Collects analytics plugins and sends every SDK event to all of them. registerPlugin accepts only
 * plugins that implement IAnalytics, skips any whose getClazz() key is already present, and calls
 * init on each new one. The event methods then walk the list in registration order and call the
 * matching IAnalytics method on each plugin. Each per-plugin call sits in its own try/catch, so an
 * exception from one plugin is logged and the others still receive the event. Before forwarding,
 * the five role events copy the logged-in user's uid into the role data when the role's uid is
 * empty.
 */
package com.ug.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.service.login.UGLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UGAnalytics {
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static UGAnalytics instance;

    /**
     * Registered plugin infos keyed by getClazz(); the map is used only to reject a second
     * registration with the same key.
     */
    private final Map<String, PluginInfo> plugins = new HashMap<>();
    /**
     * Plugins in registration order; every dispatch method iterates this list, so earlier
     * registrations receive each event first.
     */
    private final List<IAnalytics> analyticPlugins = new ArrayList<>();

    private UGAnalytics() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UGAnalytics getInstance() {
        if (instance == null) {
            instance = new UGAnalytics();
        }
        return instance;
    }

    public void registerPlugin(Context context, PluginInfo info) {
        // A null info or a null plugin is logged and ignored, leaving both collections unchanged.
        if (info == null || info.getPlugin() == null) {
            LLog.w("UGSDK", "registerPlugin in UGAnalytics failed. plugin is null");
            return;
        }
        // Rejects plugins of other types, so the cast below cannot fail.
        if (!(info.getPlugin() instanceof IAnalytics)) {
            LLog.w("UGSDK", "registerPlugin in UGAnalytics failed. plugin is not implement IAnalytics");
            return;
        }
        // A repeated key is ignored without a log: the plugin is neither added again nor
        // re-initialised, so it never receives an event twice.
        if (!plugins.containsKey(info.getClazz())) {
            plugins.put(info.getClazz(), info);
            IAnalytics analytics = (IAnalytics) info.getPlugin();
            analyticPlugins.add(analytics);
            // init runs after the plugin is stored and outside any try, so if it throws, the
            // exception reaches the caller while the plugin stays registered and still gets later
            // events.
            analytics.init(context, info.getParams());
        }
    }

    /**
     * Notifies each registered plugin in order; with no plugins registered, the loop does nothing.
     */
    public void onInitBegin() {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onInitBegin();
            } catch (Exception e) {
                // Catching per plugin keeps one failing plugin from stopping delivery to the
                // plugins after it, and the logged class name shows which plugin failed.
                LLog.e("UGSDK", "analytic plugin onInitBegin failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    public void onInitSuc() {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onInitSuc();
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onInitSuc failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    public void onLoginBegin() {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onLoginBegin();
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onLoginBegin failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    public void onLogin() {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onLogin();
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onLogin failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * type is forwarded unchanged; no range check is made here.
     */
    public void onRegister(int type) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onRegister(type);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onRegister failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * The same order reference is handed to every plugin in turn.
     */
    public void onPurchaseBegin(UGOrder order) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onPurchaseBegin(order);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onPurchaseBegin failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * Reports a successful purchase with the same per-plugin dispatch and error handling as
     * onPurchaseBegin.
     */
    public void onPurchase(UGOrder order) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onPurchase(order);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onPurchase failed. " + analytics.getClass().getName(), e);
            }
        }
    }


    /**
     * Failure counterpart of onPurchase; the same order reference goes to each plugin.
     */
    public void onPurchaseFailed(UGOrder order) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onPurchaseFailed(order);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onPurchaseFailed failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    // CHECKSTYLE:OFF
    public void onCreateRole(UGRoleData roleData) {
        // The uid fill-in runs inside the loop and changes the caller's roleData, so it takes
        // effect before the first plugin; on later iterations the uid is no longer empty and the
        // inner branch is skipped.
        for (IAnalytics analytics : analyticPlugins) {
            try {
                // A null roleData skips the fill-in but is still forwarded to the plugin as null.
                if (roleData != null && UGLoginManager.getInstance().isUserAlreadyLogin()) {
                    LLog.d("UGSDK", "onCreateRole UserAlreadyLogin");
                    // Fills only a null or zero-length uid, and only when the logged-in user's uid
                    // is non-empty; for example, a role uid of null with a current user uid of
                    // 1001 becomes 1001, and an existing role uid is never overwritten.
                    if (TextUtils.isEmpty(roleData.getUid()) && !TextUtils.isEmpty(UGLoginManager.getInstance().getCurrLoginUser().getUid())) {
                        LLog.d("UGSDK", "onCreateRole doudi");
                        roleData.setUid(UGLoginManager.getInstance().getCurrLoginUser().getUid());
                    }
                }
                // If the fill-in throws, control jumps to the catch and this plugin's onCreateRole
                // is skipped for this event.
                analytics.onCreateRole(roleData);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onCreateRole failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * Applies the same uid fill-in as onCreateRole before forwarding, with the same effect on the
     * caller's object.
     */
    public void onEnterGame(UGRoleData roleData) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                if (roleData != null && UGLoginManager.getInstance().isUserAlreadyLogin()) {
                    LLog.d("UGSDK", "onEnterGame UserAlreadyLogin");
                    if (TextUtils.isEmpty(roleData.getUid()) && !TextUtils.isEmpty(UGLoginManager.getInstance().getCurrLoginUser().getUid())) {
                        LLog.d("UGSDK", "onEnterGame doudi");
                        roleData.setUid(UGLoginManager.getInstance().getCurrLoginUser().getUid());
                    }
                }
                analytics.onEnterGame(roleData);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onEnterGame failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * Applies the same uid fill-in as onCreateRole, then forwards the level-up event.
     */
    public void onLevelup(UGRoleData roleData) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                if (roleData != null && UGLoginManager.getInstance().isUserAlreadyLogin()) {
                    LLog.d("UGSDK", "onLevelup UserAlreadyLogin");
                    if (TextUtils.isEmpty(roleData.getUid()) && !TextUtils.isEmpty(UGLoginManager.getInstance().getCurrLoginUser().getUid())) {
                        LLog.d("UGSDK", "onLevelup doudi");

                        roleData.setUid(UGLoginManager.getInstance().getCurrLoginUser().getUid());
                    }
                }
                analytics.onLevelup(roleData);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onLevelup failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * Applies the same uid fill-in as onCreateRole, then forwards the exit event.
     */
    public void onExitGame(UGRoleData roleData) {
        for (IAnalytics analytics : analyticPlugins) {
            try {

                if (roleData != null && UGLoginManager.getInstance().isUserAlreadyLogin()) {
                    LLog.d("UGSDK", "onExitGame UserAlreadyLogin");
                    if (TextUtils.isEmpty(roleData.getUid()) && !TextUtils.isEmpty(UGLoginManager.getInstance().getCurrLoginUser().getUid())) {
                        LLog.d("UGSDK", "onExitGame doudi");
                        roleData.setUid(UGLoginManager.getInstance().getCurrLoginUser().getUid());
                    }
                }
                analytics.onExitGame(roleData);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onExitGame failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * Applies the same uid fill-in as onCreateRole, then forwards the role-deletion event.
     */
    public void onDelRole(UGRoleData roleData) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                if (roleData != null && UGLoginManager.getInstance().isUserAlreadyLogin()) {
                    LLog.d("UGSDK", "onDelRole UserAlreadyLogin");
                    if (TextUtils.isEmpty(roleData.getUid()) && !TextUtils.isEmpty(UGLoginManager.getInstance().getCurrLoginUser().getUid())) {
                        LLog.d("UGSDK", "onDelRole doudi");
                        roleData.setUid(UGLoginManager.getInstance().getCurrLoginUser().getUid());
                    }
                }
                analytics.onDelRole(roleData);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onDelRole failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * step and keyword go to each plugin as given, with no validation here.
     */
    public void onCompleteTutorial(int step, String keyword) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onCompleteTutorial(step, keyword);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onCompleteTutorial failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * The same key and params references go to every plugin in turn; a null key or map is passed
     * through as is.
     */
    public void onCustomEvent(String key,  Map<String, Object> params) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onCustomEvent(key, params);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onCustomEvent failed. " + analytics.getClass().getName(), e);
            }
        }
    }

    /**
     * extraInfo is handed to each plugin unchanged; with no plugins registered, it goes nowhere.
     */
    public void onSetUserExtraInfo(Map<String, Object> extraInfo) {
        for (IAnalytics analytics : analyticPlugins) {
            try {
                analytics.onSetUserExtraInfo(extraInfo);
            } catch (Exception e) {
                LLog.e("UGSDK", "analytic plugin onSetUserExtraInfo failed. " + analytics.getClass().getName(), e);
            }
        }
    }
}
