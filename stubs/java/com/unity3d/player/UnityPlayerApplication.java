// Stand-in for the Unity engine's application accessor (com.unity3d.player.UnityPlayerApplication):
// getApplication() returns the Application of the running process.
package com.unity3d.player;

import android.app.ActivityThread;
import android.app.Application;

public final class UnityPlayerApplication {

    private UnityPlayerApplication() {
    }

    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }
}
