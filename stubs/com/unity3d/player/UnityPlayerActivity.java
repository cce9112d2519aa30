// Stand-in for the Unity engine's activity, which hosts the game's scenes. No engine view is drawn.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
