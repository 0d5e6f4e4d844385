/*
 * Loads plugin descriptions from a JSON array supplied by the native library, decrypts it first
 * when it does not look like JSON, and creates each top-level plugin by reflection.
 * initLoggerPlugins and initPlugins share the static plugins list, and whichever runs first loads
 * it, so logger plugins can be registered early and then skipped by initPlugins. initPlugins hands
 * each created plugin to the manager for its type, records the list in GlobalConfig and then
 * initialises the login manager. resetPlugins later reads that recorded list to register the pay
 * plugins again.
 */
package com.ug.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.AESUtils;
import com.ug.sdk.common.utils.ClassUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.plugin.ad.UGAd;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.plugin.channel.UGChannel;
import com.ug.sdk.plugin.logger.ILogger;
import com.ug.sdk.plugin.logger.UGLogger;
import com.ug.sdk.plugin.login.UGLogin;
import com.ug.sdk.plugin.pay.UGPay;
import com.ug.sdk.plugin.share.UGShare;
import com.ug.sdk.plugin.support.UGSupport;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.so.UGSDKNative;
import com.ug.sdk.ui.base.ActivityListeners;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>{@link UGPlugins}</code>
 * 插件配置的管理类
 *
 */
public class UGPlugins {

    private static final String TAG = ApplicationHolder.class.getName();
    private static UGPlugins instance;
    /**
     * Created on first request by getActivityListeners and not otherwise used by this class.
     */
    private ActivityListeners activityListeners;

    private UGPlugins() {
    }

    public static UGPlugins getInstance() {
        if (null == instance) {
            instance = new UGPlugins();
        }
        return instance;
    }

    public ActivityListeners getActivityListeners() {
        if (null == activityListeners) {
            activityListeners = new ActivityListeners();
        }
        return activityListeners;
    }

    /**
     * Static and loaded once, by whichever init method runs first; it is never reloaded, so both
     * methods work on the same PluginInfo objects and plugin instances.
     */
    private static List<PluginInfo> plugins;

    /**
     * 读取插件配置并注册其中的 logger 插件
     */
    public void initLoggerPlugins(Context context) {
        // loadFromFile differs from loadFromSoFile only in not logging the raw configuration
        // content.
        if (plugins == null) {
            plugins = this.loadFromFile(context);
        }
        if (!plugins.isEmpty()) {
            for (PluginInfo p : plugins) {
                if ("logger".equals(p.getType())) {
                    IPlugin plugin = p.getPlugin();
                    // A null instance fails this test, so only logger entries with a created
                    // ILogger are registered.
                    if (plugin instanceof ILogger) {
                        UGLogger.getInstance().registerPlugin(context, p);
                    }
                }
            }
        }
    }

    /**
     * 初始化插件
     */
    public void initPlugins(Context context) {
        if (plugins == null) {
            // If initLoggerPlugins ran first, the list loaded then is reused here along with the
            // instances it already created.
            plugins = this.loadFromSoFile(context);
        }

        StringBuilder summary = new StringBuilder("register plugin finished: ");
        List<PluginInfo> instancedPlugins = new ArrayList<PluginInfo>();

        for (PluginInfo p : plugins) {
            // An entry whose class was empty or could not be created is skipped and is not
            // recorded in GlobalConfig.
            if (p.getPlugin() == null) {
                LLog.e("UGSDK", "plugin instance failed." + p.getClazz());
                continue;
            }

            // logger 已经在 initLoggerPlugins 中注册
            if (!TextUtils.isEmpty(p.getType()) && p.getType().contentEquals("logger")) {
                instancedPlugins.add(p);
                continue;
            }

            String pluginType = p.getType() + "; class:" + p.getClazz();
            LLog.d("register a new plugin type:" + pluginType);
            // For example, a pay entry with class com.example.Pay appends "pay;
            // class:com.example.Pay; " to the summary.
            summary.append(pluginType).append("; ");

            instancedPlugins.add(p);

            // Types are matched exactly. An unknown type is still added to instancedPlugins and
            // GlobalConfig but goes to no manager.
            if ("pay".equals(p.getType())) {
                // 支付
                UGPay.getInstance().registerPlugin(context, p);
            } else if ("analytics".equals(p.getType())) {
                // 数据上报
                UGAnalytics.getInstance().registerPlugin(context, p);
            } else if ("ad".equals(p.getType())) {
                // 广告
                UGAd.getInstance().registerPlugin(context, p);
            } else if ("login".equals(p.getType())) {
                // 用户登录
                UGLogin.getInstance().registerPlugin(context, p);
            } else if ("channel".equals(p.getType())) {
                // 渠道
                UGChannel.getInstance().registerPlugin(context, p);
            } else if ("support".equals(p.getType())) {
                // 客服
                UGSupport.getInstance().registerPlugin(context, p);
            } else if ("share".equals(p.getType())) {
                // 分享
                UGShare.getInstance().registerPlugin(context, p);
            } else {
                LLog.d("UGSDK", "there is no plugin");
            }
        }

        // 缓存所有已实例化的 plugin 信息
        GlobalConfig.getInstance().setPluginList(instancedPlugins);

        // The summary lists every type and class that was registered, excluding logger entries and
        // entries that were skipped.
        LLog.log(TAG, "init", summary.toString(), "initPlugins");
        Log.d(TAG, "init plugin success");

        // 初始化登录管理
        UGLoginManager.getInstance().init(context);
    }

