/*
 * Shows the account-binding screen for the passport user and lets them link or unlink social login
 * providers, switch account or remove the account. onCreateView turns the user's platform list
 * into one bound flag per provider and a count of bound entries. Each setXView helper then shows
 * one of three rows for its provider: bind, unbind, or a locked row when that provider is the only
 * binding. A bind tap starts a social login whose result comes back here and is sent to the server
 * by socialAccountBind. An unbind tap goes through showUnbindConfirmDialog to socialUnbind. Both
 * server callbacks update the flags, the count and the rows on the UI thread.
 */
package com.ug.sdk.ui.activities.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenAdapterUtil;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.data.UGUserPlatformData;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.widgets.AccountCancelConfirmDialog;
import com.ug.sdk.ui.widgets.AccountCancelDialog;
import com.ug.sdk.ui.widgets.ProtocolDialog;

import java.util.List;

/**
 * Acts as the social login result listener for its own bind rows: each row passes this to
 * loginForSocialPlatform, so the provider outcome arrives at onSocialLoginSuccess or
 * onSocialLoginFailed. The bind state lives in instance fields shared by onCreateView, the
 * setXView helpers and the two server callbacks. The shown writes to those fields happen during
 * view creation, in click listeners, or inside activity.runOnUiThread blocks.
 */
public class PassportFragment extends BaseFragment implements ISocialLoginResultListener
{
    /**
     * Log tag used only by triggerBindSuccess and triggerBindFailed; getName yields the fully
     * qualified class name rather than the short simple name. Every other log call in this class
     * passes the literal tag UGSDK instead.
     */
    private static final String TAG = PassportFragment.class.getName();
    /**
     * Receiver for every navigation event that leaves this screen. It may be null and each use is
     * guarded, so without it close, switch, bind-success and customer-service events become no-ops
     * instead of crashes. Set it through setFlowCallback before onCreateView runs, otherwise the
     * early exits for a missing user or an empty platform list cannot close the screen.
     */
    private IPassportFlowCallback flowCallback;
    /**
     * Rows offering to link each provider. Each is assigned only inside its provider's setXView
     * helper after that provider's config check passes, so a provider that is switched off leaves
     * all three of its row fields null. The refresh chains in the server callbacks guard other
     * providers' rows with the same config test for that reason.
     */
    private RelativeLayout googleBindRl;
    private RelativeLayout appleBindRl;
    private RelativeLayout fbBindRl;
    private RelativeLayout hwBindRl;
    private RelativeLayout twitterBindRl;
    private RelativeLayout naverBindRl;
    private RelativeLayout kakaoBindRl;
    private RelativeLayout lineBindRl;

    /**
     * Rows offering to unlink each provider. One is visible only while its provider is bound and
     * at least two bindings exist, and tapping it opens showUnbindConfirmDialog for that
     * provider's login type.
     */
    private RelativeLayout googleUnbindRl;
    private RelativeLayout appleUnbindRl;
    private RelativeLayout fbUnbindRl;
    private RelativeLayout hwUnbindRl;
    private RelativeLayout twitterUnbindRl;
    private RelativeLayout naverUnbindRl;
    private RelativeLayout kakaoUnbindRl;
    private RelativeLayout lineUnbindRl;

    /**
     * Locked rows shown in place of the unbind row when the provider is the account's only
     * binding, that is while bindTypes is 1. None of them gets a click listener in this class, so
     * the last remaining link cannot be removed from this screen.
     */
    private RelativeLayout googleNotUnbindRl;
    private RelativeLayout appleNotUnbindRl;
    private RelativeLayout fbNotUnbindRl;
    private RelativeLayout hwNotUnbindRl;
    private RelativeLayout twitterNotUnbindRl;
    private RelativeLayout naverNotUnbindRl;
    private RelativeLayout kakaoNotUnbindRl;
    private RelativeLayout lineNotUnbindRl;

    /**
     * Held as a field rather than a local because socialAccountBind hides it after a successful
     * bind; it stays null when onCreateView returned before reaching it, which is why that
     * callback checks it.
     */
    private TextView bindTipsTv;
    /**
     * Tap counter for the hidden title toggle. It starts at zero with the fragment instance and is
     * never reset, so taps keep counting across view rebuilds of the same fragment.
     */
    private int clickCount = 0;
    /**
     * One flag per provider, true when the platform list or a later successful bind marks it
     * linked, and cleared by a successful unbind. Every refresh branch in the server callbacks
     * reads these flags to choose rows, so a flag changed without its rows, or the reverse, leaves
     * the screen inconsistent with the stored state.
     */
    private boolean isAppleBind = false;
    private boolean isGoogleBind = false;
    private boolean isFacebookBind = false;
    private boolean isHuaweiBind = false;
    private boolean isTwitterBind = false;
    private boolean isNaverBind = false;
    private boolean isKakaoBind = false;
    private boolean isLineBind = false;
    /**
     * Number of bound platform entries. It rises by one per bound entry in onCreateView and per
     * successful bind, and falls by one per successful unbind. The value that matters is 1 versus
     * 2 or more, which decides whether a bound provider shows its unbind row or its locked row.
     * Example: Google and Facebook bound gives 2 and both show unbind; unbinding Facebook drops it
     * to 1 and Google becomes locked if Google is first in the chain.
     */
    private int bindTypes = 0;

    /**
     * Stores the callback with no other side effect; it may be replaced at any time and every
     * later event goes to the newest value because each use reads the field afresh.
     */
    public void setFlowCallback(IPassportFlowCallback callback){
        this.flowCallback = callback;
    }

