package com.obdevex.Admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// Joins ConsentMgr as Unity does and reads what it sends to the game from the "Unity" log.
@RunWith(RobolectricTestRunner.class)
public class ConsentMgrTest {
    private static final String PUB_ID = "pub-1234567890123456";
    private static final int CANCEL = 0; // not a button: the player dismisses the form
    private Activity activity;

    @Before
    public void joinAsUnityDoes() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentMgr plugin = new ConsentMgr();
        plugin.OnAppInit(RuntimeEnvironment.getApplication());
        plugin.OnUnityActivityCreate(activity);
    }

    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    private static void answerForm(int button) {
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (button == CANCEL) form.cancel();
        else form.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staticCallsBeforeAnyInstanceSendNothing() {
        ConsentMgr.mInstance = null;
        ConsentMgr.UpdateConsentInfo(PUB_ID);
        ConsentMgr.ShowConsentForm();
        assertEquals(List.of(), unityMessages());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void outsideTheEeaIsPersonalizedWithoutAForm() {
        ConsentMgr.UpdateConsentInfo(PUB_ID);
        assertEquals(List.of("ConsentMgr.OnConsentInfo(Personalized)", "ConsentMgr.IsInEurope(no)"), unityMessages());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheFormAsksOnceAndTheChoiceIsKept() {
        ConsentMgr.UpdateConsentInfo(PUB_ID);
        Dialog form = ShadowAlertDialog.getLatestDialog();
        answerForm(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("ConsentMgr.IsInEurope(yes)", "ConsentMgr.OnConsentInfo(NonePersonalized)"), unityMessages());

        ShadowLog.clear();
        ConsentMgr.UpdateConsentInfo(PUB_ID);
        assertEquals(List.of("ConsentMgr.OnConsentInfo(NonePersonalized)", "ConsentMgr.IsInEurope(yes)"), unityMessages());
        assertSame(form, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aFailedUpdateIsNonePersonalizedWithoutRegion() {
        ConsentMgr.UpdateConsentInfo("");
        assertEquals(List.of("ConsentMgr.OnConsentInfo(NonePersonalized)"), unityMessages());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void theShownFormReportsTheChoiceAndACancelAsNonePersonalized() {
        ConsentMgr.ShowConsentForm();
        answerForm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("ConsentMgr.OnConsentInfo(Personalized)"), unityMessages());

        ShadowLog.clear();
        ConsentMgr.ShowConsentForm();
        answerForm(CANCEL);
        assertEquals(List.of("ConsentMgr.OnConsentInfo(NonePersonalized)"), unityMessages());
    }

    @Test
    public void aFormErrorIsNonePersonalized() {
        activity.finish();
        ConsentMgr.ShowConsentForm();
        assertEquals(List.of("ConsentMgr.OnConsentInfo(NonePersonalized)"), unityMessages());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
