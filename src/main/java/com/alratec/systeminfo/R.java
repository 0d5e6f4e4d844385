package com.alratec.systeminfo;

/**
 * don't delete this file
 */
public final class R {
    private R() {

    }
}
