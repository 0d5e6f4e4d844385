/*
 * Settings the game passes at init (through UGInitParams): the display language.
 */
package com.ug.sdk.data;

public class InitConfigModel {

    /** language code, e.g. "en", "ko", "zh_CN" (see LanguageUtils.stringToLocale) */
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "InitConfigModel{" +
                "language='" + language + '\'' +
                '}';
    }
}
