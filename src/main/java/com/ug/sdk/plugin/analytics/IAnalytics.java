/*
 * Defines what an analytics plugin must provide on top of IPlugin. It has callbacks for SDK
 * lifecycle events: init, login, registration, purchase, role changes, tutorial progress, custom
 * events and extra user info. It also has a set of string constants that name those events.
 * UGAnalytics accepts only plugins that implement this interface, calls their IPlugin init once at
 * registration, and then invokes these callbacks on each registered plugin as the matching event
 * occurs. All constants are implicitly public static final, so callers can read them as
 * IAnalytics.X or through any implementing class.
 */
package com.ug.sdk.plugin.analytics;

import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.plugin.IPlugin;

import java.util.Map;

/**
 * 统计接口.
 */
public interface IAnalytics extends IPlugin {

    /**
     * Like every constant here, this is a compile-time constant, so uses in other classes are
     * inlined and changing its value requires recompiling those classes.
     */
    String TYPE = "analytics";

    /**
     * The event names below are plain strings that share the ug_sdk_ prefix, so any mapping onto
     * other event names must match them exactly, including case.
     */
    String SDK_KEY_INIT_SUC = "ug_sdk_init_success";

    String SDK_KEY_LOGIN = "ug_sdk_login";
    String SDK_KEY_LOGIN_FAILED = "ug_sdk_login_failed";

    String SDK_KEY_REGISTER_SUC = "ug_sdk_register_success";
    String SDK_KEY_REGISTER_FAIL = "ug_sdk_register_fail";

    /**
     * Unlike the other keys, this value has no ug_sdk_ prefix.
     */
    String SDK_KEY_OPEN_GAME = "open_game";
    String SDK_KEY_DEL_ROLE = "ug_sdk_delete_role";
    String SDK_KEY_EXIT_GAME = "ug_sdk_exit_game";
    String SDK_KEY_ENTER_GAME = "ug_sdk_enter_game";
    String SDK_KEY_LEVEL_UP = "ug_sdk_level_up";
    String SDK_KEY_PAY_BEGIN = "ug_sdk_pay_begin";
    String SDK_KEY_PAY_FAILED = "ug_sdk_pay_failed";
    String SDK_KEY_PAY_SUC = "ug_sdk_pay_suc";
    /**
     * Role creation has start, success and fail keys, but the interface has only the onCreateRole
     * callback for the success case.
     */
    String SDK_KEY_CREATE_ROLE_START = "ug_sdk_create_role_start";
    String SDK_KEY_CREATE_ROLE_SUC = "ug_sdk_create_role_success";
    String SDK_KEY_CREATE_ROLE_FAIL = "ug_sdk_create_role_fail";
    String SDK_KEY_ENTER_SUC = "ug_sdk_enter_success";
    String SDK_KEY_ENTER_FAIL = "ug_sdk_enter_fail";

    /**
     * This fail key and the begin key further down share the ug_sdk_check_ver_update_ stem.
     */
    String SDK_KEY_CHECK_UPDATE_FAIL = "ug_sdk_check_ver_update_fail";

    String SDK_KEY_SHOW_PRIVACY_PAGE = "ug_sdk_show_privacy_page";

    String SDK_KEY_ASYNC_INIT_BEGIN = "ug_sdk_async_init_begin";

    String SDK_KEY_ASYNC_INIT_FAILED = "ug_sdk_async_init_failed";

    String SDK_KEY_CHECK_UPDATE_BEGIN = "ug_sdk_check_ver_update_begin";

    String SDK_KEY_SHOW_LOGIN_PAGE = "ug_sdk_show_login_page";

    String SDK_KEY_CONFIRM_CAREER = "ug_sdk_confirm_career";

    String SDK_KEY_POLICY_SHOW = "ug_sdk_policy_show";

    String SDK_KEY_POLICY_AGREE = "ug_sdk_policy_agree";

    String SDK_KEY_ASYNC_INIT_SUC = "ug_sdk_async_init_success";

    /**
     * These init begin and fail keys are separate from SDK_KEY_INIT_SUC above; among the callbacks
     * only onInitBegin and onInitSuc cover init, so none corresponds directly to the fail key.
     */
    String SDK_KEY_INIT_BEGIN = "ug_sdk_init_begin";

    String SDK_KEY_INIT_FAIL = "ug_sdk_init_fail";

