/*
 * Bundles two configuration objects passed at SDK start-up: an InitConfigModel and a UGInitConfig
 * that carries the sandbox flag. The no-argument constructor creates both through init. The
 * boolean constructor creates only the UGInitConfig, so ocSdkConfig stays null until
 * setOcSdkConfig or init is called.
 */
package com.ug.sdk.data;

/**
 * 描述:sdk初始化时传输的信息<br>
 * 项目名称:UGSDKContact<br>
 *
 */
public class UGInitParams {
    /**
     * 竖屏显示
     */
    public static final int ORIENTATION_PORTRAIT = 1;
    /**
     * 横屏显示
     */
    public static final int ORIENTATION_LANDSCAPE = 2;
    /**
     * sdk初始化时传输的配置信息
     */
    private InitConfigModel ocSdkConfig;

    public InitConfigModel getOcSdkConfig() {
        return ocSdkConfig;
    }

    public void setOcSdkConfig(InitConfigModel ocSdkConfig) {
        this.ocSdkConfig = ocSdkConfig;
    }

    public UGInitConfig getUgSdkConfig() {
        return ugSdkConfig;
    }

    public void setUgSdkConfig(UGInitConfig ugSdkConfig) {
        this.ugSdkConfig = ugSdkConfig;
    }

    private UGInitConfig ugSdkConfig;
    /**
     * 构造方法 创建一个可传参数
     */
    public UGInitParams() {
        init();
    }

    /**
     * Skips init, so getOcSdkConfig returns null for an instance built here.
     */
    public UGInitParams(boolean isSandBox) {
        setSandBox(isSandBox);
    }

    public void init(){
        this.ocSdkConfig = new InitConfigModel();
        this.ugSdkConfig = new UGInitConfig();
    }

    public void setSandBox(boolean sandBox){
        // Creates the UGInitConfig on demand, so this also works after setUgSdkConfig(null).
        if (ugSdkConfig == null) {
            ugSdkConfig = new UGInitConfig();
        }
        ugSdkConfig.setSandBox(sandBox);
    }

    @Override
    public String toString() {
        return "UGInitParams{" +
                "ocSdkConfig=" + ocSdkConfig +
                ", ugSdkConfig=" + ugSdkConfig +
                '}';
    }
}
