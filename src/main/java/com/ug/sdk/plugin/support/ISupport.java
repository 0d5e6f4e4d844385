/*
 * Plugin contract for support and diagnostics: the plugin is told about login and entering the
 * game, and is asked to run HTTP, ping, TCP, MTR and DNS checks against a target.
 */
package com.ug.sdk.plugin.support;

import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.plugin.IPlugin;

public interface ISupport extends IPlugin {
    String TYPE = "support";
    /**
     *  login success
     */
    void onLogin();

    /**
     * onEnterGame
     * @param data RoleInfo
     */
    void onEnterGame(UGRoleData data);

    /**
     * http ping
     * @param address url
     */
    void onStartHttp(String address);

    /**
     * begin ping
     * @param ip ip address
     */
    void onStartPing(String ip);

    /**
     * tcpping
     * @param domain
     * @param port
     */
    void onStartTCP(String domain, int port);

    /**
     * mtr
     * @param domain
     */
    void onStartMTR(String domain);

    /**
     * dns
     * @param domain
     */
    void onStartDNS(String domain);
}
