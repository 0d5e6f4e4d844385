/*
 * Receives the ug_broadcast_action broadcast and forwards its content string to Unity through
 * SystemInfo.sendCallback, choosing the Unity method by where the text contains afid.
 */
package com.alratec.systeminfo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alratec.systeminfo.SystemInfo;

public class UGBroadCastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        
        if (intent.getAction().equals("ug_broadcast_action")) {
            // Forwards the UG SDK broadcast content to Unity
            String value = intent.getStringExtra("content");
            if (!TextUtils.isEmpty(value)) {
                Log.e("UGSDK", "OnGetUGInfo value:" + value);
                // indexOf must exceed 1, so "afid" absent or at position 0 or 1 goes to
                // OnGetUGInfo; e.g. {"$afid":"x"} has it at index 3 and goes to ReportClientInfo.
                if (value.indexOf("afid")>1)
                {
                    Log.e("UGSDK", "OnGetUGInfo value ReportClientInfo:" + value);
                    SystemInfo.sendCallback("ReportClientInfo", value);
                }else  {
                    Log.e("UGSDK", "OnGetUGInfo value OnGetUGInfo:" + value);
                    SystemInfo.sendCallback("OnGetUGInfo", value);
                }

            }
        }
    }
}
