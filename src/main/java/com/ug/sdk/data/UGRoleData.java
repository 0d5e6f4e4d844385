/*
 * The game role reported by the game (create, enter, level up, exit, delete) and used for
 * analytics, the role upload and the customer-service and web pages.
 */
package com.ug.sdk.data;

/**
 * Every field is a reference type, so any field never set, including the numeric type and the two
 * times, reads null rather than 0.
 */
public class UGRoleData {

    /** 1 create, 2 enter game, 3 level up, 4 exit, 5 delete */
    private Integer type;
    private String uid;
    private String accountID;
    /**
     * This is text here, while UGDevice holds its channel ID as an int.
     */
    private String channelID;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Because the level is held as text, comparing levels needs parsing: as strings, "10" sorts
     * before "9".
     */
    private String roleLevel;
    /**
     * The VIP level is text as well, so the same parsing applies before any numeric comparison.
     */
    private String vip;
    /**
     * No unit is fixed here; the value is stored as given and may be null.
     */
    private Long createTime;
    /**
     * Like createTime, it is boxed and may be null when the game never reports it.
     */
    private Long lastLevelUpTime;
    /** "open_browser" opens web pages in the browser */
    private String extraData;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getLastLevelUpTime() {
        return lastLevelUpTime;
    }

    public void setLastLevelUpTime(Long lastLevelUpTime) {
        this.lastLevelUpTime = lastLevelUpTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // Numeric fields print bare and string fields print in single quotes; unset values appear
        // as type=null or uid='null'.
        return "UGRoleData{" +
                "type=" + type +
                ", uid='" + uid + '\'' +
                ", accountID='" + accountID + '\'' +
                ", channelID='" + channelID + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vip='" + vip + '\'' +
                ", createTime=" + createTime +
                ", lastLevelUpTime=" + lastLevelUpTime +
                ", extraData='" + extraData + '\'' +
                '}';
    }
}
