package com.ug.sdk.core;

public final class BuildConfig {
    /**
     * ugsdk-core包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.ug.sdk.core";
    /**
     * 构建类型 必须指定不能为空
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 各个项目的标签 必须指定 不能为空
     */
    public static final String BUILD_PROJECT = "roc";
    public static final boolean DEBUG = false;
    /**
     * 是否是国内渠道
     */
    public static final boolean IS_DOMESTIC = false;
}
