/*
 * Resolves, stores and applies the app's display language. getAppLocale starts from the resource
 * locale and overrides it with a language and country saved by setAppLocale. updateBaseContext
 * applies that locale to a new configuration context and to the JVM default. The remaining methods
 * translate between Locale objects and short language strings in both directions.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.ug.sdk.common.log.LLog;

import java.util.Locale;

public class LanguageUtils {

    public static final String LANG_DEFAULT = "zh";

    private static final String KEY_LANGUAGE = "selected_language";
    private static final String KEY_COUNTRY = "selected_country";

    public static Locale getAppLocale(Context context) {
        // 默认使用当前资源语言
        Locale locale = ResourceUtils.getCurrLanguageLocal();
        try {
            // 尝试读取用户设置的语言
            String langCode = StoreUtils.getString(context, KEY_LANGUAGE);
            // An empty stored country is allowed and yields a locale with only a language; for
            // example, a saved ja with no country gives ja.
            String country = StoreUtils.getString(context, KEY_COUNTRY);
            if (!TextUtils.isEmpty(langCode)) {
                // 仅当用户设置语言时才覆盖默认语言
                locale = new Locale(langCode, country);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("UGSDK", "locale getAppLocale:" + locale.getLanguage() + " country: " + locale.getCountry());
        return locale;
    }

    public static void setAppLocale(Context context, Locale locale) {
        if (locale != null) {
            // 保存用户设置的语言
            StoreUtils.putString(context, KEY_LANGUAGE, locale.getLanguage());
            StoreUtils.putString(context, KEY_COUNTRY, locale.getCountry());

            LLog.d("UGSDK", "locale setAppLocale:" + locale.getLanguage() + " country: " + locale.getCountry());
        }
    }

    /** 获取当前语言字符串, 例如 "en"、"zh-CN" */
    public static String getAppLanguageString(Context context) {
        String language = localeToCustomString(getAppLocale(context));
        LLog.d("UGSDK", "locale getAppLanguageString:" + language);
        return language;
    }


    /** 获取系统语言 */
    public static  Locale getSystemDefaultLocale() {
        // Takes the first entry of the system's preferred locale list, regardless of any choice
        // saved by setAppLocale.
        return LocaleList.getDefault().get(0);
    }

    public static String localeToCustomString(Locale locale) {
        // Chinese always gets a region suffix: zh with TW gives zh-TW, and zh with no country
        // gives zh-CN. The old and new Indonesian codes in and id both give id, and any other
        // language keeps only its language code.
        String languageCode = locale.getLanguage(); // 获取语言代码，如 "zh"
        String countryCode = locale.getCountry();   // 获取国家/地区代码，如 "CN"

        // 处理特殊语言拼接逻辑（如中文）
        if ("zh".equalsIgnoreCase(languageCode)) {
            if ("TW".equalsIgnoreCase(countryCode) || "HK".equalsIgnoreCase(countryCode) || "MO".equalsIgnoreCase(countryCode)) {
                return "zh-" + countryCode.toUpperCase(); // 台湾（TW）/ 香港（HK）/ 澳门（MO）
            } else {
                return "zh-CN"; // 默认中文（简体）
            }

        }else if ("in".equalsIgnoreCase(languageCode) || "id".equalsIgnoreCase(languageCode)) {
            return "id";

        }else {
            return languageCode; // 其他语言仅返回语言代码（如 "en" -> "en"）
        }
    }


    /** 更新上下文的语言 */
    public static Context updateBaseContext(Context context) {
        Locale locale = getAppLocale(context);
        Log.d("UGSDK", "updateBaseContext getLanguage locale:" + locale.getLanguage());

        // Changing the JVM default also changes what Locale.getDefault returns elsewhere, for
        // example in DeviceUtils.getRegion.
        Locale.setDefault(locale);
        Resources resources = context.getResources();

        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));

        // The original context is left unchanged; the caller must use the returned context for the
        // locale to take effect.
        return context.createConfigurationContext(config);
    }

    /**
     * 将字符串转换为 Locale 对象
     * @param lan 语言代码（e.g., "zh_CN", "en", "zh_TW", "vi"）
     * @return 对应的 Locale 对象，空值或未知代码返回中文
     */
    public static Locale stringToLocale(String lan) {
        if (lan == null || lan.isEmpty()) {
            return new Locale("zh");
        }
        LLog.d("UGSDK", "string to local: language = " + lan);

        // Checks run in order: exact zh_CN first, then any string containing zh. So zh_TW and
        // zh-HK give traditional Chinese, while zh_MO or zh give plain Chinese. The TW and HK test
        // is case-sensitive, so zh_tw also gives plain Chinese.
        if ("zh_CN".equalsIgnoreCase(lan)) {
            return Locale.SIMPLIFIED_CHINESE;

        } else if (lan.toLowerCase().contains("zh")) {
            // 含台湾/香港代码时为繁体
            if (lan.contains("TW") || lan.contains("HK")) {
                return Locale.TRADITIONAL_CHINESE;
            } else return Locale.CHINESE;

        } else if ("en".equalsIgnoreCase(lan)) {
            return Locale.ENGLISH;

        } else if ("ru".equalsIgnoreCase(lan)) {
            return new Locale("ru"); // 俄语

        } else if ("de".equalsIgnoreCase(lan)) {
            return Locale.GERMAN;

        } else if ("es".equalsIgnoreCase(lan)) {
            return new Locale("es"); // 西班牙语

        } else if ("fr".equalsIgnoreCase(lan)) {
            return Locale.FRENCH;

        } else if ("pt".equalsIgnoreCase(lan)) {
            return new Locale("pt"); // 葡萄牙语

        } else if ("ja".equalsIgnoreCase(lan)) {
            return Locale.JAPANESE;

        } else if ("ar".equalsIgnoreCase(lan)) {
            return new Locale("ar"); // 阿拉伯语

        } else if ("in".equalsIgnoreCase(lan) || "id".equalsIgnoreCase(lan)) {
            return new Locale("id"); // 印尼语

        } else if ("it".equalsIgnoreCase(lan)) {
            return Locale.ITALIAN;

        } else if ("ko".equalsIgnoreCase(lan)) {
            return Locale.KOREAN;

        } else if ("ms".equalsIgnoreCase(lan)) {
            return new Locale("ms"); // 马来语

        } else if ("th".equalsIgnoreCase(lan)) {
            return new Locale("th"); // 泰语

        } else if ("tr".equalsIgnoreCase(lan)) {
            return new Locale("tr"); // 土耳其语

        } else if ("vi".equalsIgnoreCase(lan)) {
            return new Locale("vi"); // 越南语

        } else if ("pl".equalsIgnoreCase(lan)) {
            return new Locale("pl"); // 波兰语

        } else if ("hi".equalsIgnoreCase(lan)) {
            return new Locale("hi"); // 印地语

        } else if ("tl".equalsIgnoreCase(lan)) {
            return new Locale("tl"); // 菲律宾语

        } else if ("tw".equalsIgnoreCase(lan)) {
            // The bare codes tw and cn reach these branches only because they do not contain zh.
            return Locale.TRADITIONAL_CHINESE; // 繁体中文
        } else if ("cn".equalsIgnoreCase(lan)) {
            return Locale.SIMPLIFIED_CHINESE; // 简体中文
        } else {
            // Unrecognised codes fall back to Chinese, the same result as empty input.
            return new Locale("zh"); // 未知默认
        }


    }

    /** 获取当前应用的语言（推荐） */
    public static Locale getCurrentLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Reads the given context's own configuration, so it reflects updateBaseContext only when
        // called on the context that method returned.
        return config.getLocales().get(0); // 多语言环境下取第一个
    }


}
