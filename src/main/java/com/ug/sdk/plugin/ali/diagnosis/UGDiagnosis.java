/*
 * Network diagnosis support module built on the SLS Android SDK. init reads endpoint, project and
 * credential settings from the params, starts the SDK with network diagnosis turned on, tags it
 * with the device ID and registers callbacks that only log. onLogin and onEnterGame collect user
 * and role fields into roleMap and push the whole map as diagnosis extension data; onEnterGame
 * also sets the SDK user info. Each onStart method launches one probe (HTTP, ping, TCP ping, MTR
 * or DNS) against the given target and only logs the result.
 */
package com.ug.sdk.plugin.ali.diagnosis;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.netspeed.network.Diagnosis;
import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.plugin.support.ISupport;
import com.ug.sdk.service.login.UGLoginManager;

import java.util.HashMap;
import java.util.Map;

public class UGDiagnosis implements ISupport {

    /**
     * Gathers user and role fields across onLogin and onEnterGame and is never cleared, so later
     * calls overwrite keys, earlier keys stay, and the whole map is resent each time.
     */
    private final Map<String, String> roleMap = new HashMap<>();


    /**
     * Calls getString on _diagnosisParams directly, so it must be non-null; all credentials are
     * filled in before SLSAndroid.initialize receives them.
     */
    @Override
    public void init(Context _ctx, UGParams _diagnosisParams) {

        String diagnosisSecretKey = _diagnosisParams.getString("app.diagnosis.secret");
        String deviceID = DeviceUtils.getDeviceID(_ctx);
        String endPoint = _diagnosisParams.getString("app.diagnosis.endpoint");
        String project = _diagnosisParams.getString("app.diagnosis.project");
        String accessKeyId = _diagnosisParams.getString("app.diagnosis.access.id");
        String accessKeySecret = _diagnosisParams.getString("app.diagnosis.access.secret");

        LLog.d("UGSDK", "UGDiagnosis init begin，" +
                "deviceID:" + deviceID + "\n" +
                "endPoint:" + endPoint + "\n" +
                "project:" + project + "\n" +
                "accessKeyId:" + accessKeyId);

        Credentials credentials = new Credentials();
        credentials.endpoint = endPoint;
        credentials.project = project;
        credentials.accessKeyId = accessKeyId;
        credentials.accessKeySecret = accessKeySecret;
        // The diagnosis secret goes into the network-diagnosis sub-credentials, apart from the
        // access key pair set above.
        credentials.getNetworkDiagnosisCredentials().secretKey = diagnosisSecretKey;

        // The configuration lambda turns on the network diagnosis feature during initialisation.
        SLSAndroid.initialize(_ctx, credentials, (Configuration configuration) -> {
            configuration.enableNetworkDiagnosis = true;
        });

        // Gives the SDK the same device ID that was logged above as its device identifier.
        SLSAndroid.setUtdid(_ctx, deviceID);
        // Only logs each feature's producer result.
        SLSAndroid.registerCredentialsCallback((String feature, LogProducerResult result) -> {
            LLog.d("UGSDK", "diagnosis----->feature:" + feature + ",result:" + result.name());
        });

        // Global completion callback that only logs the response.
        NetworkDiagnosis.getInstance().registerCallback(new INetworkDiagnosis.Callback2() {
            @Override
            public void onComplete(INetworkDiagnosis.Response response) {
                LLog.d("UGSDK", "diagnosis----->response:" + response);
            }
        });
    }

    /**
     * Adds userId only when a user is logged in, but pushes roleMap either way, so a call while
     * logged out resends whatever was stored before.
     */
    @Override
    public void onLogin() {
        if (UGLoginManager.getInstance().isUserAlreadyLogin()) {
            roleMap.put("userId", UGLoginManager.getInstance().getCurrLoginUser().getUid());
        }

        setUserExtraInfo();
    }

