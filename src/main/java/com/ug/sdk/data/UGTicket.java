/*
 * A support ticket the game creates for a role (/user/create-ticket).
 */
package com.ug.sdk.data;

/**
 * A mutable holder filled with setters; this class requires no field, so a ticket with only a
 * title can still be built, and the unset fields read null.
 */
public class UGTicket {

    /**
     * Both serverID and roleID are text, the same types as the matching fields on UGRoleData.
     */
    private String serverID;
    private String roleID;
    private String customID;
    private String title;
    private String content;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The full title and content are included, so the string grows with the ticket's text;
        // each value is single-quoted, and null shows as 'null'.
        return "UGTicket{" +
                "serverID='" + serverID + '\'' +
                ", roleID='" + roleID + '\'' +
                ", customID='" + customID + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
