// The start: Unity, which would create the plug-in and call it, can't run here, so this example
// does Unity's part on a Robolectric device and prints what the plug-in sent to the game.
// mvn -B -q test -Dtest=UnityHostExample -Dpub=pub-1234567890123456 -Ddevice=de-rDE -Dchoice=non-personalized
package com.obdevex.Admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        RuntimeEnvironment.setQualifiers(System.getProperty("device", "en-rUS"));
        startPlugin();

        if ("show".equals(System.getProperty("call"))) ConsentMgr.ShowConsentForm();
        else ConsentMgr.UpdateConsentInfo(System.getProperty("pub", ""));

        Dialog form = ShadowAlertDialog.getLatestDialog();
        if (form != null && form.isShowing()) answerForm(System.getProperty("choice", ""));
        for (String message : unityMessages()) System.out.println(message);
    }

    // Unity's part: the activity of the game, and the plug-in created and joined to it as the host does.
    static Activity startPlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentMgr plugin = new ConsentMgr();
        plugin.OnAppInit(RuntimeEnvironment.getApplication());
        plugin.OnUnityActivityCreate(activity);
        return activity;
    }

    // The player answers the latest form: personalized, non-personalized, or anything else to cancel it.
    static void answerForm(String choice) {
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (choice.equals("personalized")) form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        else if (choice.equals("non-personalized")) form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        else form.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // What the plug-in sent to the game, as the Unity stand-in logged it.
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }
}
