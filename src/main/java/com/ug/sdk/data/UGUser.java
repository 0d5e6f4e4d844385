/*
 * Models a logged-in user: identity and token, device and advertising identifiers, support-ticket
 * and social-binding flags, ban state and a list of per-platform data. Several flags arrive as
 * integers and are stored as booleans, with 1 meaning true and every other value meaning false.
 * This rule applies to the full constructor's newAccount and to the int setters for new account,
 * unread ticket, open work order and social binding. String fields start as empty strings, while
 * the platform data list starts as null.
 */
package com.ug.sdk.data;

import java.util.List;

/**
 * class UGUser<br>
 * <p>
 * describe：Login user model
 */
public class UGUser {
    /**
     * 用户唯一标识
     */
    private String uid = "";
    /**
     * 用户显示名称
     */
    private String name = "";
    /**
     * user login name
     */
    private String loginName = "";
    /**
     * 用户登录成功的token
     */
    private String token = "";
    /**
     * account type
     * <ul>
     * <li>0 = 普通用户，通过游戏内注册产生</li>
     * <li>1 = 渠道用户， 第三方渠道接入产生</li>
     * <li>2 = 游客， 系统用户不产生过账号</li>
     * <li>3 = 临时账号， 由游客转换来或从版本一旧账号迁移产生</li>
     * </ul>
     */
    private int accountType = 0;
    /**
     * 是否是首次登录
     * 0-否 1-是
     */
    private boolean newAccount = false;
    /**
     * fcm的通知信息
     */
    private String fcmToken = "";
    /**
     * firebase的android事件id
     */
    private String adid = "";
    /**
     * googleaid
     */
    private String gaid = "";
    /**
     * appsflyer的uid
     */
    private String afid = "";
    /**
     * 支持时间计数OAID（Open Anonymous Device Identifier,开放匿名标识符）
     */
    private String oaid = "";
    /**
     * 是否有未读工单
     */
    private boolean isUnreadTicket = false;

    /**
     * 是否有工单打开
     */
    private boolean isWorkOrderOpen = false;

    /**
     * 是否绑定社交账号
     */
    private boolean isBindSocial = false;

    /**
     * 封禁状态（0：未封禁，1：封禁状态，2：申请解封状态, 3:有可提交解封申请, 4:无可提交解封申请）
     */
    private int removed = 0;

    /**
     * 封禁截止时间（removed!=0的时候，该字段才有意义。值为0，表示永久封禁，大于0表示封禁到什么时候）
     */
    private long expectedRemovedTime = 0;

    /**
     * 封禁时长（removed!=0的时候，该字段才有意义。值为0，表示永久封禁，大于0表示封禁时长多少秒）
     */
    private long expectedRemovedTimeSeconds = 0;

    /**
     * Starts as null and is set only through setUgUserPlatformDataList; neither constructor fills
     * it.
     */
    private List<UGUserPlatformData> ugUserPlatformDataList;


    /**
     * Leaves every field at its default: empty strings, false flags, zero counters and accountType
     * 0.
     */
    public UGUser() { }