    /**
     * Builds the whole screen in one pass: resolve the user, derive the flags and bindTypes, then
     * wire every row and button. Both early exits still return the inflated view, but with nothing
     * inside it wired, after asking the host to close.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Layouts and ids are resolved by name through ResourceUtils rather than through generated
        // R constants, so the compiler cannot catch a renamed resource; the name strings here must
        // match the XML exactly.
        int layoutId = ResourceUtils.getResourceID(activity, "R.layout.ug_layout_passport");
        View view = inflater.inflate(layoutId, container, false);
        // The user comes from SDKManager's passport user, whereas the bind and unbind requests
        // later send UGLoginManager's current login user.
        UGUser user = SDKManager.getInstance().getPassportUser();
        // With no user there is nothing to show: the host is asked to close and the bare inflated
        // view is returned with no listeners attached and every row in its layout default state.
        if(user == null){
            if(flowCallback != null){
                flowCallback.onClosePassport();
            }
            return view;
        }

        // The counter and flags start again from zero each time the view is built.
        bindTypes = 0;
        isAppleBind = isGoogleBind = isFacebookBind = isHuaweiBind = isTwitterBind = isNaverBind = isKakaoBind = isLineBind = false;
        List<UGUserPlatformData> platformDataList = user.getUgUserPlatformDataList();
        // A null or empty platform list is handled like a missing user: the host is asked to close
        // instead of the screen showing every provider as unbound.
        if(platformDataList != null && !platformDataList.isEmpty()){
            for(UGUserPlatformData data : platformDataList){
                // Counted before the type switch, so a bound entry whose type matches no case
                // still adds to bindTypes. Example: bound entries for Google, Facebook and one
                // type with no case give bindTypes 3 but only two flags set; two bound entries of
                // the same type also count twice.
                if(data.getBindingState()){
                    bindTypes++;
                }
                // Only bound entries set a flag, unbound entries pass through without effect, and
                // with no default branch an entry of an unlisted type changes nothing beyond the
                // count above.
                switch (data.getAccountType()){
                    // The Apple flag is set from entries typed Constants.LoginType._Apple, while
                    // the Apple bind row and both server callbacks switch on
                    // Constants.LoginType.Apple.
                    case Constants.LoginType._Apple:{
                        if(data.getBindingState()){
                            isAppleBind = true;
                        }
                        break;
                    }
                    case Constants.LoginType.Facebook:{
                        if(data.getBindingState()){
                            isFacebookBind = true;
                        }
                        break;
                    }
                    case Constants.LoginType.Google:{
                        if(data.getBindingState()){
                            isGoogleBind = true;
                        }
                        break;
                    }
                    case Constants.LoginType.Huawei:{
                        if(data.getBindingState()){
                            isHuaweiBind = true;
                        }
                        break;
                    }
                    case Constants.LoginType.Twitter:{
                        if(data.getBindingState()){
                            isTwitterBind = true;
                        }
                        break;
                    }
                    case Constants.LoginType.Naver:{
                        if(data.getBindingState()){
                            isNaverBind = true;;
                        }
                        break;
                    }
                    case Constants.LoginType.Kakao:{
                        if(data.getBindingState()){
                            isKakaoBind = true;
                        }
                        break;
                    }
                    case Constants.LoginType.Line:{
                        if(data.getBindingState()){
                            isLineBind = true;
                        }
                        break;
                    }
                }
            }
        }else{
            if(flowCallback != null){
                flowCallback.onClosePassport();
            }
            return view;
        }

        // Back and close behave the same: both only ask the host to close, and the fragment does
        // nothing else itself, so closing depends entirely on flowCallback being set.
        ImageView backIV = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_back"));
        backIV.setOnClickListener(v -> {
            if(flowCallback != null){
                flowCallback.onClosePassport();
            }
        });

        ImageView closeIV = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_close"));
        closeIV.setOnClickListener(v -> {
            if(flowCallback != null){
                flowCallback.onClosePassport();
            }
        });

        // With an empty uid the label keeps its layout text and gets no listener; only a non-empty
        // uid gets the UID: prefix and a tap that copies the bare uid, without the prefix, to the
        // clipboard.
        final TextView uidTv = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_uid"));
        if(!TextUtils.isEmpty(user.getUid())){
            uidTv.setText("UID:" + user.getUid());
            uidTv.setOnClickListener(v -> GUtils.copyToClipboard(activity, user.getUid()));
        }

        bindTipsTv = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_bind_tips_tv"));
        // The prompt to bind is shown only when nothing is bound. Example: a platform list with
        // only unbound entries gives bindTypes 0, so the tip is visible; socialAccountBind hides
        // it again after the first successful bind.
        if(bindTypes > 0){
            bindTipsTv.setVisibility(View.GONE);
        }else{
            bindTipsTv.setVisibility(View.VISIBLE);
        }

        // These calls must follow the loop above because each helper reads its provider flag and
        // bindTypes to choose a row. They are independent of each other, since each helper touches
        // only its own provider's block and row fields.
        setAppleView(view, activity);
        setGoogleView(view, activity);
        setFacebookView(view, activity);
        setHuaweiView(view, activity);
        setTwitterView(view, activity);
        setNaverView(view, activity);
        setKaKaoView(view, activity);
        setLineView(view, activity);

        // 切换账号
        RelativeLayout switchRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_switch"));
        // With the local protocol check off the host switches account at once; with it on, the
        // host is told only after ProtocolDialog reports success.
        switchRl.setOnClickListener(v -> {
            if(!GlobalConfig.getInstance().isLocalProtocolOpen()){
                if(flowCallback != null){
                    flowCallback.onSwitchAccount();
                }
            }else{
                // ProtocolDialog reports through IApiListener: success continues the switch,
                // failure is only logged, so the user stays on the passport screen and can tap
                // again.
                ProtocolDialog protocolDialog = new ProtocolDialog(activity, new IApiListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if(flowCallback != null){
                            flowCallback.onSwitchAccount();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        LLog.e("UGSDK", "PassportFragment ProtocolDialog fail. code:" + errorCode + "; msg:" + msg);
                    }
                });
                protocolDialog.showDialog();
            }
        });

        // 删除账号
        RelativeLayout removeAccountRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_del"));
        // Account removal has three outcomes, read from GlobalConfig at tap time rather than at
        // view creation: with isDelAccountDirectly and isAccountRemoveBufferOpen both true it
        // opens AccountCancelConfirmDialog, with only isDelAccountDirectly true it opens
        // AccountCancelDialog, and otherwise the host is sent on through onIntentCustomer.
        removeAccountRl.setOnClickListener(v -> {
            if(GlobalConfig.getInstance().isDelAccountDirectly()){
                if(GlobalConfig.getInstance().isAccountRemoveBufferOpen()){
                    AccountCancelConfirmDialog accountCancelDialog = new AccountCancelConfirmDialog(activity, new IApiListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // After the removal dialog succeeds the host is asked to close the
                            // passport screen; a failure is only logged and the screen stays as it
                            // was.
                            if(flowCallback != null){
                                flowCallback.onClosePassport();
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            LLog.e("UGSDK", "PassportFragment AccountCancelConfirmDialog fail. code:" + errorCode + "; msg:" + msg);
                        }
                    });
                    accountCancelDialog.showDialog();
                }else{
                    // Same handling as the other removal dialog: success closes the passport
                    // screen through the host, failure only logs with this dialog's name in the
                    // message.
                    AccountCancelDialog accountCancelDialog = new AccountCancelDialog(activity, new IApiListener() {
                        @Override
                        public void onSuccess(Object o) {
                            if(flowCallback != null){
                                flowCallback.onClosePassport();
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            LLog.e("UGSDK", "PassportFragment AccountCancelDialog fail. code:" + errorCode + "; msg:" + msg);
                        }
                    });
                    accountCancelDialog.showDialog();
                }
            }else{
                // Without direct deletion no dialog is shown; the host alone decides what
                // onIntentCustomer leads to.
                if(flowCallback != null){
                    flowCallback.onIntentCustomer();
                }
            }
        });

        // This only sets the row's visibility; the click listener above is attached either way,
        // and the config flags it reads are checked again on each tap.
        if(!GlobalConfig.getInstance().isAccountRemoveStateOpen()){
            removeAccountRl.setVisibility(View.GONE);
        }else{
            removeAccountRl.setVisibility(View.VISIBLE);
        }

        final TextView titleTv = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_login_activity_tittle"));
        final TextView sdkVersion = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_sdk_version"));
        // Hidden toggle on the title label: repeated taps switch logging and, in sandbox mode,
        // reveal the SDK version label.
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the fifth tap onward every tap calls switchShowLog again, because
                // clickCount keeps growing and is never reset. Example: taps one to four do
                // nothing, tap five calls it once, tap six calls it a second time.
                clickCount = clickCount + 1;
                if(clickCount >= 5){
                    GlobalConfig.getInstance().switchShowLog();
                    // The version label is revealed only when getIsSandBox is true; outside
                    // sandbox mode the taps still call switchShowLog but nothing on this screen
                    // changes.
                    if(GlobalConfig.getInstance().getIsSandBox()){
                        sdkVersion.setVisibility(View.VISIBLE);
                        sdkVersion.setText("SdkVersion:" + GlobalConfig.getInstance().getLocalSDKVersionName());
                    }
                }
            }
        });
        // The listener is attached regardless of the label's visibility; once the label is visible
        // a tap forwards to the host's onParameterVisualization.
        sdkVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flowCallback != null){
                    flowCallback.onParameterVisualization();
                }
            }
        });

        return view;
    }

    /**
     * Shows the Apple block only when isAppleLoginOpen is true and then picks one of three rows.
     * The rule, shared by all eight setXView helpers: unbound shows the bind row; bound with
     * bindTypes above 1 shows the unbind row; bound as the only binding shows the locked row.
     * Example: Apple bound with bindTypes 1 gives the locked row; Apple bound with bindTypes 2
     * gives the unbind row.
     */
    private void setAppleView(View view, BaseFragmentActivity activity){
        LinearLayout appleLl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_apple"));
        if(!GlobalConfig.getInstance().isAppleLoginOpen()){
            appleLl.setVisibility(View.GONE);
            // Returning here leaves the three Apple row fields null, which is why every refresh
            // chain tests isAppleLoginOpen before touching them.
            return;
        }

        appleBindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_bind_apple"));
        // Binding starts a social login for Constants.LoginType.Apple with this fragment as
        // listener; the server bind and any row change happen only after onSocialLoginSuccess.
        appleBindRl.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Apple, this));

        appleUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_unbind_apple"));
        appleUnbindRl.setOnClickListener(v->{
            showUnbindConfirmDialog(Constants.LoginType.Apple);
        });

        appleNotUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_not_unbind_apple"));
        // In each branch below exactly one of the three Apple rows ends up visible, so the three
        // visibility calls must stay together when this block is edited.
        if(isAppleBind){
            appleBindRl.setVisibility(View.GONE);
            if(bindTypes > 1){
                appleUnbindRl.setVisibility(View.VISIBLE);
                appleNotUnbindRl.setVisibility(View.GONE);
            }else{
                appleUnbindRl.setVisibility(View.GONE);
                appleNotUnbindRl.setVisibility(View.VISIBLE);
            }
        }else{
            appleBindRl.setVisibility(View.VISIBLE);
            appleUnbindRl.setVisibility(View.GONE);
            appleNotUnbindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Same three-state rule as setAppleView, gated on isGoogleLoginOpen. Example: a platform list
     * with only Google bound gives bindTypes 1, so the bind and unbind rows hide and the locked
     * row shows; with a second bound entry of any type, even one no switch case recognises, the
     * unbind row shows instead.
     */
    private void setGoogleView(View view, BaseFragmentActivity activity){
        LinearLayout googleLl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_google"));
        if(!GlobalConfig.getInstance().isGoogleLoginOpen()){
            googleLl.setVisibility(View.GONE);
            return;
        }

        googleBindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_bind_google"));
        // A Google bind that later succeeds also makes triggerBindSuccess record
        // google_account_exists in StoreUtils, which no other provider does.
        googleBindRl.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Google, this));

        googleUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_unbind_google"));
        googleUnbindRl.setOnClickListener(v->{
            showUnbindConfirmDialog(Constants.LoginType.Google);
        });

        googleNotUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_not_unbind_google"));
        if(isGoogleBind){
            googleBindRl.setVisibility(View.GONE);
            if(bindTypes > 1){
                googleUnbindRl.setVisibility(View.VISIBLE);
                googleNotUnbindRl.setVisibility(View.GONE);
            }else{
                googleUnbindRl.setVisibility(View.GONE);
                googleNotUnbindRl.setVisibility(View.VISIBLE);
            }
        }else{
            googleBindRl.setVisibility(View.VISIBLE);
            googleUnbindRl.setVisibility(View.GONE);
            googleNotUnbindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Same three-state rule, gated on isFacebookLoginOpen; the block and all three row ids for
     * this provider use the fb suffix.
     */
    private void setFacebookView(View view, BaseFragmentActivity activity){
        LinearLayout facebookLl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_fb"));
        if(!GlobalConfig.getInstance().isFacebookLoginOpen()){
            facebookLl.setVisibility(View.GONE);
            return;
        }
        fbBindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_bind_fb"));
        fbBindRl.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Facebook, this));

        fbUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_unbind_fb"));
        fbUnbindRl.setOnClickListener(v->{
            showUnbindConfirmDialog(Constants.LoginType.Facebook);
        });

        fbNotUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_not_unbind_fb"));
        if(isFacebookBind){
            fbBindRl.setVisibility(View.GONE);
            if(bindTypes > 1){
                fbUnbindRl.setVisibility(View.VISIBLE);
                fbNotUnbindRl.setVisibility(View.GONE);
            }else{
                fbUnbindRl.setVisibility(View.GONE);
                fbNotUnbindRl.setVisibility(View.VISIBLE);
            }
        }else{
            fbBindRl.setVisibility(View.VISIBLE);
            fbUnbindRl.setVisibility(View.GONE);
            fbNotUnbindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Huawei needs two conditions where the others need one: the config switch and a package name
     * ending in exactly .huawei or .HUAWEI. endsWith is case sensitive, so a package ending in
     * .Huawei hides the block. Example: package a.b.huawei with Huawei login on shows the block;
     * the same package with it off, or a.b.game with it on, hides it.
     */
    private void setHuaweiView(View view, BaseFragmentActivity activity){
        LinearLayout hwLl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_huawei"));
        if(!GlobalConfig.getInstance().isHuaweiLoginOpen() ||
                (!activity.getPackageName().endsWith(".huawei") && !activity.getPackageName().endsWith(".HUAWEI"))){
            hwLl.setVisibility(View.GONE);
            return;
        }
        hwBindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_bind_huawei"));
        // Binding passes Constants.LoginType.Huawei; the result comes back through
        // onSocialLoginSuccess like every other provider.
        hwBindRl.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Huawei, this));

        hwUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_unbind_huawei"));
        hwUnbindRl.setOnClickListener(v->{
            showUnbindConfirmDialog(Constants.LoginType.Huawei);
        });

        hwNotUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_not_unbind_huawei"));
        // From here on the three-state choice is identical to the other helpers, since the package
        // condition has already been enforced by the early return above.
        if(isHuaweiBind){
            hwBindRl.setVisibility(View.GONE);
            if(bindTypes > 1){
                hwUnbindRl.setVisibility(View.VISIBLE);
                hwNotUnbindRl.setVisibility(View.GONE);
            }else{
                hwUnbindRl.setVisibility(View.GONE);
                hwNotUnbindRl.setVisibility(View.VISIBLE);
            }
        }else{
            hwBindRl.setVisibility(View.VISIBLE);
            hwUnbindRl.setVisibility(View.GONE);
            hwNotUnbindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Same three-state rule, gated only on isTwitterLoginOpen with no package condition.
     */
    private void setTwitterView(View view, BaseFragmentActivity activity){
        LinearLayout twitterLl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_twitter"));
        if(!GlobalConfig.getInstance().isTwitterLoginOpen()){
            twitterLl.setVisibility(View.GONE);
            return;
        }
        twitterBindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_bind_twitter"));
        twitterBindRl.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Twitter, this));

        twitterUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_unbind_twitter"));
        twitterUnbindRl.setOnClickListener(v->{
            showUnbindConfirmDialog(Constants.LoginType.Twitter);
        });

        twitterNotUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_not_unbind_twitter"));
        if(isTwitterBind){
            twitterBindRl.setVisibility(View.GONE);
            if(bindTypes > 1){
                twitterUnbindRl.setVisibility(View.VISIBLE);
                twitterNotUnbindRl.setVisibility(View.GONE);
            }else{
                twitterUnbindRl.setVisibility(View.GONE);
                twitterNotUnbindRl.setVisibility(View.VISIBLE);
            }
        }else{
            twitterBindRl.setVisibility(View.VISIBLE);
            twitterUnbindRl.setVisibility(View.GONE);
            twitterNotUnbindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Gated on showKoreanNaverLogin rather than an is-open switch; the refresh chains test the
     * same method before touching Naver rows, which keeps the null-field guard consistent.
     */
    private void setNaverView(View view, BaseFragmentActivity activity){
        LinearLayout naverLl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_naver"));
        if(!GlobalConfig.getInstance().showKoreanNaverLogin()){
            naverLl.setVisibility(View.GONE);
            return;
        }
        naverBindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_bind_naver"));
        naverBindRl.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Naver, this));

        naverUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_unbind_naver"));
        naverUnbindRl.setOnClickListener(v->{
            showUnbindConfirmDialog(Constants.LoginType.Naver);
        });

        naverNotUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_not_unbind_naver"));
        if(isNaverBind){
            naverBindRl.setVisibility(View.GONE);
            if(bindTypes > 1){
                naverUnbindRl.setVisibility(View.VISIBLE);
                naverNotUnbindRl.setVisibility(View.GONE);
            }else{
                naverUnbindRl.setVisibility(View.GONE);
                naverNotUnbindRl.setVisibility(View.VISIBLE);
            }
        }else{
            naverBindRl.setVisibility(View.VISIBLE);
            naverUnbindRl.setVisibility(View.GONE);
            naverNotUnbindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Gated on showKoreanKakaoLogin, the same test the refresh chains use before touching the
     * Kakao row fields assigned below.
     */
    private void setKaKaoView(View view, BaseFragmentActivity activity){
        LinearLayout kakaoLl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_kakao"));
        if(!GlobalConfig.getInstance().showKoreanKakaoLogin()){
            kakaoLl.setVisibility(View.GONE);
            return;
        }
        kakaoBindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_bind_kakao"));
        kakaoBindRl.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Kakao, this));

        kakaoUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_unbind_kakao"));
        kakaoUnbindRl.setOnClickListener(v->{
            showUnbindConfirmDialog(Constants.LoginType.Kakao);
        });

        kakaoNotUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_not_unbind_kakao"));
        if(isKakaoBind){
            kakaoBindRl.setVisibility(View.GONE);
            if(bindTypes > 1){
                kakaoUnbindRl.setVisibility(View.VISIBLE);
                kakaoNotUnbindRl.setVisibility(View.GONE);
            }else{
                kakaoUnbindRl.setVisibility(View.GONE);
                kakaoNotUnbindRl.setVisibility(View.VISIBLE);
            }
        }else{
            kakaoBindRl.setVisibility(View.VISIBLE);
            kakaoUnbindRl.setVisibility(View.GONE);
            kakaoNotUnbindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Last of the eight helpers, gated on isLineLoginOpen; Line is also the last fallback in every
     * refresh chain except the Line cases' own chains.
     */
    private void setLineView(View view, BaseFragmentActivity activity){
        LinearLayout lineLl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_line"));
        if(!GlobalConfig.getInstance().isLineLoginOpen()){
            lineLl.setVisibility(View.GONE);
            return;
        }
        lineBindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_bind_line"));
        lineBindRl.setOnClickListener(v -> UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Line, this));

        lineUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_unbind_line"));
        lineUnbindRl.setOnClickListener(v->{
            showUnbindConfirmDialog(Constants.LoginType.Line);
        });

        lineNotUnbindRl = view.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passports_not_unbind_line"));
        if(isLineBind){
            lineBindRl.setVisibility(View.GONE);
            if(bindTypes > 1){
                lineUnbindRl.setVisibility(View.VISIBLE);
                lineNotUnbindRl.setVisibility(View.GONE);
            }else{
                lineUnbindRl.setVisibility(View.GONE);
                lineNotUnbindRl.setVisibility(View.VISIBLE);
            }
        }else{
            lineBindRl.setVisibility(View.VISIBLE);
            lineUnbindRl.setVisibility(View.GONE);
            lineNotUnbindRl.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the social login started by a bind row succeeds. The provider result is handed
     * straight to the server bind, so a provider login alone changes nothing on screen until the
     * server answers.
     */
    @Override
    public void onSocialLoginSuccess(UGSocialLoginResult socialLoginResult)
    {
        socialAccountBind(socialLoginResult);
    }

    /**
     * A provider login failure skips the server entirely: the error is logged and its message
     * toasted through triggerBindFailed, and flags, count and rows stay untouched.
     */
    @Override
    public void onSocialLoginFailed(int errorCode, String msg)
    {
        triggerBindFailed(errorCode, msg);
    }

    /**
     * Sends the provider account to the server to link it with UGLoginManager's current login
     * user. On success the UI block reports success, raises bindTypes, sets the provider flag and
     * re-picks rows, and the hosting activity is then finished. On failure only loading is hidden
     * and the message shown. The account's login type selects the switch case.
     */
    private void socialAccountBind(final UGSocialLoginResult account){
        // Loading is shown before the request and both listener paths hide it inside
        // runOnUiThread, so any new exit path added to the listener must hide it as well.
        activity.showLoading();
        LLog.d("UGSDK", "begin to call bind verify for social login type:"  + account.getLoginType());
        // The provider's login type, account id, name, email and extra data are passed unchanged,
        // together with the current login user as the account to bind to.
        UserApi.bindSocialAccount(activity,
                UGLoginManager.getInstance().getCurrLoginUser(),
                account.getLoginType(),
                account.getAccountID(),
                account.getLoginName(),
                account.getLoginEmail(),
                account.getExtraData(),
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser uguser)
                    {
                        // Views are touched only inside this runOnUiThread block, which runs at
                        // once on the main thread or is queued there when the listener runs
                        // elsewhere; the counter and flag updates are kept inside it too.
                        activity.runOnUiThread(() -> {
                            activity.hideLoading();
                            // Null when onCreateView returned before wiring the tip, hence the
                            // guard.
                            if(bindTipsTv != null){
                                bindTipsTv.setVisibility(View.GONE);
                            }
                            // Reporting comes first, so the current login user and the stored user
                            // are replaced by the server's returned user before the rows are
                            // recomputed.
                            triggerBindSuccess(account.getLoginType(), uguser);
                            // Raised once per successful bind, before the switch, so each case
                            // compares the new total with 1. Example: one existing binding plus
                            // this one gives 2, which takes the unbind branch for the new
                            // provider.
                            bindTypes++;
                            // Each case marks its provider bound and hides its bind row. With more
                            // than one binding it shows its unbind row and refreshes the first
                            // other provider in its else-if chain whose config check passes;
                            // otherwise it shows its locked row. A type with no case only raises
                            // the counter.
                            switch (account.getLoginType()){
                                // This case's own rows were assigned by setGoogleView, which
                                // happens only when Google login was open when the view was built.
                                case Constants.LoginType.Google:{
                                    isGoogleBind = true;
                                    googleBindRl.setVisibility(View.GONE);
                                    // Example: Apple bound alone (bindTypes 1, Apple locked), then
                                    // Google bound gives 2; Google shows its unbind row and, Apple
                                    // being first in this chain, Apple's locked row is replaced by
                                    // its unbind row.
                                    if(bindTypes > 1){
                                        googleNotUnbindRl.setVisibility(View.GONE);
                                        googleUnbindRl.setVisibility(View.VISIBLE);
                                        // The else-if chain stops at the first provider whose
                                        // config check passes, so only that one provider is
                                        // refreshed and the rest keep their rows. Google's chain:
                                        // Apple, Facebook, Huawei package test, Twitter, Naver,
                                        // Kakao, Line. Example: with Apple and Facebook both open,
                                        // only Apple is refreshed.
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleUnbindRl.setVisibility(View.VISIBLE);
                                                appleBindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.VISIBLE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                fbBindRl.setVisibility(View.VISIBLE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.VISIBLE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }else{
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.VISIBLE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.VISIBLE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                naverBindRl.setVisibility(View.VISIBLE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.VISIBLE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.VISIBLE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                lineBindRl.setVisibility(View.VISIBLE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        googleNotUnbindRl.setVisibility(View.VISIBLE);
                                        googleUnbindRl.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                // Same steps as the Google case using Apple's rows. Apple's chain
                                // starts at Google, then Facebook, the Huawei package test,
                                // Twitter, Naver, Kakao and Line. Example: Google bound alone and
                                // open, Apple bound next: bindTypes becomes 2 and Google moves
                                // from locked to unbind.
                                case Constants.LoginType.Apple:{
                                    isAppleBind = true;
                                    appleBindRl.setVisibility(View.GONE);
                                    if(bindTypes > 1){
                                        appleNotUnbindRl.setVisibility(View.GONE);
                                        appleUnbindRl.setVisibility(View.VISIBLE);
                                        if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleUnbindRl.setVisibility(View.VISIBLE);
                                                googleBindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.VISIBLE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                fbBindRl.setVisibility(View.VISIBLE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.VISIBLE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }else{
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.VISIBLE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.VISIBLE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                naverBindRl.setVisibility(View.VISIBLE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.VISIBLE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.VISIBLE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                lineBindRl.setVisibility(View.VISIBLE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        // Example: an account whose platform list had no bound
                                        // entries reaches bindTypes 1 after binding Apple, so
                                        // Apple shows its locked row and the bind tip was already
                                        // hidden above.
                                        appleNotUnbindRl.setVisibility(View.VISIBLE);
                                        appleUnbindRl.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                // Hides the bind row before setting the flag; nothing in between
                                // reads the flag, so the order within this case does not matter.
                                // Facebook's chain: Apple, Google, Huawei package test, Twitter,
                                // Naver, Kakao, Line. Example: Apple open and unbound, Google
                                // bound: Apple is refreshed to its bind row and Google keeps its
                                // locked row.
                                case Constants.LoginType.Facebook:{
                                    fbBindRl.setVisibility(View.GONE);
                                    isFacebookBind = true;
                                    if(bindTypes > 1){
                                        fbNotUnbindRl.setVisibility(View.GONE);
                                        fbUnbindRl.setVisibility(View.VISIBLE);
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleUnbindRl.setVisibility(View.VISIBLE);
                                                appleBindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleUnbindRl.setVisibility(View.VISIBLE);
                                                googleBindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.VISIBLE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }else{
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.VISIBLE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.VISIBLE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                naverBindRl.setVisibility(View.VISIBLE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.VISIBLE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.VISIBLE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                lineBindRl.setVisibility(View.VISIBLE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        fbNotUnbindRl.setVisibility(View.VISIBLE);
                                        fbUnbindRl.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                // The Huawei case's own rows exist only in a .huawei package with
                                // Huawei login on. Its chain has no package test: Apple, Google,
                                // Facebook, Twitter, Naver, Kakao, Line. Example: Facebook bound
                                // alone with Apple and Google off, Huawei bound next: bindTypes 2,
                                // Facebook moves from locked to unbind.
                                case Constants.LoginType.Huawei:{
                                    isHuaweiBind = true;
                                    hwBindRl.setVisibility(View.GONE);
                                    if(bindTypes > 1){
                                        hwNotUnbindRl.setVisibility(View.GONE);
                                        hwUnbindRl.setVisibility(View.VISIBLE);
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleUnbindRl.setVisibility(View.VISIBLE);
                                                appleBindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleUnbindRl.setVisibility(View.VISIBLE);
                                                googleBindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.VISIBLE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                fbBindRl.setVisibility(View.VISIBLE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.VISIBLE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.VISIBLE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                naverBindRl.setVisibility(View.VISIBLE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.VISIBLE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.VISIBLE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                lineBindRl.setVisibility(View.VISIBLE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        hwNotUnbindRl.setVisibility(View.VISIBLE);
                                        hwUnbindRl.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                // Twitter's chain: Apple, Google, Facebook, Huawei package test,
                                // Naver, Kakao, Line. Example: only Google and Twitter open,
                                // Google bound: binding Twitter raises bindTypes from 1 to 2;
                                // Apple fails its check, so Google is refreshed from locked to
                                // unbind.
                                case Constants.LoginType.Twitter:{
                                    twitterBindRl.setVisibility(View.GONE);
                                    isTwitterBind = true;
                                    if(bindTypes > 1){
                                        twitterNotUnbindRl.setVisibility(View.GONE);
                                        twitterUnbindRl.setVisibility(View.VISIBLE);
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleUnbindRl.setVisibility(View.VISIBLE);
                                                appleBindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleUnbindRl.setVisibility(View.VISIBLE);
                                                googleBindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.VISIBLE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                fbBindRl.setVisibility(View.VISIBLE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.VISIBLE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }else{
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.VISIBLE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                naverBindRl.setVisibility(View.VISIBLE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.VISIBLE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.VISIBLE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                lineBindRl.setVisibility(View.VISIBLE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        twitterNotUnbindRl.setVisibility(View.VISIBLE);
                                        twitterUnbindRl.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                // Naver's chain: Apple, Google, Facebook, Huawei package test,
                                // Twitter, Kakao, Line. Example: only Kakao and Naver enabled with
                                // Kakao bound: binding Naver gives 2, every earlier step fails its
                                // test, and Kakao moves from locked to unbind.
                                case Constants.LoginType.Naver:{
                                    naverBindRl.setVisibility(View.GONE);
                                    isNaverBind = true;
                                    if(bindTypes > 1){
                                        naverNotUnbindRl.setVisibility(View.GONE);
                                        naverUnbindRl.setVisibility(View.VISIBLE);
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleUnbindRl.setVisibility(View.VISIBLE);
                                                appleBindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleUnbindRl.setVisibility(View.VISIBLE);
                                                googleBindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.VISIBLE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                fbBindRl.setVisibility(View.VISIBLE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.VISIBLE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }else{
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.VISIBLE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.VISIBLE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.VISIBLE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                lineBindRl.setVisibility(View.VISIBLE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        naverNotUnbindRl.setVisibility(View.VISIBLE);
                                        naverUnbindRl.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                // Kakao's chain: Apple, Google, Facebook, Huawei package test,
                                // Twitter, Naver, Line. Example: a first-ever binding through
                                // Kakao leaves bindTypes at 1, so Kakao takes its locked row and
                                // no chain step runs.
                                case Constants.LoginType.Kakao:{
                                    kakaoBindRl.setVisibility(View.GONE);
                                    isKakaoBind = true;
                                    if(bindTypes > 1){
                                        kakaoNotUnbindRl.setVisibility(View.GONE);
                                        kakaoUnbindRl.setVisibility(View.VISIBLE);
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleUnbindRl.setVisibility(View.VISIBLE);
                                                appleBindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleUnbindRl.setVisibility(View.VISIBLE);
                                                googleBindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.VISIBLE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                fbBindRl.setVisibility(View.VISIBLE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.VISIBLE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }else{
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.VISIBLE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.VISIBLE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                naverBindRl.setVisibility(View.VISIBLE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.VISIBLE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                lineBindRl.setVisibility(View.VISIBLE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        kakaoNotUnbindRl.setVisibility(View.VISIBLE);
                                        kakaoUnbindRl.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                // Line's chain: Apple, Google, Facebook, Huawei package test,
                                // Twitter, Naver, Kakao, so Kakao is the last fallback here.
                                // Example: only Line and Naver enabled with Naver bound: binding
                                // Line gives 2 and Naver moves from locked to unbind.
                                case Constants.LoginType.Line:{
                                    lineBindRl.setVisibility(View.GONE);
                                    isLineBind = true;
                                    if(bindTypes > 1){
                                        lineNotUnbindRl.setVisibility(View.GONE);
                                        lineUnbindRl.setVisibility(View.VISIBLE);
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleUnbindRl.setVisibility(View.VISIBLE);
                                                appleBindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleUnbindRl.setVisibility(View.VISIBLE);
                                                googleBindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.VISIBLE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                fbBindRl.setVisibility(View.VISIBLE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.VISIBLE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }else{
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.VISIBLE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.VISIBLE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                naverBindRl.setVisibility(View.VISIBLE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.VISIBLE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }else{
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                            }
                                        }
                                    }else{
                                        lineNotUnbindRl.setVisibility(View.VISIBLE);
                                        lineUnbindRl.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                            }
                        });
                        // Finishes the hosting activity once the refresh above has been run or
                        // queued, so a successful bind also ends the screen that hosts this
                        // fragment.
                        if(activity != null){
                            activity.finish();
                        }
                    }

                    // A server-side bind failure leaves counters, flags and rows in their pre-bind
                    // state; only the loading indicator is hidden and the server message toasted.
                    @Override
                    public void onFailed(int code, String msg)
                    {
                        LLog.e("UGSDK", "social login verify failed. code:" + code + "; msg:" + msg);
                        activity.runOnUiThread(() -> {
                            activity.hideLoading();
                            if(code == ApiRequest.R_CODE_FAIL){
                                triggerBindFailed(code, msg);
                            }else{
                                triggerBindFailed(code, msg);
                            }
                        });
                    }
                });
    }

    /**
     * Asks the server to unlink one provider from UGLoginManager's current login user. On success
     * it lowers bindTypes, clears the flag, returns the provider to its bind row and, when fewer
     * than two bindings remain, refreshes the first provider in its chain to its locked or bind
     * row; the hosting activity is then finished. Failure only hides loading and toasts the
     * message.
     */
    private void socialUnbind(int loginType){
        // Loading covers the whole round trip; both listener paths hide it inside runOnUiThread.
        activity.showLoading();
        LLog.d("UGSDK", "begin to call unbind verify for social login type:" + loginType);
        UserApi.unbindSocialAccount(activity,
                UGLoginManager.getInstance().getCurrLoginUser(),
                loginType,
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser response) {
                        // The response user is not used here; the update relies only on the local
                        // counter, the flags and the loginType captured from the confirm dialog.
                        activity.runOnUiThread(() -> {
                            activity.hideLoading();
                            // Lowered before the switch so each case compares the remaining count.
                            // Example: Google and Apple bound (2); unbinding Google leaves 1,
                            // which sends the case into the locked-row refresh.
                            bindTypes--;
                            switch (loginType){
                                // Whatever the remaining count, the unbound provider goes back to
                                // its bind row with its unbind and locked rows hidden.
                                case Constants.LoginType.Google:{
                                    isGoogleBind = false;
                                    googleNotUnbindRl.setVisibility(View.GONE);
                                    googleUnbindRl.setVisibility(View.GONE);
                                    googleBindRl.setVisibility(View.VISIBLE);
                                    // With fewer than two bindings left, the first provider in the
                                    // chain that passes its config check gets its locked row if
                                    // bound or its bind row if not. Example: Apple and Google
                                    // bound, Google unbound: Apple is open and bound, so its
                                    // unbind row gives way to its locked row.
                                    if(bindTypes < 2){
                                        // Google's unbind chain: Apple, Facebook, Huawei package
                                        // test, Twitter, Naver, Kakao, Line; the walk stops at the
                                        // first provider whose test passes.
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleNotUnbindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleBindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.VISIBLE);
                                                }else{
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Apple's unbind chain: Google, Facebook, Huawei package test,
                                // Twitter, Naver, Kakao, Line. Example: Apple and Google bound and
                                // Google open: unbinding Apple leaves 1 and Google moves from
                                // unbind to locked.
                                case Constants.LoginType.Apple:{
                                    isAppleBind = false;
                                    appleNotUnbindRl.setVisibility(View.GONE);
                                    appleUnbindRl.setVisibility(View.GONE);
                                    appleBindRl.setVisibility(View.VISIBLE);
                                    if(bindTypes < 2){
                                        if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleNotUnbindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleBindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.VISIBLE);
                                                }else{
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Facebook's unbind chain: Apple, Google, Huawei package test,
                                // Twitter, Naver, Kakao, Line. Example: three bindings including
                                // Facebook: unbinding it leaves 2, so the chain is skipped and the
                                // others keep their unbind rows.
                                case Constants.LoginType.Facebook:{
                                    isFacebookBind = false;
                                    fbNotUnbindRl.setVisibility(View.GONE);
                                    fbUnbindRl.setVisibility(View.GONE);
                                    fbBindRl.setVisibility(View.VISIBLE);
                                    if(bindTypes < 2){
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleNotUnbindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleBindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleNotUnbindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleBindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.VISIBLE);
                                                }else{
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Huawei's unbind chain has no package test: Apple, Google,
                                // Facebook, Twitter, Naver, Kakao, Line. Example: Huawei and
                                // Facebook bound with Apple and Google off: unbinding Huawei
                                // leaves 1 and Facebook moves to its locked row.
                                case Constants.LoginType.Huawei:{
                                    isHuaweiBind = false;
                                    hwNotUnbindRl.setVisibility(View.GONE);
                                    hwUnbindRl.setVisibility(View.GONE);
                                    hwBindRl.setVisibility(View.VISIBLE);
                                    if(bindTypes < 2){
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleNotUnbindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleBindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleNotUnbindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleBindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Twitter's unbind chain: Apple, Google, Facebook, Huawei package
                                // test, Naver, Kakao, Line. Example: Twitter and Google bound with
                                // Apple off: unbinding Twitter leaves 1 and Google moves from
                                // unbind to locked.
                                case Constants.LoginType.Twitter:{
                                    isTwitterBind = false;
                                    twitterNotUnbindRl.setVisibility(View.GONE);
                                    twitterUnbindRl.setVisibility(View.GONE);
                                    twitterBindRl.setVisibility(View.VISIBLE);
                                    if(bindTypes < 2){
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleNotUnbindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleBindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleNotUnbindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleBindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.VISIBLE);
                                                }else{
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Naver's unbind chain: Apple, Google, Facebook, Huawei package
                                // test, Twitter, Kakao, Line. Example: only Naver and Kakao
                                // enabled and both bound: unbinding Naver leaves 1, so Kakao moves
                                // to its locked row.
                                case Constants.LoginType.Naver:{
                                    isNaverBind = false;
                                    naverNotUnbindRl.setVisibility(View.GONE);
                                    naverUnbindRl.setVisibility(View.GONE);
                                    naverBindRl.setVisibility(View.VISIBLE);
                                    if(bindTypes < 2){
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleNotUnbindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleBindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleNotUnbindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleBindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.VISIBLE);
                                                }else{
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Kakao's unbind chain: Apple, Google, Facebook, Huawei package
                                // test, Twitter, Naver, Line. Example: only Kakao and Naver
                                // enabled and both bound: unbinding Kakao leaves 1, so Naver moves
                                // to its locked row.
                                case Constants.LoginType.Kakao:{
                                    isKakaoBind = false;
                                    kakaoNotUnbindRl.setVisibility(View.GONE);
                                    kakaoUnbindRl.setVisibility(View.GONE);
                                    kakaoBindRl.setVisibility(View.VISIBLE);
                                    if(bindTypes < 2){
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleNotUnbindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleBindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleNotUnbindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleBindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.VISIBLE);
                                                }else{
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().isLineLoginOpen()){
                                            if(isLineBind){
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.GONE);
                                                lineNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                lineNotUnbindRl.setVisibility(View.GONE);
                                                lineUnbindRl.setVisibility(View.GONE);
                                                lineBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Line's unbind chain: Apple, Google, Facebook, Huawei package
                                // test, Twitter, Naver, Kakao. Example: only Line and Kakao
                                // enabled and both bound: unbinding Line leaves 1 and Kakao, the
                                // last step, moves to its locked row.
                                case Constants.LoginType.Line:{
                                    isLineBind = false;
                                    lineNotUnbindRl.setVisibility(View.GONE);
                                    lineUnbindRl.setVisibility(View.GONE);
                                    lineBindRl.setVisibility(View.VISIBLE);
                                    if(bindTypes < 2){
                                        if(GlobalConfig.getInstance().isAppleLoginOpen()){
                                            if(isAppleBind){
                                                appleNotUnbindRl.setVisibility(View.VISIBLE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                                appleBindRl.setVisibility(View.GONE);
                                            }else{
                                                appleBindRl.setVisibility(View.VISIBLE);
                                                appleNotUnbindRl.setVisibility(View.GONE);
                                                appleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isGoogleLoginOpen()){
                                            if(isGoogleBind){
                                                googleNotUnbindRl.setVisibility(View.VISIBLE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                                googleBindRl.setVisibility(View.GONE);
                                            }else{
                                                googleBindRl.setVisibility(View.VISIBLE);
                                                googleNotUnbindRl.setVisibility(View.GONE);
                                                googleUnbindRl.setVisibility(View.GONE);
                                            }
                                        }else if(GlobalConfig.getInstance().isFacebookLoginOpen()){
                                            if(isFacebookBind){
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.GONE);
                                                fbNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                fbNotUnbindRl.setVisibility(View.GONE);
                                                fbUnbindRl.setVisibility(View.GONE);
                                                fbBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")){
                                            if(GlobalConfig.getInstance().isHuaweiLoginOpen()){
                                                if(isHuaweiBind) {
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.GONE);
                                                    hwNotUnbindRl.setVisibility(View.VISIBLE);
                                                }else{
                                                    hwNotUnbindRl.setVisibility(View.GONE);
                                                    hwUnbindRl.setVisibility(View.GONE);
                                                    hwBindRl.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }else if(GlobalConfig.getInstance().isTwitterLoginOpen()){
                                            if(isTwitterBind){
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.GONE);
                                                twitterNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                twitterNotUnbindRl.setVisibility(View.GONE);
                                                twitterUnbindRl.setVisibility(View.GONE);
                                                twitterBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanNaverLogin()){
                                            if(isNaverBind){
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.GONE);
                                                naverNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                naverNotUnbindRl.setVisibility(View.GONE);
                                                naverUnbindRl.setVisibility(View.GONE);
                                                naverBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }else if(GlobalConfig.getInstance().showKoreanKakaoLogin()){
                                            if(isKakaoBind){
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.GONE);
                                                kakaoNotUnbindRl.setVisibility(View.VISIBLE);
                                            }else{
                                                kakaoNotUnbindRl.setVisibility(View.GONE);
                                                kakaoUnbindRl.setVisibility(View.GONE);
                                                kakaoBindRl.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        });
                        // Finishes the hosting activity after the unbind refresh has been run or
                        // queued, mirroring the end of the bind path.
                        if(activity != null){
                            activity.finish();
                        }
                    }

                    // On failure nothing local changes, so the provider keeps its unbind row and
                    // can be tried again; the message goes through the same triggerBindFailed used
                    // for bind errors.
                    @Override
                    public void onFailed(int code, String msg) {
                        LLog.e("UGSDK", "social unbind verify failed. code:" + code + "; msg:" + msg);
                        activity.runOnUiThread(() -> {
                            activity.hideLoading();
                            triggerBindFailed(code, msg);
                        });
                    }
                });
    }

    /**
     * Called from the bind success path inside the UI block. It toasts, replaces the current login
     * user, stores it through UserStore, sets the Google marker when the type is Google, and
     * finally notifies the host. uguser must be non-null because its account type is read for
     * storage.
     */
    private void triggerBindSuccess(int type, UGUser uguser)
    {
        // String concatenation uses the user's toString for the log text; a null user logs as an
        // empty string.
        LLog.log(TAG, "bind", "bind success: uguser = " + (uguser == null ? "" : uguser),"triggerBindSuccess");
        // The toast text comes from the ug_bind_success string resolved by name, and
        // ResourceUtils.runOnUIThread handles the thread switch.
        ResourceUtils.runOnUIThread(() -> Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_bind_success"), Toast.LENGTH_SHORT).show());
        // The current login user is replaced before saving, so later bind and unbind requests,
        // which read getCurrLoginUser, send the server's returned user.
        UGLoginManager.getInstance().setCurrLoginUser(uguser);
        UserStore.getInstance().saveLoginedUser(uguser.getAccountType(), uguser);
        // Only Google binds write the google_account_exists marker through StoreUtils into the
        // application's storage; other providers leave it unchanged.
        if (type == Constants.LoginType.Google)
        {
            StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "google_account_exists", true);
        }
        // The host is told last, after the user has been stored, with the bound type and the
        // returned user.
        if(flowCallback != null){
            flowCallback.onSocialBindSuccess(type, uguser);
        }
    }

    /**
     * Shared error sink for provider login failures, server bind failures and server unbind
     * failures. The error code goes only to the log; the toast shows msg as received from
     * whichever step failed.
     */
    private void triggerBindFailed(int errorCode, String msg)
    {
        LLog.logE(TAG, "bind", "bind failed. code:" + errorCode + ";msg:" + msg, "triggerBindFailed", String.valueOf(errorCode));
        ResourceUtils.runOnUIThread(() -> {
            Toast.makeText(activity, msg , Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Each call builds and shows a new dialog; cancel only closes it, while confirm starts
     * socialUnbind for the captured loginType and then closes it.
     */
    public void showUnbindConfirmDialog(int loginType) {
        // The dialog style and layout are resolved by name through ResourceUtils, like the rest of
        // this screen.
        final Dialog unbindDialog = new Dialog(activity, ResourceUtils
                .getResourceID(activity, "R.style.ug_dialog_with_mask"));
        View dialogView = LayoutInflater.from(activity).inflate(ResourceUtils
                .getResourceID(activity, "R.layout.ug_layout_passport_unbind_dialog"), null);
        Button cancelButton = dialogView.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_unbind_cancel"));
        Button confirmButton = dialogView.findViewById(ResourceUtils.getResourceID(activity, "R.id.ug_passport_unbind_confirm"));
        cancelButton.setOnClickListener(v -> {
            if(unbindDialog.isShowing()){
                unbindDialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            // The unbind request starts before the dialog closes; socialUnbind shows loading at
            // once and the dialog closes regardless of the later server result.
            socialUnbind(loginType);

            if(unbindDialog.isShowing()){
                unbindDialog.dismiss();
            }
        });
        unbindDialog.setContentView(dialogView);
        // Taps outside do not close the dialog, but the back key does because it stays cancelable;
        // closing either way sends no request.
        unbindDialog.setCanceledOnTouchOutside(false);
        unbindDialog.setCancelable(true);
        unbindDialog.show();

        // The width is set after show, passing 292 to ScreenAdapterUtil as the width argument.
        ScreenAdapterUtil.setDialogWidthNotReset(unbindDialog, activity, 292);
    }

    /**
     * Host hooks: onClosePassport for back, close, missing data and completed account removal;
     * onSwitchAccount after the switch row and, when the protocol check is on, its dialog;
     * onSocialBindSuccess after a server bind succeeds; onIntentCustomer when direct removal is
     * off; onParameterVisualization from the version label.
     */
    public interface IPassportFlowCallback {
        void onSwitchAccount();
        void onClosePassport();
        void onSocialBindSuccess(int loginType, UGUser user);
        void onIntentCustomer();
        void onParameterVisualization();
    }
}
