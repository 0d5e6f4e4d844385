/*
 * Routes SDK log calls through one private singleton to a list of ILogger printers, which
 * init(Context) builds from manifest meta-data, a stored switch and any logs directories. Each
 * static d/i/w/e call first checks GlobalConfig's show-log flag, then the configured level string,
 * and sends the message either to every printer or only to LocalLogger ones. The log and logE
 * overloads fill in default arguments step by step until one builds an LLogInfo, stamps it with
 * the shared formatter and hands it to log(String, LLogInfo), which prints it and also passes the
 * record to each printer. Until init runs, the printer list is empty and every call reaches
 * nothing. init also installs a crash handler that reports the crash and then exits the process.
 */
package com.ug.sdk.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.SDCardUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.plugin.UGPlugins;
import com.ug.sdk.plugin.logger.ILogger;
import com.ug.sdk.plugin.logger.UGLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class LLog {
    private final static String TAG = LLog.class.getName();
    /**
     * The single instance behind every static method; its fields are plain, non-volatile values
     * written by init and read by the logging calls.
     */
    private final static LLog instance = new LLog();
    /**
     * Set only at the very end of a completed init. An init that returns early because logging is
     * disabled leaves it false, so the next init call parses the configuration again.
     */
    private boolean isInited = false; //是否初始化，避免重复初始化
    private boolean enable = false; //是否开启日志功能,默认关闭
    /**
     * Compared ignoring case. DEBUG lets d, i, w and e through; INFO blocks only d; ERROR blocks
     * d, i and w. Any other text, such as WARN, blocks d and i but not w. The e methods ignore the
     * level entirely.
     */
    private String level = "DEBUG"; //日志等级
    /**
     * When true, init always adds a LocalLogger and turns the show-log flag on; when false, the
     * stored switch or a logs directory decides instead.
     */
    private boolean local = true; //是否本地日志
    private boolean remote = true; //是否远程日志
    /**
     * Handed to RemoteLLogger, and only when no SLS logger is registered.
     */
    private int remoteInterval = 5; //远程日志请求间隔时间
    /**
     * Filled from meta-data and exposed through getRemoteUrl; no method of this class reads it.
     */
    private String remoteUrl = ""; //远程日志请求地址

    /**
     * Rebuilt by init with the local printer first and the remote one after it, then iterated by
     * every logging call.
     */
    private final List<ILogger> logPrinters = new ArrayList<>(); //日志输出器

    /**
     * One shared formatter for every record timestamp, giving year-month-day
     * hour:minute:second.millis in the default locale captured at class load.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Header fields filled by initCommonHeader and addCommonParams and public for other classes to
     * read. Being a ConcurrentHashMap, it accepts no null keys or values.
     */
    public final static ConcurrentHashMap<String, String> commonHeader = new ConcurrentHashMap<>();

    public boolean isRemote() {
        return remote;
    }

    public int getRemoteInterval() {
        return remoteInterval;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    private LLog(){}

    /**
     * Goes to every printer, remote ones included, unlike the tagged d, which reaches only
     * LocalLogger instances.
     */
    public static void d(String msg) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                if ("DEBUG".equalsIgnoreCase(instance.level)) {
                    for (ILogger logger : instance.logPrinters) {
                        logger.d(msg);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * log(String, LLogInfo) uses this overload for debug records, so those records print only
     * through local printers here, while remote printers get them through logD instead.
     */
    public static void d(String tag, String msg) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                if ("DEBUG".equalsIgnoreCase(instance.level)) {
                    for (ILogger logger : instance.logPrinters) {
                        if (logger instanceof LocalLogger) {
                            logger.d(tag, msg);
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Passes when the level is DEBUG or INFO.
     */
    public static void i(String tag, String msg) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                if ("DEBUG".equalsIgnoreCase(instance.level) || "INFO".equalsIgnoreCase(instance.level)) {
                    for (ILogger logger : instance.logPrinters) {
                        logger.i(tag, msg);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only an ERROR level suppresses warnings; DEBUG, INFO and any unrecognised level let them
     * through.
     */
    public static void w(String tag, String msg) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                if ("ERROR".equalsIgnoreCase(instance.level))
                    return;
                for (ILogger logger : instance.logPrinters) {
                    logger.w(tag, msg);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same level rule as the two-argument w, with the throwable forwarded to every printer.
     */
    public static void w(String tag, String msg, Throwable tr) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                if ("ERROR".equalsIgnoreCase(instance.level))
                    return;

                for (ILogger logger : instance.logPrinters) {
                    logger.w(tag, msg, tr);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Errors are filtered only by the show-log flag, never by level, and this overload always uses
     * the tag UGSDK.
     */
    public static void e(String msg) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                for (ILogger logger : instance.logPrinters) {
                    logger.e("UGSDK", msg);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void e(String tag, String msg) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                for (ILogger logger : instance.logPrinters) {
                    logger.e(tag, msg);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument e, the throwable form reaches only LocalLogger printers.
     */
    public static void e(String tag, String msg, Throwable tr) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                for (ILogger logger : instance.logPrinters) {
                    if (logger instanceof LocalLogger) {
                        logger.e(tag, msg, tr);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the bare throwable to every printer, remote ones included.
     */
    public static void e(Throwable tr) {
        try {
            if (GlobalConfig.getInstance().isShowLog()) {
                for (ILogger logger : instance.logPrinters) {
                    logger.e(tr);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void init(final Context context) {
        try {
            // Both directory checks run before the isInited guard, so they repeat on every call;
            // their results matter only when the local meta-data switch is off.
            boolean innerLog = SDCardUtils.checkFileInInternalDir(context, "logs");
            boolean externalLog = SDCardUtils.checkFileInExternalDir(context, "logs");
            android.util.Log.d(LLogConsts.TAG, "[log] externalLog: " + innerLog);
            android.util.Log.d(LLogConsts.TAG, "[log] externalLog: " + externalLog);
            // A second call after a complete init stops here. A call that returned early because
            // logging was disabled never set the flag, so it repeats the whole setup.
            if (instance.isInited) return;
            // Order matters: the configuration must be parsed before enable, local and remote are
            // read below, and the header is filled before any printer exists.
            instance.parseConfig(context);
            instance.initCommonHeader(context);
            // Clearing keeps a repeated init from adding a second copy of each printer.
            instance.logPrinters.clear();
            // When disabled, no printer is added and the show-log flag is left as it was, so every
            // later call finds an empty list.
            if (!instance.enable) {
                android.util.Log.d(LLogConsts.TAG, "llog function is not enabled.");
                return;
            }//本地注册本地日志和远程日志打印器

            // A true local switch wins outright. Otherwise the stored is_show_log switch, then a
            // logs directory in internal or external storage, can still open local output. If all
            // three fail, the flag is turned off, which silences d, i, w and e for every printer.
            // log(String, LLogInfo) still hands records to the remote printer through logD and
            // logE.
            if (instance.local) { //本地日志
                //调试环境日志，需要开启
                GlobalConfig.getInstance().setShowLog(true);
                instance.logPrinters.add(new LocalLogger());
                android.util.Log.d(LLogConsts.TAG, "local log function is open.");
            }else {//在线日志
                // Read through the current application from ApplicationHolder rather than through
                // the context passed to init.
                boolean clientSwitchOpen = StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "is_show_log", false);
                if(clientSwitchOpen) {
                    android.util.Log.d(LLogConsts.TAG, "local log function is switch to open.");
                    //根据本地开关进行
                    GlobalConfig.getInstance().setShowLog(true);
                    instance.logPrinters.add(new LocalLogger());
                }else if(innerLog || externalLog){
                    //检测到log目录
                    android.util.Log.d(LLogConsts.TAG, "local log function is system to open.");
                    GlobalConfig.getInstance().setShowLog(true);
                    instance.logPrinters.add(new LocalLogger());
                }else {
                    android.util.Log.d(LLogConsts.TAG, "local log function is closed.");
                    GlobalConfig.getInstance().setShowLog(false);
                }
            }
            // Remote output is decided independently of the local choice above. Logger plugins are
            // initialised first, and a non-null UGLogger.slsLogger is then used in place of a new
            // RemoteLLogger.
            if (instance.remote) {
                UGPlugins.getInstance().initLoggerPlugins(context);
                if (UGLogger.slsLogger != null) {
                    instance.logPrinters.add(UGLogger.slsLogger);
                    android.util.Log.d(LLogConsts.TAG, "sls log function is open.");
                } else {
                    instance.logPrinters.add(new RemoteLLogger(context, instance.remoteInterval));
                    android.util.Log.d(LLogConsts.TAG, "remote log function is open.");
                }
            }
            // 异常捕获
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(final Thread t, final Throwable e) {
                    e.printStackTrace();

                    // Reporting runs on a new thread whose finally block always ends the process
                    // with System.exit(0), whether remote logging is off or the report throws.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (instance.remote) {
                                    final LLogInfo logInfo = new LLogInfo();
                                    logInfo.setLevel("error");
                                    logInfo.setEventName(LLogConsts.EVENT_CRASH);
                                    logInfo.setClassName(TAG);
                                    logInfo.setMethod("uncaughtException");
                                    logInfo.setThreadName(t.getName());
                                    logInfo.setLogTime(sdf.format(new Date()));
                                    logInfo.setStack(e);
                                    // The level error matches L_ERROR, so log(String, LLogInfo)
                                    // prints the stack and message locally and calls logE on every
                                    // printer.
                                    LLog.log(LLogConsts.L_ERROR, logInfo);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                System.exit(0);
                            }
                        }
                    }).start();
                    //等待0.5秒，再退出
                    try {
                        // Holds the crashing thread for half a second so the reporting thread can
                        // send the record and exit the process before this handler returns.
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            });
            // Reached only when logging is enabled and no step above threw.
            instance.isInited = true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 程序结束时销毁
     */
    public static void destroy() {
        // Lets each printer release what it holds. The list and isInited stay unchanged, so a
        // later init returns at the guard and keeps these printers.
        try {
            if (instance.logPrinters != null) {
                for (ILogger printer : instance.logPrinters) {
                    printer.destory();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 解析配置文件，读取日志参数信息
     * */
    private void parseConfig(Context context){
        // Each key overrides its field only when present in the application's meta-data. For
        // example, a manifest with just ulog.enable keeps level DEBUG, local and remote on, and
        // interval 5. A failed lookup leaves every default in place.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                if (info.metaData.containsKey("ulog.enable"))
                    this.enable = info.metaData.getBoolean("ulog.enable");
                if (info.metaData.containsKey("ulog.level"))
                    this.level = info.metaData.getString("ulog.level");
                if (info.metaData.containsKey("ulog.local"))
                    this.local = info.metaData.getBoolean("ulog.local");
                if (info.metaData.containsKey("ulog.remote"))
                    this.remote = info.metaData.getBoolean("ulog.remote");
                if (info.metaData.containsKey("ulog.remote_interval"))
                    this.remoteInterval = info.metaData.getInt("ulog.remote_interval");
                if (info.metaData.containsKey("ulog.remote_url"))
                    this.remoteUrl = info.metaData.getString("ulog.remote_url");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化公共头数据
     */
    private void initCommonHeader(Context context) {
        try {
            String UGVersion = GlobalConfig.getInstance().getLocalSDKVersionName();
            String UGCode = GlobalConfig.getInstance().getLocalSDKVersionCode();
            String appVersionName = GlobalConfig.getInstance().getAppVersionName();
            String appVersionCode = GlobalConfig.getInstance().getAppVersionCode();
            // A stored value above zero marks sandbox. 0, which is the default when nothing is
            // stored, and negative values do not.
            int sandBox = StoreUtils.getInt(context, "is_sandbox", 0);
            boolean isSandBox = false;
            if (sandBox > 0) {
                isSandBox = true;
            }
            android.util.Log.d(LLogConsts.TAG, "initCommonHeader isSandBox: " + isSandBox);
            GlobalConfig.getInstance().setIsSandBox(isSandBox);
            // Empty or null version strings become empty strings because the map rejects nulls.
            // The DeviceUtils values below are stored as returned, so a null one throws and the
            // entries after it are skipped.
            commonHeader.put("app_sdk_code", !TextUtils.isEmpty(UGCode) ? UGCode : "");
            commonHeader.put("app_sdk_version", !TextUtils.isEmpty(UGVersion) ? UGVersion : "");
            commonHeader.put("app_version", !TextUtils.isEmpty(appVersionName) ? appVersionName : "");
            commonHeader.put("app_code", !TextUtils.isEmpty(appVersionCode) ? appVersionCode : "");
            commonHeader.put("app_debug", String.valueOf(false));
            // Joined with a hyphen, giving device type, then architecture.
            commonHeader.put("app_device_type", DeviceUtils.getDeviceType() + "-" + DeviceUtils.getCurrentArchitecture());
            commonHeader.put("app_os_version", DeviceUtils.getOSVersion());
            commonHeader.put("app_model", DeviceUtils.getModel());
            commonHeader.put("app_region", DeviceUtils.getRegion());
            commonHeader.put("app_language", DeviceUtils.getLanguage(context));
            commonHeader.put("app_ram", DeviceUtils.getAppFreeMemoryUsage());
            commonHeader.put("app_platform", "1");
            commonHeader.put("app_sandbox", String.valueOf(isSandBox));
            commonHeader.put("app_channel_id", "0");
        }catch (Exception ex){
            // Runs before init rebuilds the printer list. On the first init that list is still
            // empty, so this message reaches no printer.
            e(LLogConsts.TAG, ex.getMessage());
        }
    }

    /**
     * 添加日志头参数
     */
    public static void addCommonParams(HashMap<String, String> param) {
        // Null or empty input is ignored.
        if(param == null || param.isEmpty()){
            return;
        }
        // Entries overwrite existing keys. A later initCommonHeader writes its own keys again, so
        // a param added before init loses any key that init also sets. A null key or value makes
        // putAll throw here.
        commonHeader.putAll(param);
    }

    /**
     * 封装日志信息输出
     */
    public static void log(String eLevel,LLogInfo logInfo){
        // eLevel serves only as the tag for the local d and e calls. The record's own level,
        // compared case-sensitively with debug and error, picks the branch, and any other level is
        // dropped.
        if (logInfo == null) return;
        try{
            // Debug records print through d, which needs show-log and level DEBUG and reaches only
            // LocalLogger. logD then goes to every printer without either check.
            if(logInfo.getLevel().contentEquals(LLogConsts.L_DEBUG)){
                d(eLevel,logInfo.getMsg());
                for (ILogger printer : instance.logPrinters) {
                    printer.logD(logInfo);
                }
            }
            // For errors, the stack trace and the message print as two separate local lines, each
            // only if non-empty, before every printer receives the whole record through logE.
            if(logInfo.getLevel().contentEquals(LLogConsts.L_ERROR)){
                if(!TextUtils.isEmpty(logInfo.getStackTrace())){
                    e(eLevel,logInfo.getStackTrace());
                }
                if(!TextUtils.isEmpty(logInfo.getMsg())){
                    e(eLevel,logInfo.getMsg());
                }
                for (ILogger printer : instance.logPrinters) {
                    printer.logE(logInfo);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Fills in EVENT_LOG as the event and empty strings for the rest, ending in the seven-argument
     * log.
     */
    public static void log(String type,String msg){
        try {
            log(type, LLogConsts.EVENT_LOG, msg,"");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void log(String type,String eventName,String msg){
        try {
            log(type, eventName, msg, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void log(String type, String eventName, String msg, String method) {
        try {
            log(type, eventName, msg, method, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * @param type_value 操作类型
     */
    public static void log(String type, String eventName, String msg, String method, String type_value) {
        try {
            log(type, eventName, msg, method, type_value, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * @param type_value 操作类型
     * @param status 操作状态
     */
    public static void log(String type, String eventName, String msg, String method, String type_value, String status) {
        try {
            log(type, eventName, msg, method, type_value, status, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * @param type_value 操作类型
     * @param status 操作状态
     * @param type_name 结果
     */
    public static void log(String type, String eventName, String msg, String method,String type_value, String status,String type_name){
        // Parameters map onto LLogInfo under other names: type becomes the class name, type_value
        // the code, status the type and type_name the result. No level is set here, so what
        // log(String, LLogInfo) does with the record depends on the level LLogInfo starts with.
        try{
            LLogInfo logInfo = new LLogInfo();
            logInfo.setAppSession(GlobalConfig.getInstance().getAppSessionId());
            logInfo.setEventName(eventName);
            logInfo.setClassName(type);
            logInfo.setMethod(method);
            logInfo.setCode(type_value);
            logInfo.setMsg(msg);
            logInfo.setType(status);
            logInfo.setResult(type_name);
            logInfo.setLogTime(sdf.format(new Date()));
            log(LLogConsts.TAG, logInfo);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void logE(String type,String msg){
        try {
            // Fills in EVENT_LOG and continues with the three-argument form.
            logE(type, LLogConsts.EVENT_LOG, msg);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void logE(String type,String eventName,String msg){
        try {
            // msg is passed as the final String argument, which that overload stores with
            // setStackTrace, while the message field stays empty; the current thread's name is
            // recorded.
            logE(type, eventName, "", "", "", "", "", Thread.currentThread().getName(), msg);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void logE(String type,String eventName,String msg,Exception ex){
        try {
            // msg is passed in the method position with an empty message, then continues with the
            // Exception overload of the five-argument form.
            logE(type, eventName, "",msg,ex);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logE(String type,String eventName,String msg,String method,Exception ex){
        try {
            // Selects the Exception overload of the nine-argument form, which stores the failure
            // through setException.
            logE(type, eventName, msg,method,"","","",Thread.currentThread().getName(),ex);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logE(String type, String eventName, String msg, String method) {
        try {
            // Chains through typeValue, status and result, each defaulting to an empty string.
            logE(type, eventName, msg, method, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void logE(String type, String eventName, String msg, Throwable ex) {
        try {
            // Because ex is typed Throwable, this selects the nine-argument Throwable overload
            // that uses setStack; msg again lands in the method slot.
            logE(type, eventName, "",msg,"","","",Thread.currentThread().getName(),ex);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param typeValue 操作类型
     */
    public static void logE(String type, String eventName, String msg, String method, String typeValue) {
        try {
            logE(type, eventName, msg, method, typeValue, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * @param typeValue 操作类型
     * @param status 操作状态
     */
    public static void logE(String type, String eventName, String msg, String method, String typeValue, String status){
        try {
            logE(type, eventName, msg, method, typeValue, status, "");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * @param typeValue 操作类型
     * @param status 操作状态
     * @param result 结果
     */
    public static void logE(String type, String eventName, String msg, String method, String typeValue, String status, String result){
        try {
            // Both trailing empty strings select the String overload, so records from this chain
            // carry an empty thread name and stack trace, unlike the overloads that pass the
            // current thread's name.
            logE(type, eventName, msg, method, typeValue, status, result,"","");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * @param typeValue 操作类型
     * @param status 操作状态
     */
    public static void logE(String type,String eventName,String msg,String method,String typeValue,String status,String result,String threadName,String ex){
        // All three nine-argument forms build the same record with level L_ERROR, so log(String,
        // LLogInfo) always takes its error branch. They differ only in how the failure is stored:
        // setStackTrace for a String, setStack for a Throwable and setException for an Exception.
        try{
            LLogInfo logInfo = new LLogInfo();
            logInfo.setLevel(LLogConsts.L_ERROR);
            logInfo.setAppSession(GlobalConfig.getInstance().getAppSessionId());
            logInfo.setEventName(eventName);
            logInfo.setClassName(type);
            logInfo.setMethod(method);
            logInfo.setCode(typeValue);
            logInfo.setMsg(msg);
            logInfo.setType(status);
            logInfo.setResult(result);
            logInfo.setThreadName(threadName);
            logInfo.setStackTrace(ex);
            logInfo.setLogTime(sdf.format(new Date()));
            log(LLogConsts.TAG, logInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @param typeValue 操作类型
     * @param status 操作状态
     */
    public static void logE(String type,String eventName,String msg,String method,String typeValue,String status,String result,String threadName,Throwable ex){
        // The Throwable variant, chosen whenever the argument's static type is Throwable rather
        // than Exception.
        try{
            LLogInfo logInfo = new LLogInfo();
            logInfo.setLevel(LLogConsts.L_ERROR);
            logInfo.setAppSession(GlobalConfig.getInstance().getAppSessionId());
            logInfo.setEventName(eventName);
            logInfo.setClassName(type);
            logInfo.setMethod(method);
            logInfo.setCode(typeValue);
            logInfo.setMsg(msg);
            logInfo.setType(status);
            logInfo.setResult(result);
            logInfo.setThreadName(threadName);
            logInfo.setStack(ex);
            logInfo.setLogTime(sdf.format(new Date()));
            log(LLogConsts.TAG, logInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @param typeValue 操作类型
     * @param status 操作状态
     */
    public static void logE(String type,String eventName,String msg,String method,String typeValue,String status,String result,String threadName,Exception ex){
        // The Exception variant, chosen over the Throwable one when the argument is typed
        // Exception because it is the more specific overload.
        try{
            LLogInfo logInfo = new LLogInfo();
            logInfo.setLevel(LLogConsts.L_ERROR);
            logInfo.setAppSession(GlobalConfig.getInstance().getAppSessionId());
            logInfo.setEventName(eventName);
            logInfo.setClassName(type);
            logInfo.setMethod(method);
            logInfo.setCode(typeValue);
            logInfo.setMsg(msg);
            logInfo.setType(status);
            logInfo.setResult(result);
            logInfo.setThreadName(threadName);
            logInfo.setException(ex);
            logInfo.setLogTime(sdf.format(new Date()));
            log(LLogConsts.TAG, logInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
