// Stand-in for the Naver login SDK's NidOAuthLoginState.
package com.navercorp.nid.oauth;

public enum NidOAuthLoginState {
    NEED_INIT,
    NEED_LOGIN,
    OK
}
