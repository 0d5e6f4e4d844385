/*
 * Queues LLogInfo records in memory and uploads them in batches from a background thread. print
 * stores a record in the static logInfoMap under its getHashCode, so records with equal hash codes
 * replace each other. A single-thread scheduled executor runs LogPrintTask after one second, then
 * again interval seconds after each run ends. Each run takes up to twenty records, joins their
 * JSON into one array string and sends it with the common headers through LogApi; if the run
 * fails, the batch goes back into the map.
 */
package com.ug.sdk.common.log;

import android.content.Context;

import com.ug.sdk.api.impl.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RemoteLLogPrinter {

    /**
     * 单批次最大日志数
     */
    private static final int BATCH_SIZE = 20;

    /**
     * The executor is static, so all instances share one schedule, and the task uses the context
     * of the instance that started it.
     */
    private static ScheduledExecutorService executor;
    private Context context;
    private String url;
    /**
     * 日志打印周期
     */
    private int interval = 5;
    /**
     * 线程启动延迟时间 secondes
     */
    private long initialDelay = 1;

    public static final ConcurrentHashMap<String, LLogInfo> logInfoMap = new ConcurrentHashMap<>();

    public RemoteLLogPrinter() {
    }

    public RemoteLLogPrinter(Context context, int interval) {
        this.context = context;
        this.interval = interval;
        start();
    }

    public RemoteLLogPrinter(Context context, String url, int interval) {
        this.context = context;
        this.url = url;
        this.interval = interval;
        start();
    }

    /**
     * 缓存打印日志
     */
    public void print(LLogInfo logInfo) {
        synchronized (logInfoMap) {
            LLog.d("LLOG", "[remote upload]: "+logInfo.toJSON());
            logInfoMap.put(logInfo.getHashCode(), logInfo);
        }
    }

    /**
     * 立即远程记录日志
     */
    public void printImmediate(LLogInfo info) {
        // A fresh map receives a copy of the common headers, so LLog.commonHeader itself is never
        // passed on. The record is sent at once and never enters the map.
        HashMap<String, String> header = new HashMap<>();
        if (!LLog.commonHeader.isEmpty()) {
            header.putAll(LLog.commonHeader);
        }
        LogApi.completeLogWithHeader(context, header, info.getLogParams(), null);
    }

    /**
     * 取出一批（最多 BATCH_SIZE 条）缓存的log日志
     */
    public static List<LLogInfo> takeBatch() {
        if (logInfoMap.isEmpty()) {
            return null;
        }
        List<LLogInfo> logInfoList = new ArrayList<>(BATCH_SIZE);
        Iterator<Map.Entry<String, LLogInfo>> iterator = logInfoMap.entrySet().iterator();
        // Stops at BATCH_SIZE and leaves the rest for later runs: with 45 records, three runs take
        // 20, 20 and 5. The order follows the map's iteration, not insertion.
        while (iterator.hasNext() && logInfoList.size() < BATCH_SIZE) {
            Map.Entry<String, LLogInfo> entry = iterator.next();
            // A ConcurrentHashMap allows removal by key during iteration. A null result means
            // another thread took the entry first, so it is skipped.
            LLogInfo logInfo = logInfoMap.remove(entry.getKey());
            if (logInfo != null) {
                logInfoList.add(logInfo);
            }
        }
        LLog.d("LLOG", "take log size =" + logInfoList.size());
        return logInfoList;
    }

    /**
     * 重置上传map
     *
     * @param resetList
     */
    public static void resetLogMap(List<LLogInfo> resetList) {
        if (resetList != null && !resetList.isEmpty()) {
            HashMap<String, LLogInfo> resetMap = new HashMap<>();
            for (LLogInfo logInfo : resetList) {
                resetMap.put(logInfo.getHashCode(), logInfo);
            }
            // A re-queued record overwrites any record queued in the meantime under the same hash
            // code.
            logInfoMap.putAll(resetMap);
        }
        LLog.d("UGSDK", "resetLogMap size =" + logInfoMap.size());
    }

    /**
     * 启动服务
     */
    public void start() {
        // A new executor is created only when none is running, so a second call or a second
        // instance adds no schedule. After stop, isShutdown is true and start builds a new
        // executor.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
            //这个方法的目的是: 等当前任务执行完,然后间隔delay时间,执行下一次任务的办法
            //本质逻辑: 创建了delay的间隔执行时间的线程池
            executor.scheduleWithFixedDelay(new LogPrintTask(), initialDelay, interval, TimeUnit.SECONDS);
            LLog.d("UGSDK", "start log service " + interval + " interval seconds");
        }
    }


    /**
     * 停止服务
     */
    public void stop() {
        if (executor != null) {
            // shutdownNow interrupts a running upload and drops pending runs; records still in the
            // map stay there.
            executor.shutdownNow();
            LLog.d("LLOG", "stop log service");
        }
    }

    private class LogPrintTask implements Runnable {

        /**
         * The batch is kept in a field so the catch block can re-queue what this run took.
         */
        private List<LLogInfo> logs;

        @Override
        public void run() {
            try {
                LLog.d("LLOG", "ready upload log.");
                logs = takeBatch();
                if (logs != null) {
                    StringBuilder logStr = new StringBuilder();
                    logStr.append("[");
                    for (LLogInfo log : logs) {
                        logStr.append(log.toJSON()).append(",");
                    }
                    // Drops the trailing comma: records A and B give "[A,B]".
                    logStr.deleteCharAt(logStr.length() - 1).append("]");

                    Map<String, String> logMap = new HashMap<>();
                    logMap.put("log", logStr.toString());
                    HashMap<String, String> header = new HashMap<>();
                    if (!LLog.commonHeader.isEmpty()) {
                        header.putAll(LLog.commonHeader);
                    }
                    LogApi.completeLogWithHeader(context, header, logMap, logs);
                }
            } catch (Exception e) {
                // Catching here keeps the fixed-delay schedule alive, because an exception
                // escaping run would cancel all later runs.
                if(logs != null){
                    resetLogMap(logs);
                }
                LLog.e("LLOG", String.valueOf(e.getMessage()));
            }
        }

    }
}