    String SDK_KEY_GUEST_LOGIN = "ug_sdk_guest_login";

    String SDK_KEY_SHOW_BIND_PAGE = "ug_sdk_show_bind_page";

    /**
     * Each SDK_KEY_REGISTRATION_X key here has a matching SDK_KEY_X_LOGIN key.
     */
    String SDK_KEY_REGISTRATION_GG = "ug_sdk_registration_gg";

    String SDK_KEY_REGISTRATION_FB = "ug_sdk_registration_fb";

    /**
     * The provider part of this value keeps an upper-case first letter, unlike the other keys.
     */
    String SDK_KEY_REGISTRATION_TWITTER = "ug_sdk_registration_Twitter";

    String SDK_KEY_LINE_LOGIN = "ug_sdk_line_login";

    String SDK_KEY_REGISTRATION_LINE = "ug_sdk_registration_line";

    String SDK_KEY_TWITTER_LOGIN = "ug_sdk_twitter_login";

    String SDK_KEY_FB_LOGIN = "ug_sdk_fb_login";

    String SDK_KEY_GG_LOGIN = "ug_sdk_gg_login";

    String SDK_KEY_AGREEMENT_SHOW = "ug_sdk_agreement_show";

    String SDK_KEY_AGREEMENT_AGREE = "ug_sdk_agreement_agree";

    /**
     * SDK_KEY_APPLE_LOGIN and SDK_KEY_SAMSUNG_LOGIN have no matching registration key.
     */
    String SDK_KEY_APPLE_LOGIN = "ug_sdk_apple_login";

    String SDK_KEY_SAMSUNG_LOGIN = "ug_sdk_samsung_login";

    String SDK_KEY_HUAWEI_LOGIN  = "ug_sdk_huawei_login";

    String SDK_KEY_REGISTRATION_HUAWEI  = "ug_sdk_registration_huawei";

    String SDK_KEY_REGISTRATION_NAVER = "ug_sdk_registration_naver";

    String SDK_KEY_NAVER_LOGIN  = "ug_sdk_naver_login";

    String SDK_KEY_REGISTRATION_KAKAO  = "ug_sdk_registration_kakao";

    String SDK_KEY_KAKAO_LOGIN  = "ug_sdk_kakao_login";

    /**
     * 登录开始通知.
     */
    void onLoginBegin();

    /**
     * 初始化开始通知.
     */
    void onInitBegin();

    /**
     * 初始化成功通知.
     */
    void onInitSuc();

    /**
     * 登录成功通知.
     */
    void onLogin();

    /**
     * 注册成功通知.
     *
     * @param type 注册类型
     */
    void onRegister(int type);

    /**
     * 支付开始通知.
     *
     * @param ugOrder 订单
     */
    void onPurchaseBegin(UGOrder ugOrder);

    /**
     * 支付成功通知.
     *
     * @param ugOrder 订单
     */
    void onPurchase(UGOrder ugOrder);

    /**
     * 支付失败通知.
     *
     * @param ugOrder 订单
     */
    void onPurchaseFailed(UGOrder ugOrder);

    /**
     * 创建角色成功通知.
     *
     * @param ugRoleData 角色数据
     */
    void onCreateRole(UGRoleData ugRoleData);

    /**
     * 进入游戏通知.
     *
     * @param ugRoleData 角色数据
     */
    void onEnterGame(UGRoleData ugRoleData);

    /**
     * 等级提升通知.
     *
     * @param ugRoleData 角色数据
     */
    void onLevelup(UGRoleData ugRoleData);

    /**
     * 退出游戏通知.
     *
     * @param ugRoleData 角色数据
     */
    void onExitGame(UGRoleData ugRoleData);

    /**
     * 删除角色成功通知.
     *
     * @param ugRoleData 角色数据
     */
    void onDelRole(UGRoleData ugRoleData);

    /**
     * 完成新手指引.
     *
     * @param step    步骤
     * @param keyword 提交类型
     */
    void onCompleteTutorial(int step, String keyword);

    /**
     * 定制化的自定义事件同步
     * @param key key
     * @param params params
     */
    void onCustomEvent(String key,  Map<String, Object> params);

    /**
     * 设置额外用户参数。.
     * @param extraInfo extraInfo
     */
    void onSetUserExtraInfo(Map<String, Object> extraInfo);
}
