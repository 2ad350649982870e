// Replacement for the Unity plug-in library's PluginBase, which no registry serves: only the
// members that the plug-ins here use. Unity creates the plug-in and calls its On... methods.
package com.sm2g.unitypluginlib;

import android.app.Activity;
import android.app.Application;

import com.unity3d.player.UnityPlayer;

public class PluginBase {
    protected Activity mUnityPlayerActivity;

    public void OnAppInit(Application app) {
    }

    public void OnUnityActivityCreate(Activity activity) {
        mUnityPlayerActivity = activity;
    }

    public void OnUnityActivityPause() {
    }

    public void OnUnityActivityResume() {
    }

    public void OnUnityActivityDestroy() {
    }

    // Sent to the game object that carries the plug-in's class name.
    public void SendUnityEvent(String event, String data) {
        UnityPlayer.UnitySendMessage(getClass().getSimpleName(), event, data);
    }
}
