/*
 * Keeps one process-wide list of support plugins and forwards login, enter-game and
 * network-diagnostic events to each of them in registration order. Registration works like the
 * share registry: the PluginInfo must wrap an ISupport, duplicates by class key are ignored, and
 * init is called once on first registration. Each forwarded call is wrapped per plugin, so an
 * Exception is logged and the remaining plugins still run. onEnterGame reads login state from
 * UGLoginManager to fill in a missing role uid, and onStartHttp rewrites or drops the URL before
 * any plugin sees it.
 */
package com.ug.sdk.plugin.support;

import android.content.Context;
import android.text.TextUtils;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.service.login.UGLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UGSupport {
    private static UGSupport instance;

    /**
     * Used only to reject a second registration with the same getClazz() key; supportPlugins
     * decides who is called and in what order.
     */
    private final Map<String, PluginInfo> plugins = new HashMap<>();
    private final List<ISupport> supportPlugins = new ArrayList<>();
    private UGSupport(){}

    public static UGSupport getInstance() {
        if(instance == null)
            instance = new UGSupport();
        return instance;
    }

    /**
     * 注册用于支持的插件
     * @param plugin
     */
    public void registerPlugin(Context context, PluginInfo plugin){
        if(plugin == null || plugin.getPlugin() == null){
            LLog.w("UGSDK", "registerPlugin in UGSupport failed. plugin is null");
            return;
        }
        if(!(plugin.getPlugin() instanceof ISupport)){
            LLog.w("UGSDK", "registerPlugin in UGSupport failed. plugin is not implement ISupport");
            return;
        }
        // A PluginInfo whose getClazz() key is already present is skipped, so init never runs
        // twice for the same key.
        if(!plugins.containsKey(plugin.getClazz())){
            plugins.put(plugin.getClazz(), plugin);
            ISupport support = (ISupport) plugin.getPlugin();
            supportPlugins.add(support);
            support.init(context, plugin.getParams());
        }
    }

    public void onLogin() {
        for (ISupport iSupport : supportPlugins) {
            try {
                iSupport.onLogin();
            } catch (Exception e) {
                LLog.e("UGSDK", "support plugin onLogin failed." + iSupport.getClass().getName());
            }
        }
    }

    public void onEnterGame(UGRoleData roleInfo) {
        for (ISupport iSupport : supportPlugins) {
            try {
                // When a user is logged in, an empty role uid is filled from the current login
                // user before dispatch. This changes the caller's UGRoleData object, and because
                // it sits inside the loop, the first plugin's pass already fills it for the rest.
                if(roleInfo != null
                        && UGLoginManager.getInstance().isUserAlreadyLogin()){
                    LLog.d("UGSDK", "onEnterGame UserAlreadyLogin");
                    if(TextUtils.isEmpty(roleInfo.getUid())
                            && !TextUtils.isEmpty(UGLoginManager.getInstance().getCurrLoginUser().getUid())){
                        LLog.d("UGSDK", "onEnterGame doudi");
                        roleInfo.setUid(UGLoginManager.getInstance().getCurrLoginUser().getUid());
                    }
                }
                // A null roleInfo skips the uid fill and is passed to every plugin as null.
                iSupport.onEnterGame(roleInfo);
            } catch (Exception e) {
                LLog.e("UGSDK", "support plugin onEnterGame failed." + iSupport.getClass().getName());
            }
        }
    }

    /**
     * A null or empty URL is only logged, and no plugin is called.
     */
    public void onStartHttp(String url) {
        if(TextUtils.isEmpty(url))
            LLog.e("UGSDK", url + " is not support onStartHttpPing.");
        else {
            for (ISupport iSupport : supportPlugins) {
                try {
                    if(url.startsWith("https")){
                        iSupport.onStartHttp(url);
                    }else if(url.startsWith("http")){
                        iSupport.onStartHttp(url.replaceFirst("http", "https"));
                    }
                } catch (Exception e) {
                    LLog.e("UGSDK", "support plugin onStartHttpPing failed." + iSupport.getClass().getName());
                }
            }
        }
    }


    public void onStartPing(String ip) {
        // Unlike onStartHttp, the ping, TCP, MTR and DNS calls pass their arguments through
        // unchecked, so null or empty values reach the plugins as given.
        for (ISupport iSupport : supportPlugins)
            try{
                iSupport.onStartPing(ip);
            }catch (Exception e){
                LLog.e("UGSDK", "support plugin onStartPing failed." + iSupport.getClass().getName());
            }
    }


    public void onStartTCP(String domain, int port) {
        for (ISupport iSupport : supportPlugins)
            try{
                iSupport.onStartTCP(domain, port);
            }catch (Exception e){
                LLog.e("UGSDK", "support plugin onStartTCP failed." + iSupport.getClass().getName());
            }
    }

    public void onStartMTR(String domain) {
        for (ISupport iSupport : supportPlugins)
            try{
                iSupport.onStartMTR(domain);
            }catch (Exception e){
                LLog.e("UGSDK", "support plugin onStartMTR failed." + iSupport.getClass().getName());
            }
    }

    public void onStartDNS(String domain) {
        for (ISupport iSupport : supportPlugins)
            try{
                iSupport.onStartDNS(domain);
            }catch (Exception e){
                LLog.e("UGSDK", "support plugin onStartDNS failed." + iSupport.getClass().getName());
            }
    }

}
