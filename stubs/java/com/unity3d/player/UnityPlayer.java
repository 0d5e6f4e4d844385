// Stand-in for Unity's UnityPlayer: UnitySendMessage prints each message and keeps it for the host example and tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent so far, as {gameObject, method, payload}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        messages.add(new String[]{gameObject, method, payload});
        System.out.println(gameObject + "." + method + "(" + payload + ")");
    }
}
