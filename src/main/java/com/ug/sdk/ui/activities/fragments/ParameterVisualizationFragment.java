/*
 * Shows a diagnostics screen that lists SDK configuration, device values and plugin definitions in
 * a RecyclerView grouped under section rows, and copies the plugin configuration JSON to the
 * clipboard. The constructor starts a background HTTP probe whose outcome is kept in the volatile
 * isConnectedToGoogle flag. onCreateView wires the views and then builds the list once, so the
 * network row shows whatever the probe had recorded at that moment. Each ParameterItem carries a
 * numeric row kind for ParameterVisualAdapter: in this code 0 marks section titles, 1 the Basic
 * flags, 2 key/value entries, 3 a plugin's JSON and 4 a plugin-type subheading. Both the back
 * button and the copy action leave the screen through flowCallback.
 */
package com.ug.sdk.ui.activities.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.so.UGSDKNative;
import com.ug.sdk.ui.activities.adapter.ParameterVisualAdapter;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.beans.ParameterItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParameterVisualizationFragment extends BaseFragment {
    private RecyclerView recyclerView;

    public interface IParameterVisualizationFlowCallback {
        void onCloseParameterVisualization();
    }

    private IParameterVisualizationFlowCallback flowCallback;
    private ParameterVisualAdapter adapter;

    /**
     * Written by the probe thread and read on the UI thread, hence volatile. It starts false, so
     * the network row reads false until the probe finishes.
     */
    private volatile boolean isConnectedToGoogle = false;

    /**
     * The probe starts at construction, before any view exists, which gives it time to finish
     * before buildParameterList reads the flag. Each new instance starts its own thread.
     */
    public ParameterVisualizationFragment() {
        requestToGoogle();
    }

    public void setFlowCallback(IParameterVisualizationFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_parameter_visualization"), container, false);
        initViews(view);
        // setupRecyclerView uses the recyclerView field assigned in initViews, so initViews must
        // run first.
        setupRecyclerView();
        return view;
    }

    private void initViews(View view) {
        // 返回按钮
        ImageView backButton = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_parameter_visualization_back"));
        backButton.setOnClickListener(v -> {
            if (flowCallback != null) {
                flowCallback.onCloseParameterVisualization();
            }
        });

        // 复制按钮
        Button copyButton = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_parameter_visualization_copy"));
        // Copying also closes the screen afterwards, except in one case described in
        // copyToClipboard.
        copyButton.setOnClickListener(v -> {
            copyToClipboard();
        });

        // RecyclerView
        recyclerView = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_parameter_visualization_list_view"));
    }

    private void setupRecyclerView() {
        // The list is a snapshot taken once per view creation. Values that change later, such as
        // the probe result, appear only when the view is created again.
        List<ParameterItem> dataList = buildParameterList();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ParameterVisualAdapter(activity, dataList);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private List<ParameterItem> buildParameterList() {
        List<ParameterItem> items = new ArrayList<>();

        // 根据实际数据构建ParameterItem列表
        items.add(new ParameterItem("Basic", "", 0));
        // The "" + concatenation turns each boolean into the text "true" or "false" for display.
        items.add(new ParameterItem("沙盒环境", "" + GlobalConfig.getInstance().getIsSandBox(), 1));
        items.add(new ParameterItem("韩国包", "" + GlobalConfig.getInstance().isKoreanChannel(), 1, true));
        items.add(new ParameterItem("韩国包检测", "" + GlobalConfig.getInstance().isKoreanChannelAutoCheck(), 1));
        items.add(new ParameterItem("协议开关", "" + GlobalConfig.getInstance().isLocalProtocolOpen(), 1));
        items.add(new ParameterItem("游客开关", "" + GlobalConfig.getInstance().isTouristPaymentOpen(), 1));
        items.add(new ParameterItem("苹果登录", "" + GlobalConfig.getInstance().isAppleLoginOpen(), 1));
        items.add(new ParameterItem("横屏开关", "" + GlobalConfig.getInstance().isOrientationLandscape(), 1));
        items.add(new ParameterItem("google服务框架", "" + isGooglePlayServices(activity), 1));
        items.add(new ParameterItem("海外网络是否联通", "" + isConnectedToGoogle(), 1));
        
        // UG Dev
        items.add(new ParameterItem("UG-DEV", "", 0));
        items.add(new ParameterItem("session", GlobalConfig.getInstance().getAppSessionId(), 2));
        items.add(new ParameterItem("app.id", GlobalConfig.getInstance().getAppID(), 2));
        items.add(new ParameterItem("app.key", GlobalConfig.getInstance().getAppKey(), 2));
        items.add(new ParameterItem("ug.server.url.sandbox", GlobalConfig.getInstance().getLocalConfig("ug.server.url.sandbox"), 2));
        items.add(new ParameterItem("ug.server.url", GlobalConfig.getInstance().getLocalConfig("ug.server.url"), 2));
        items.add(new ParameterItem("ug.customer.service.url", GlobalConfig.getInstance().getCustomerServiceBaseUrl(), 2));
        items.add(new ParameterItem("afid", DeviceUtils.getAfid(), 2));
        items.add(new ParameterItem("fcm", DeviceUtils.getFcmToken(), 2));
        
        // Octopus
        items.add(new ParameterItem("Octopus", "", 0));
        // The Octopus values are read from the app's key-value store under these keys rather than
        // from GlobalConfig.
        items.add(new ParameterItem("channel", StoreUtils.getString(activity, "octopus_channelId"), 2));
        items.add(new ParameterItem("app.id", StoreUtils.getString(activity, "octopus_appId"), 2));
        items.add(new ParameterItem("secret", StoreUtils.getString(activity, "octopus_secret"), 2));
        items.add(new ParameterItem("host", StoreUtils.getString(activity, "octopus_host"), 2));
        items.add(new ParameterItem("language", StoreUtils.getString(activity, "octopus_language"), 2));
        items.add(new ParameterItem("openlog", StoreUtils.getString(activity, "octopus_open_log"), 2));

        // Common
        items.add(new ParameterItem("Common", "", 0));
        items.add(new ParameterItem("package.name", activity.getPackageName(), 2));
        items.add(new ParameterItem("device.id", DeviceUtils.getDeviceID(activity), 2));
        items.add(new ParameterItem("app.version", GlobalConfig.getInstance().getAppVersionName(), 2));
        items.add(new ParameterItem("app.code", GlobalConfig.getInstance().getAppVersionCode(), 2));
        items.add(new ParameterItem("sdk.version", GlobalConfig.getInstance().getLocalSDKVersionName(), 2));
        items.add(new ParameterItem("sdk.build.version", GlobalConfig.getInstance().getLocalSDKVersionCode(), 2));

        // Plugins
        items.add(new ParameterItem("Plugins", "", 0));
        addPluginItems(items);

        return items;
    }

    /**
     * Emits a kind-4 type subheading whenever a plugin's type differs from the previous plugin's
     * type, so grouping follows the list order. For example, types A, A, B, A produce the headings
     * A, B, A. Each plugin then gets a "type-name" row with its class, followed by a kind-3 JSON
     * row unless buildFullPluginJson returned an empty string.
     */
    private void addPluginItems(List<ParameterItem> items) {
        List<PluginInfo> plugins = GlobalConfig.getInstance().getPluginList();
        String lastType = "";

        for (PluginInfo plugin : plugins) {
            if (!lastType.equals(plugin.getType())) {
                items.add(new ParameterItem(plugin.getType(), "", 4));
                lastType = plugin.getType();
            }

            items.add(new ParameterItem(plugin.getType() + "-" + plugin.getName(), plugin.getClazz(), 2));

            // 构建完整的JSON对象
            String fullPluginJson = buildFullPluginJson(plugin);
            if (!fullPluginJson.isEmpty()) {
                items.add(new ParameterItem("plugin", fullPluginJson, 3));
            }
        }
    }

    /**
     * 构建插件的完整JSON对象
     *
     * @param plugin 插件信息
     * @return 完整的JSON字符串
     */
    private String buildFullPluginJson(PluginInfo plugin) {
        // Serializes type, name, class and params for the plugin and for each direct child, with
        // an indent of 2. Children of children are not included. Any JSONException makes the whole
        // method return an empty string, which addPluginItems treats as "skip the JSON row".
        try {
            JSONObject pluginJson = new JSONObject();

            // 基本属性
            pluginJson.put("type", plugin.getType());
            pluginJson.put("name", plugin.getName());
            pluginJson.put("class", plugin.getClazz());

            // params字段
            if (plugin.getParams() != null) {
                // Params are normalized through their toString text. If that text parses as a JSON
                // object, it is nested as an object. If it does not parse and is neither blank nor
                // "{}", it is stored as a plain string; for example, the text a=1 becomes the
                // string "a=1". Blank text falls back to an empty object.
                String paramsString = plugin.getParams().toString();
                try {
                    JSONObject paramsJson = new JSONObject(paramsString);
                    pluginJson.put("params", paramsJson);
                } catch (JSONException e) {
                    if (!paramsString.trim().isEmpty() && !paramsString.equals("{}")) {
                        pluginJson.put("params", paramsString);
                    } else {
                        pluginJson.put("params", new JSONObject());
                    }
                }
            } else {
                pluginJson.put("params", new JSONObject());
            }

            // children字段
            if (plugin.getChildren() != null && !plugin.getChildren().isEmpty()) {
                JSONArray childrenArray = new JSONArray();
                for (PluginInfo child : plugin.getChildren()) {
                    JSONObject childJson = new JSONObject();
                    childJson.put("type", child.getType());
                    childJson.put("name", child.getName());
                    childJson.put("class", child.getClazz());

                    // 子插件的params
                    if (child.getParams() != null) {
                        // Child params follow the same normalization rule as the parent's params
                        // above.
                        String childParamsString = child.getParams().toString();
                        try {
                            JSONObject childParamsJson = new JSONObject(childParamsString);
                            childJson.put("params", childParamsJson);
                        } catch (JSONException e) {
                            if (!childParamsString.trim().isEmpty() && !childParamsString.equals("{}")) {
                                childJson.put("params", childParamsString);
                            } else {
                                childJson.put("params", new JSONObject());
                            }
                        }
                    } else {
                        childJson.put("params", new JSONObject());
                    }

                    childrenArray.put(childJson);
                }
                pluginJson.put("children", childrenArray);
            }

            // 返回格式化的JSON字符串
            return pluginJson.toString(2);

        } catch (JSONException e) {
            LLog.e("UGSDK", "Error building full plugin JSON", e);
            return "";
        }
    }

    /**
     * Copies the plugin configuration returned by UGSDKNative.getUGPluginsPropJsonData, not the
     * rows shown in the list. If the data is null or blank, only a tip is shown. Any exception
     * while formatting or copying is logged and shown as a tip with its message.
     */
    private void copyToClipboard() {
        try {
            String jsonData = UGSDKNative.getUGPluginsPropJsonData(null, null);
            if (jsonData == null || jsonData.trim().isEmpty()) {
                ResourceUtils.showTip(activity, "插件配置文件为空");
                return;
            }

            String displayContent = formatJsonContent(jsonData);

            // The clipboard receives the pretty-printed text when formatJsonContent could parse
            // the data, and the raw text otherwise.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("UG Plugins Config", displayContent);
            clipboard.setPrimaryClip(clip);

            ResourceUtils.showTip(activity, "插件配置已复制到剪贴板");
            LLog.d("UGSDK", "Copied plugins config: " + displayContent);

        } catch (Exception e) {
            LLog.e("UGSDK", "Error copying plugins config to clipboard", e);
            ResourceUtils.showTip(activity, "复制失败: " + e.getMessage());
        }

        // 关闭界面
        if (flowCallback != null) {
            // Reached after a successful copy or a caught exception, but not after the empty-data
            // early return, which leaves the screen open.
            flowCallback.onCloseParameterVisualization();
        }
    }

    /**
     * 格式化JSON内容，添加缩进和换行
     *
     * @param jsonContent 原始JSON内容
     * @return 格式化后的JSON内容
     */
    private String formatJsonContent(String jsonContent) {
        // Chooses a parser from the first non-whitespace character: "[" for an array, "{" for an
        // object, and the result is re-serialized with an indent of 2. For example, {"a":1}
        // becomes "a": 1 on its own indented line inside braces. Any other text, or text that
        // fails to parse, is returned unchanged.
        try {
            // 尝试解析为JSON数组
            if (jsonContent.trim().startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonContent);
                return jsonArray.toString(2); // 格式化输出，缩进2个空格
            }

            // 尝试解析为JSON对象
            if (jsonContent.trim().startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonContent);
                return jsonObject.toString(2);
            }

            // 既不是JSON数组也不是JSON对象，返回原始内容
            return jsonContent;
        } catch (JSONException e) {
            LLog.w("UGSDK", "Failed to format JSON, returning original content", e);
            return jsonContent;
        }
    }

    /**
     * 计算JSON对象中的项目数量
     *
     * @param jsonObject JSON对象
     * @return 项目数量
     */
    private int countJsonItems(JSONObject jsonObject) {
        // Each key counts 1, plus the recursive count of a nested object. Array elements add their
        // own key count when they are objects, and 1 otherwise. For example,
        // {"a":{"b":1},"c":[1,{"d":2}]} gives a+b = 2 and c+1+d = 3, so 5 in total. A
        // JSONException stops counting and returns the partial total.
        int count = 0;
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                count++;
                String key = keys.next();
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    count += countJsonItems((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.length(); i++) {
                        Object item = array.get(i);
                        if (item instanceof JSONObject) {
                            count += countJsonItems((JSONObject) item);
                        } else {
                            count++;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LLog.e("UGSDK", "Error counting JSON items", e);
        }
        return count;
    }

    /**
     * 检查Google Play服务是否可用
     *
     * @param context 上下文
     * @return Google Play服务是否可用
     */
    private static boolean isGooglePlayServices(Context context) {
        // Only ConnectionResult.SUCCESS counts as available; every other status, such as a
        // required update, yields false.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * 请求Google网站，检测海外网络是否联通
     */
    private void requestToGoogle() {
        // Runs on a plain thread, with at most 15 seconds each to connect and to read. Only HTTP
        // 200 records true. Any exception, such as a timeout, no network or a DNS failure, records
        // false.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("https://www.google.com.hk/").openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();

                int responseCode = connection.getResponseCode();
                connection.disconnect();
                setConnectedToGoogle(responseCode == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                setConnectedToGoogle(false);
            }
        }).start();
    }

    public boolean isConnectedToGoogle() {
        return isConnectedToGoogle;
    }

    /**
     * Public and called from the probe thread; the volatile field makes the new value visible to
     * the UI thread.
     */
    public void setConnectedToGoogle(boolean connectedToGoogle) {
        isConnectedToGoogle = connectedToGoogle;
    }
}