    /**
     * create a user is the params
     * <ul>
     * <li>uid</li>
     * <li>name</li>
     * <li>token</li>
     * </ul>
     *
     * @param uid                   user id
     * @param name                  user name
     * @param token                 user token
     * @param newAccount            是否是首次登录
     * @param fcmToken              fcm的通知信息
     * @param adid                  firebase的android事件id
     * @param gaid                  googleaid
     * @param afid                  appsflyer的uid
     * @param oaid                  支持时间计数OAID（Open Anonymous Device Identifier,开放匿名标识符）
     * @param isUnreadTicket        是否有未读工单
     * @param isWorkOrderOpen       是否有工单打开
     * @param isBindSocial          是否绑定社交账号
     * @param removed               封禁状态（0：未封禁，1：封禁状态，2：申请解封状态, 3:有可提交解封申请, 4:无可提交解封申请）
     * @param expectedRemovedTime   封禁截止时间（removed!=0的时候，该字段才有意义。值为0，表示永久封禁，大于0表示封禁到什么时候）
     * @param expectedRemovedTimeSeconds 封禁时长（removed!=0的时候，该字段才有意义。值为0，表示永久封禁，大于0表示封禁时长多少秒）
     */
    public UGUser(String uid, String name, String loginName, String token, int newAccount, String fcmToken, String adid, String gaid, String afid, String oaid, boolean isUnreadTicket, boolean isWorkOrderOpen, boolean isBindSocial, int removed, long expectedRemovedTime, long expectedRemovedTimeSeconds) {
        // Every field except accountType and the platform data list comes from the arguments.
        // accountType stays 0 and must be set separately with setAccountType.
        this.uid = uid;
        this.name = name;
        this.loginName = loginName;
        this.token = token;
        // The int is reduced to a boolean: 1 gives true, while 0, 2 or any other value gives
        // false.
        this.newAccount = newAccount == 1;
        this.fcmToken = fcmToken;
        this.adid = adid;
        this.gaid = gaid;
        this.afid = afid;
        this.oaid = oaid;
        this.isUnreadTicket = isUnreadTicket;
        this.isWorkOrderOpen = isWorkOrderOpen;
        this.isBindSocial = isBindSocial;
        this.removed = removed;
        this.expectedRemovedTime = expectedRemovedTime;
        this.expectedRemovedTimeSeconds = expectedRemovedTimeSeconds;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns the stored boolean, so the integer passed in cannot be recovered; 0 and 2 both read
     * as false.
     */
    public boolean isNewAccount() {
        return newAccount;
    }

    /**
     * Takes an int rather than a boolean, as the constructor does, and only 1 sets the flag.
     */
    public void setNewAccount(int newAccount) {
        this.newAccount = newAccount == 1;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAfid() {
        return afid;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * The getter and setter types differ: reads return a boolean, but setUnreadTicket accepts an
     * int.
     */
    public boolean getIsUnreadTicket() {
        return isUnreadTicket;
    }

    /**
     * Only 1 marks an unread ticket. There is no boolean setter, so callers holding a boolean must
     * pass 1 or 0.
     */
    public void setUnreadTicket(int unreadTicket) {
        this.isUnreadTicket = unreadTicket == 1;
    }

    public boolean getIsWorkOrderOpen() {
        return isWorkOrderOpen;
    }

    /**
     * Follows the same 1-means-true rule as setUnreadTicket.
     */
    public void setWorkOrderOpen(int workOrderOpen) {
        this.isWorkOrderOpen = workOrderOpen == 1;
    }

    public boolean getIsBindSocial() {
        return isBindSocial;
    }

    /**
     * Follows the same 1-means-true rule, so any other integer clears the binding flag.
     */
    public void setBindSocial(int bindSocial) {
        this.isBindSocial = bindSocial == 1;
    }

    public int getRemoved() {
        return removed;
    }

    /**
     * Stored without range checks, so values outside the documented 0 to 4 are kept as given.
     */
    public void setRemoved(int removed) {
        this.removed = removed;
    }

    public long getExpectedRemovedTime() {
        return expectedRemovedTime;
    }

    /**
     * Not checked against removed; the two fields are set independently.
     */
    public void setExpectedRemovedTime(long expectedRemovedTime) {
        this.expectedRemovedTime = expectedRemovedTime;
    }

    public long getExpectedRemovedTimeSeconds() {
        return expectedRemovedTimeSeconds;
    }

    /**
     * Also not checked against removed, just as with expectedRemovedTime.
     */
    public void setExpectedRemovedTimeSeconds(long expectedRemovedTimeSeconds) {
        this.expectedRemovedTimeSeconds = expectedRemovedTimeSeconds;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<UGUserPlatformData> getUgUserPlatformDataList() {
        return ugUserPlatformDataList;
    }

    public void setUgUserPlatformDataList(List<UGUserPlatformData> ugUserPlatformDataList) {
        this.ugUserPlatformDataList = ugUserPlatformDataList;
    }

    @Override
    public String toString() {
        // Lists every field, and prints the platform data list through its own toString or as
        // null.
        return "UGUser{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", loginName='" + loginName + '\'' +
                ", token='" + token + '\'' +
                ", accountType=" + accountType +
                ", newAccount=" + newAccount +
                ", fcmToken='" + fcmToken + '\'' +
                ", adid='" + adid + '\'' +
                ", gaid='" + gaid + '\'' +
                ", afid='" + afid + '\'' +
                ", oaid='" + oaid + '\'' +
                ", isUnreadTicket=" + isUnreadTicket +
                ", isWorkOrderOpen=" + isWorkOrderOpen +
                ", isBindSocial=" + isBindSocial +
                ", removed=" + removed +
                ", expectedRemovedTime=" + expectedRemovedTime +
                ", expectedRemovedTimeSeconds=" + expectedRemovedTimeSeconds +
                ", ugUserPlatformDataList=" + ugUserPlatformDataList +
                '}';
    }
}
