// The start: Unity, which would create the plug-in and call it, can't run here, so this example
// does Unity's part on a Robolectric device and prints what the plug-in sent to the game.
// mvn -q test -Dtest=UnityHostExample -Dpub=pub-1234567890123456 -Ddevice=de-rDE -Dchoice=non-personalized
package com.obdevex.Admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        RuntimeEnvironment.setQualifiers(System.getProperty("device", "en-rUS"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentMgr plugin = new ConsentMgr();
        plugin.OnAppInit(RuntimeEnvironment.getApplication());
        plugin.OnUnityActivityCreate(activity);

        if ("show".equals(System.getProperty("call"))) ConsentMgr.ShowConsentForm();
        else ConsentMgr.UpdateConsentInfo(System.getProperty("pub", ""));

        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (form != null && form.isShowing()) {
            String choice = System.getProperty("choice", "");
            if (choice.equals("personalized")) form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            else if (choice.equals("non-personalized")) form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            else form.cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) System.out.println(item.msg);
    }
}