    /**
     * 从 so 文件中 加载 plugin
     *
     * @param context
     * @return plugin 列表
     */
    private List<PluginInfo> loadFromSoFile(Context context) {
        // 获取 so 文件中 plugins 相关配置
        String content = UGSDKNative.getUGPluginsPropJsonData(null, null);
        LLog.d("UGSDK", "content :" + content);
        // Empty native content gives an empty list, so initPlugins registers nothing but still
        // records an empty list and initialises login.
        if (TextUtils.isEmpty(content)) {
            List<PluginInfo> plugins = new ArrayList<PluginInfo>();
            LLog.w("UGSDK", "there is no plugin in ug_plugins.json");
            return plugins;
        }

        List<PluginInfo> plugins = new ArrayList<PluginInfo>();
        try {
            // Content whose trimmed text does not start with "{" or "[" is decrypted with the key
            // from the ug_decode_cfg_key string resource before parsing.
            if (!(content.trim().startsWith("{") || content.trim().startsWith("["))) {
                // 非 JSON 格式时视为加密配置，先解密
                content = AESUtils.decrypt(content, ResourceUtils.getString(context, "R.string.ug_decode_cfg_key"));
            }

            // Content must be an array; content starting with "{" makes this constructor throw
            // JSONException, and the method then returns an empty list.
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                // Top-level entries are created as instances. Entries that fail to parse come back
                // as null and are dropped.
                PluginInfo p = this.parsePlugin(array.getJSONObject(i), true);
                if (p != null) {
                    plugins.add(p);
                }
            }
        } catch (JSONException e) {
            // Entries added before the failing one are still returned.
            LLog.e("UGSDK", "loadFromFile failed: " + e);
        }
        return plugins;
    }

    /**
     * 从 so 文件中 加载 plugin，不输出配置内容
     *
     * @param context
     * @return plugin 列表
     */
    private List<PluginInfo> loadFromFile(Context context) {
        String content = UGSDKNative.getUGPluginsPropJsonData(null, null);
        if (TextUtils.isEmpty(content)) {
            List<PluginInfo> plugins = new ArrayList<PluginInfo>();
            LLog.w("UGSDK", "there is no plugin in ug_plugins.json");
            return plugins;
        }

        List<PluginInfo> plugins = new ArrayList<PluginInfo>();
        try {
            if (!(content.trim().startsWith("{") || content.trim().startsWith("["))) {
                // 非 JSON 格式时视为加密配置，先解密
                content = AESUtils.decrypt(content, ResourceUtils.getString(context, "R.string.ug_decode_cfg_key"));
            }

            // Same array rule as in loadFromSoFile: an object at the top level throws
            // JSONException and gives an empty list.
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                PluginInfo p = this.parsePlugin(array.getJSONObject(i), true);
                if (p != null) {
                    plugins.add(p);
                }
            }
        } catch (JSONException e) {
            LLog.e("UGSDK", "loadFromFile failed: " + e);
        }
        return plugins;
    }

    /**
     * 解析 PluginInfo
     *
     * @param jObj
     * @param isNewInstance 是否创建插件实例
     * @return 解析失败时为 null
     */
    private PluginInfo parsePlugin(JSONObject jObj, boolean isNewInstance) {
        // optString gives an empty string for missing keys, so type, class and name are never null
        // here.
        try {
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setType(jObj.optString("type"));
            pluginInfo.setClazz(jObj.optString("class"));
            pluginInfo.setName(jObj.optString("name"));

            JSONObject paramsObj = jObj.optJSONObject("params");
            if (paramsObj != null) {
                UGParams pParams = new UGParams();
                Iterator<String> it = paramsObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = paramsObj.optString(key, null);
                    pParams.put(key, value);
                }
                pluginInfo.setParams(pParams);
            }

            JSONArray children = jObj.optJSONArray("children");
            if (children != null) {
                List<PluginInfo> pChildren = new ArrayList<PluginInfo>();
                for (int i = 0; i < children.length(); i++) {
                    // Children are parsed recursively with isNewInstance false, so they carry
                    // configuration only and get no plugin instance.
                    PluginInfo p = this.parsePlugin(children.getJSONObject(i), false);
                    if (p != null) {
                        pChildren.add(p);
                    }
                }
                pluginInfo.setChildren(pChildren);
            }

            // The class is created through its no-argument constructor and cast to IPlugin. A
            // class that is not an IPlugin throws here, and the whole entry becomes null.
            if (isNewInstance && !TextUtils.isEmpty(pluginInfo.getClazz())) {
                IPlugin iPlugin = (IPlugin) ClassUtils.doNoArgsInstance(pluginInfo.getClazz());
                pluginInfo.setPlugin(iPlugin);
            }
            return pluginInfo;
        } catch (Exception e) {
            // Returning null makes the caller drop this entry and keep the others.
            LLog.e("UGSDK", "parse plugin with exception:" + jObj.toString());
            LLog.e("UGSDK", e.toString());
            return null;
        }
    }

    public void resetPlugins(Context context) {
        // Reads the list recorded by initPlugins, so it only covers plugins that were created
        // there.
        List<PluginInfo> plugins = GlobalConfig.getInstance().getPluginList();
        if (!plugins.isEmpty()) {
            for (PluginInfo p : plugins) {
                // resetRegisterPlugin is called once for each pay entry, so two pay entries reset
                // the pay manager twice.
                if ("pay".equals(p.getType())) {
                    // 支付
                    UGPay.getInstance().resetRegisterPlugin(context);
                }
            }
        }

        LLog.log(TAG, "init", "init reset finish", "resetPlugins");
        Log.d(TAG, "reset plugin success");
        // 初始化登录管理
        UGLoginManager.getInstance().init(context);
    }
}
