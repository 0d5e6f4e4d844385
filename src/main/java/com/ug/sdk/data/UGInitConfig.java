/*
 * Holds a single sandbox flag, which is false until setSandBox changes it, and prints it through
 * toString.
 */
package com.ug.sdk.data;

public class UGInitConfig {
    private boolean isSandBox = false;

    public void setSandBox(boolean sandBox) {
        isSandBox = sandBox;
    }

    public boolean isSandBox() {
        return isSandBox;
    }

    @Override
    public String toString() {
        return "UGInitConfig{" +
                "isSandBox=" + isSandBox +
                '}';
    }
}
