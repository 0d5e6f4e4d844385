package com.ug.sdk.pay.google.v8;

public final class R {

	private R() {
	}
}
