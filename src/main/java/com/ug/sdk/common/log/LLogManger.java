/*
 * Records one-off lifecycle events (install, first init, first login, first enter, init end) so
 * that each is logged once per SDK version code. An event stops being logged only after its upload
 * is confirmed. submitFirstEvent reads a boolean flag from StoreUtils whose key is the event name
 * plus GlobalConfig's local SDK version code; an absent flag reads as true, so the event is passed
 * to LLog.log. flushLocalFirstSp then writes false under the same key, and later submits skip the
 * event. Cover install is the exception: its flag has no version code, it is logged on every
 * submit, and the flag only changes the value sent.
 */
package com.ug.sdk.common.log;

import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.utils.StoreUtils;

public class LLogManger {

    /**
     * Maps a submitted option to its stored flag key and logged event. Two options differ from
     * their key: "octopus_login_success" checks and logs "octopus_first_login_success", and
     * "ug_init_end" uses "ug_init_first_end". Reading the flag does not clear it, so every call
     * logs the event again until flushLocalFirstSp runs for that key. Null, empty or unknown
     * options do nothing, and any exception is printed rather than thrown.
     */
    public static void submitFirstEvent(String option) {
        try {
            if (!TextUtils.isEmpty(option)) {
                if (option.contentEquals("ug_sdk_install")) {
                    // With a version code of 12 the key is "ug_sdk_install12". While unset it
                    // reads true and the event is logged; after a flush it reads false and is
                    // skipped. With a version code of 13 the key "ug_sdk_install13" is unset
                    // again, so the event is logged once more.
                    if (StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_install" + GlobalConfig.getInstance().getLocalSDKVersionCode(), true)) {
                        LLog.log("UGSDK",  "ug_sdk_install", "ug_sdk_install", "ug_sdk_install");
                    }
                } else if (option.contentEquals("ug_sdk_cover_install")) {
                    // The flag has no version code and defaults to false. "0" is sent until an
                    // upload has been flushed and "1" afterwards, and unlike the other events this
                    // one is logged on every call.
                    if (!StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_cover_install", false)) {
                        LLog.log("UGSDK", "ug_sdk_cover_install", "ug_sdk_cover_install", "ug_sdk_cover_install", "0");
                    } else {
                        LLog.log("UGSDK", "ug_sdk_cover_install", "ug_sdk_cover_install", "ug_sdk_cover_install", "1");
                    }
                } else if (option.contentEquals("ug_sdk_first_init_begin")) {
                    if (StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_first_init_begin" + GlobalConfig.getInstance().getLocalSDKVersionCode(), true)) {
                        LLog.log("UGSDK", "ug_sdk_first_init_begin", "ug_sdk_first_init_success",
                                "ug_sdk_first_init_begin");
                    }
                } else if (option.contentEquals("ug_sdk_first_init_success")) {
                    if (StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_first_init_success"
                            + GlobalConfig.getInstance().getLocalSDKVersionCode(), true)) {
                        LLog.log("UGSDK", "ug_sdk_first_init_success",
                                "ug_sdk_first_init_success", "ug_sdk_first_init_success");
                    }
                } else if (option.contentEquals("ug_sdk_first_login")) {
                    if (StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_first_login"
                            + GlobalConfig.getInstance().getLocalSDKVersionCode(), true)) {
                        LLog.log("UGSDK", "ug_sdk_first_login",
                                "ug_sdk_first_login_success", "ug_sdk_first_login");
                    }
                } else if (option.contentEquals("octopus_login_success")) {
                    if (StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "octopus_first_login_success"
                            + GlobalConfig.getInstance().getLocalSDKVersionCode(), true)) {
                        LLog.log("UGSDK", "octopus_first_login_success",
                                "octopus_first_login_success", "octopus_first_login_success");
                    }
                } else if (option.contentEquals("ug_sdk_first_enter_success")) {
                    if (StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_first_enter_success"
                            + GlobalConfig.getInstance().getLocalSDKVersionCode(), true)) {
                        LLog.log("UGSDK", "ug_sdk_first_enter_success",
                                "ug_sdk_first_enter_success", "ug_sdk_first_enter_success");
                    }
                }  else if (option.contentEquals("ug_init_end")) {
                    if (StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "ug_init_first_end"
                            + GlobalConfig.getInstance().getLocalSDKVersionCode(), true)) {
                        LLog.log("UGSDK", "ug_init_first_end",
                                "ug_init_first_end_success", "ug_init_first_end");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks an event as uploaded by writing its flag, so submitFirstEvent stops logging it. The
     * option must be the logged event name, not the submit option: "ug_init_first_end" and
     * "octopus_first_login_success" match here, while "ug_init_end" and "octopus_login_success" do
     * not. Keys are built the same way as in submitFirstEvent, so a version code that changes
     * between submit and flush writes a different key.
     */
    public static void flushLocalFirstSp(String option) {
        try {
            if (!TextUtils.isEmpty(option)) {
                if (option.contentEquals("ug_sdk_install")) {
                    android.util.Log.d("UGSDK", "[sls flush key log]: ug_sdk_install upload success");
                    StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_install" + GlobalConfig.getInstance().getLocalSDKVersionCode(), false);
                }
                if (option.contentEquals("ug_sdk_cover_install")) {
                    android.util.Log.d("UGSDK", "[sls flush key log]: ug_sdk_cover_install upload success");
                    // This flag is set to true rather than false because the cover-install check
                    // reads it with default false and then switches the sent value from "0" to
                    // "1".
                    StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_cover_install", true);
                }
                if (option.contentEquals("ug_sdk_first_init_begin")) {
                    android.util.Log.d("UGSDK", "[sls flush key log]: ug_sdk_first_init_begin upload success");
                    StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_first_init_begin" + GlobalConfig.getInstance().getLocalSDKVersionCode(), false);
                }
                if (option.contentEquals("ug_sdk_first_init_success")) {
                    android.util.Log.d("UGSDK", "[sls flush key log]: ug_sdk_first_init_success upload success");
                    StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_first_init_success" + GlobalConfig.getInstance().getLocalSDKVersionCode(), false);
                }
                if (option.contentEquals("ug_init_first_end")) {
                    android.util.Log.d("UGSDK", "[sls flush key log]: ug_init_first_end upload success");
                    StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "ug_init_first_end" + GlobalConfig.getInstance().getLocalSDKVersionCode(), false);
                }
                if (option.contentEquals("ug_sdk_first_login")) {
                    android.util.Log.d("UGSDK", "[sls flush key log]: ug_sdk_first_login upload success");
                    StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_first_login" + GlobalConfig.getInstance().getLocalSDKVersionCode(), false);
                }
                if (option.contentEquals("octopus_first_login_success")) {
                    android.util.Log.d("UGSDK", "[sls flush key log]: octopus_first_login_success upload success");
                    StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "octopus_first_login_success" + GlobalConfig.getInstance().getLocalSDKVersionCode(), false);
                }
                if (option.contentEquals("ug_sdk_first_enter_success")) {
                    android.util.Log.d("UGSDK", "[sls flush key log]: ug_sdk_first_enter_success upload success");
                    StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "ug_sdk_first_enter_success" + GlobalConfig.getInstance().getLocalSDKVersionCode(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
