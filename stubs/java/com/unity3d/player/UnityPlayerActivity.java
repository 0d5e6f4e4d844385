// Stand-in for Unity's player activity: a plain Activity; the game's activity overrides its lifecycle methods.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
