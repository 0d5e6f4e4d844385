/*
 * A plugin named in the plugin configuration; created with its no-argument constructor and set
 * up with its configured parameters.
 */
package com.ug.sdk.plugin;

import android.content.Context;

import com.ug.sdk.data.UGParams;

public interface IPlugin {

    void init(Context context, UGParams params);
}
