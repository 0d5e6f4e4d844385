/*
 * Carries display flags for opening web content: whether to use an external browser, whether to
 * include login status, and whether to hide the toolbar and the title. Each flag is a public field
 * that also has a getter and a setter, so both routes read and change the same value.
 */
package com.ug.sdk.data;

/**
 * 描述:webview options<br>
 * 项目名称:OneChannel<br>
 * 包　名:com.ug.sdk.data<br>
 */
public class UGWebOption {
    /**
     * 是否系统固件打开外部浏览器 默认为false
     */
    public boolean openBrowser = false;
    /**
     * 是否需要带上登录状态信息 默认为true
     */
    public boolean needLoginStatus = true;
    /**
     * 是否隐藏ToolBar.
     */
    public boolean hideToolBar = false;

    /**
     * Defaults to false, like hideToolBar; its only accessors are isHideTitle and setHideTitle.
     */
    public boolean hideTitle = false;

    /**
     * Getter for property 'openBrowser'.
     *
     * @return Value for property 'openBrowser'.
     */
    public boolean isOpenBrowser() {
        // Reads the public field directly, so a value assigned to the field without the setter is
        // returned here too.
        return openBrowser;
    }

    /**
     * Setter for property 'openBrowser'.
     *
     * @param openBrowser Value to set for property 'openBrowser'.
     */
    public void setOpenBrowser(boolean openBrowser) {
        this.openBrowser = openBrowser;
    }

    /**
     * Getter for property 'needLoginStatus'.
     *
     * @return Value for property 'needLoginStatus'.
     */
    public boolean isNeedLoginStatus() {
        return needLoginStatus;
    }

    /**
     * Setter for property 'needLoginStatus'.
     *
     * @param needLoginStatus Value to set for property 'needLoginStatus'.
     */
    public void setNeedLoginStatus(boolean needLoginStatus) {
        this.needLoginStatus = needLoginStatus;
    }

    /**
     * Getter for property 'hideToolBar'.
     *
     * @return Value for property 'hideToolBar'.
     */
    public boolean isHideToolBar() {
        return hideToolBar;
    }

    /**
     * Setter for property 'hideToolBar'.
     *
     * @param hideToolBar Value to set for property 'hideToolBar'.
     */
    public void setHideToolBar(boolean hideToolBar) {
        this.hideToolBar = hideToolBar;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }
}
