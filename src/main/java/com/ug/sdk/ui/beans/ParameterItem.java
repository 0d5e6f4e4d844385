/*
 * Holds one row of the parameter screen. Only the value can change after construction; title, type
 * and switch flag are fixed.
 */
package com.ug.sdk.ui.beans;

/**
 * One row of the parameter screen. Type: 0 header, 1 switch, 2 title and value, 3 JSON, 4 second
 * header.
 */
public class ParameterItem {

    private final String title;
    private String value;
    private final int type;
    private final boolean canSwitch;

    public ParameterItem(String title, String value, int type) {
        // Rows built this way cannot be switched.
        this(title, value, type, false);
    }

    public ParameterItem(String title, String value, int type, boolean canSwitch) {
        this.title = title;
        this.value = value;
        this.type = type;
        this.canSwitch = canSwitch;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * The only mutable field, so a row's shown value can be updated in place.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public boolean getCanSwitch() {
        return canSwitch;
    }
}