    @Override
    public void onEnterGame(UGRoleData _roleData) {

        // Null role data is ignored and nothing is updated.
        if (_roleData == null) {
            return;
        }

        // An empty uid keeps the userId from onLogin rather than overwriting it; the other fields
        // are stored as given, and the channel ID becomes text, e.g. 3 becomes "3".
        if (!TextUtils.isEmpty(_roleData.getUid())) {
            roleMap.put("userId", _roleData.getUid());
        }
        roleMap.put("account_id", _roleData.getAccountID());
        roleMap.put("server_id", _roleData.getServerID());
        roleMap.put("role_id", _roleData.getRoleID());
        roleMap.put("channel_id", String.valueOf(_roleData.getChannelID()));
        roleMap.put("server_name", _roleData.getServerName());
        setUserExtraInfo();

        // Apart from the extension map, the SLS user info gets the uid, the channel, and the role
        // and server ids as ext fields.
        UserInfo userInfo = new UserInfo();
        userInfo.uid = _roleData.getUid();
        userInfo.channel = String.valueOf(_roleData.getChannelID());
        userInfo.addExt("role_id", _roleData.getRoleID());
        userInfo.addExt("server_id", _roleData.getServerID());
        SLSAndroid.setUserInfo(userInfo);
    }

    /**
     * Sends the current roleMap as a whole to Diagnosis.updateExtension.
     */
    private void setUserExtraInfo() {
        LLog.d("UGSDK", "setUserExtraInfo suc");
        Diagnosis.updateExtension(roleMap);
    }

    /**
     * Runs an HTTP probe on url, tagged with platform "android"; the result is only logged.
     */
    @Override
    public void onStartHttp(String url) {
        LLog.d("UGSDK", "onStartHttp finial url = " + url);
        INetworkDiagnosis.HttpRequest httpRequest = new INetworkDiagnosis.HttpRequest();
        httpRequest.domain = url;
        // Anonymous HashMap subclass built with one entry.
        httpRequest.extension = new HashMap<String, String>() {{
            put("platform", "android");
        }};
        NetworkDiagnosis.getInstance().http(httpRequest,
                response -> LLog.d("UGSDK",
                        String.format("http result: %s",
                                response.content))
        );
    }

    /**
     * Ping probe against ip with the same platform tag; nothing is logged before it starts, and
     * the result is only logged.
     */
    @Override
    public void onStartPing(String ip) {
        INetworkDiagnosis.PingRequest pingRequest = new INetworkDiagnosis.PingRequest();
        pingRequest.domain = ip;
        pingRequest.extension = new HashMap<String, String>() {{
            put("platform", "android");
        }};
        NetworkDiagnosis.getInstance().ping(pingRequest,
                response -> LLog.d("UGSDK",
                        String.format("ping result: %s",
                                response.content))
        );
    }

    /**
     * TCP ping to ip on the given port, with the platform tag; only the result content is logged.
     */
    @Override
    public void onStartTCP(String ip, int port) {
        INetworkDiagnosis.TcpPingRequest request = new INetworkDiagnosis.TcpPingRequest();
        request.domain = ip;
        request.port = port;
        request.extension = new HashMap<String, String>() {{
            put("platform", "android"
            );
        }};
        NetworkDiagnosis.getInstance().tcpPing(request,
                response -> LLog.d("UGSDK",
                        String.format("tcp ping result: %s",
                                response.content))
        );
    }

    /**
     * MTR route trace toward domain, logged before it starts and when the result arrives.
     */
    @Override
    public void onStartMTR(String domain) {
        LLog.d("UGSDK", "onStartMTR finial url = " + domain);
        INetworkDiagnosis.MtrRequest mtrRequest = new INetworkDiagnosis.MtrRequest();
        mtrRequest.domain = domain;
        mtrRequest.extension = new HashMap<String, String>() {{
            put("platform", "android"
            );
        }};
        NetworkDiagnosis.getInstance().mtr(mtrRequest,
                response -> LLog.d("UGSDK",
                        String.format("mtr result: %s",
                                response.content))
        );
    }

    /**
     * DNS lookup of domain with the platform tag; the result is only logged.
     */
    @Override
    public void onStartDNS(String domain) {
        INetworkDiagnosis.DnsRequest dnsRequest = new INetworkDiagnosis.DnsRequest();
        dnsRequest.domain = domain;
        dnsRequest.extension = new HashMap<String, String>() {{
            put("platform", "android"
            );
        }};
        NetworkDiagnosis.getInstance().dns(dnsRequest,
                response -> LLog.d("UGSDK",
                        String.format("dns result: %s",
                                response.content))
        );
    }
}
