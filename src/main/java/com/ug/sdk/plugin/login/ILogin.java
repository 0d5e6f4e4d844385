package com.ug.sdk.plugin.login;

import com.ug.sdk.plugin.IPlugin;

/**
 * Login plugin: its init registers its login components with UGLoginManager.
 */
public interface ILogin extends IPlugin {
}
