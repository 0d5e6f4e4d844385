/*
 * Shows support contacts taken from SDKManager's user-center data. The email opens a mail
 * composer. The Facebook and Twitter entries open in a viewer only when their text starts with
 * "http", and otherwise show as plain hint-coloured text. Back is forwarded to
 * IUserHelpFlowCallback, which the host sets through setFlowCallback.
 */
package com.ug.sdk.ui.activities.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUserCenterData;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.ui.base.BaseFragment;

public class UserHelpFragment extends BaseFragment {

    /**
     * Null by default. The back handler checks for null, so back does nothing until the host sets
     * a callback.
     */
    private IUserHelpFlowCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertedView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_help_view"), container, false);

        TextView email = ResourceUtils.getViewByParent(convertedView, "R.id.ug_help_email");
        TextView fb = ResourceUtils.getViewByParent(convertedView, "R.id.ug_help_fb");

        TextView tw = ResourceUtils.getViewByParent(convertedView, "R.id.ug_help_twitter");

        final UGUserCenterData userCenterData = SDKManager.getInstance().getUserCenterData();
        // With no user-center data, the three labels keep their layout text and no link styling or
        // click handling is applied.
        if (userCenterData != null) {
            email.setText(userCenterData.getEmail());
            fb.setText(userCenterData.getFacebook());
            tw.setText(userCenterData.getTwitter());

            // setFlags replaces all paint flags rather than adding one, so underline becomes the
            // only flag set.
            email.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            email.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
            email.setTextColor(Color.argb(255, 33, 150, 243));
            email.setOnClickListener(v -> {
                // ACTION_SENDTO with a bare "mailto:" limits the chooser to email apps. The
                // address goes in the EXTRA_EMAIL array and the subject is a fixed string.
                final Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{userCenterData.getEmail()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "默认标题");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LLog.d("UGSDK", "activity not found for email over:" + userCenterData.getEmail());
                }
            });

            if (fb.getText().toString().startsWith("http")) {
                fb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                fb.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
                fb.setTextColor(Color.argb(255, 33, 150, 243));
                fb.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userCenterData.getFacebook()));
                    startActivity(intent);
                });
            } else {
                // Replacing the flags with DITHER_FLAG also clears any underline, so the entry
                // renders as plain text.
                fb.getPaint().setFlags(Paint.DITHER_FLAG);
                fb.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                fb.setTextColor(ContextCompat.getColor(activity, R.color.ug_hint_text));
            }

            // Same rule as the Facebook entry, applied to the Twitter value.
            if (tw.getText().toString().startsWith("http")) {
                tw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tw.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
                tw.setTextColor(Color.argb(255, 33, 150, 243));
                tw.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userCenterData.getTwitter()));
                    startActivity(intent);
                });
            } else {
                tw.getPaint().setFlags(Paint.DITHER_FLAG);
                tw.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                tw.setTextColor(ContextCompat.getColor(activity, R.color.ug_hint_text));
            }
        }

        LinearLayout back = ResourceUtils.getViewByParent(convertedView, "R.id.ug_btn_back");
        back.setClickable(true);
        back.setOnClickListener(v -> {if (callback != null) callback.onHelpBack();});

        return convertedView;
    }

    public void setFlowCallback(IUserHelpFlowCallback hCallback) {
        this.callback = hCallback;
    }

    /**
     * The host implements this to leave the help screen.
     */
    public interface IUserHelpFlowCallback {
        void onHelpBack();
    }
}
