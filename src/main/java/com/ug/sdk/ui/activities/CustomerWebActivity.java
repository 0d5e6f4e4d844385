package com.ug.sdk.ui.activities;

/**
 * The customer service page: the same web page as CustomWebActivity, with the role JSON from
 * SDKManager.showCustomServiceCenter as its userInfo.
 */
public class CustomerWebActivity extends CustomWebActivity {
}
