package com.obdevex.Admob;

import static com.obdevex.Admob.UnityHostExample.answerForm;
import static com.obdevex.Admob.UnityHostExample.startPlugin;
import static com.obdevex.Admob.UnityHostExample.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

// Joins ConsentMgr as the start does and reads what it sends to the game from the "Unity" log.
@RunWith(RobolectricTestRunner.class)
public class ConsentMgrTest {
    private static final String PUB_ID = "pub-1234567890123456";
    /**
     * Kept so that aFormErrorIsNonePersonalized can finish it.
     */
    private Activity activity;

    @Before
    public void joinAsUnityDoes() {
        activity = startPlugin();
    }

    @Test
    public void staticCallsBeforeAnyInstanceSendNothing() {
        // With mInstance cleared, the static calls are expected to log nothing and open no dialog.
        ConsentMgr.mInstance = null;
        ConsentMgr.UpdateConsentInfo(PUB_ID);
        ConsentMgr.ShowConsentForm();
        assertEquals(List.of(), unityMessages());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void outsideTheEeaIsPersonalizedWithoutAForm() {
        ConsentMgr.UpdateConsentInfo(PUB_ID);
        // Without a form, the consent result is expected before the region.
        assertEquals(List.of("ConsentMgr.OnConsentInfo(Personalized)", "ConsentMgr.IsInEurope(no)"), unityMessages());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheFormAsksOnceAndTheChoiceIsKept() {
        ConsentMgr.UpdateConsentInfo(PUB_ID);
        // Kept to show that the second update opens no new dialog: the latest dialog stays this
        // one.
        Dialog form = ShadowAlertDialog.getLatestDialog();
        answerForm("non-personalized");
        // The region comes first here, because consent is only reported once the form is answered.
        assertEquals(List.of("ConsentMgr.IsInEurope(yes)", "ConsentMgr.OnConsentInfo(NonePersonalized)"), unityMessages());

        ShadowLog.clear();
        ConsentMgr.UpdateConsentInfo(PUB_ID);
        assertEquals(List.of("ConsentMgr.OnConsentInfo(NonePersonalized)", "ConsentMgr.IsInEurope(yes)"), unityMessages());
        assertSame(form, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aFailedUpdateIsNonePersonalizedWithoutRegion() {
        // An empty id fails the publisher-id check, so only NonePersonalized is expected, with no
        // region, even in the EEA.
        ConsentMgr.UpdateConsentInfo("");
        assertEquals(List.of("ConsentMgr.OnConsentInfo(NonePersonalized)"), unityMessages());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void theShownFormReportsTheChoiceAndACancelAsNonePersonalized() {
        ConsentMgr.ShowConsentForm();
        answerForm("personalized");
        assertEquals(List.of("ConsentMgr.OnConsentInfo(Personalized)"), unityMessages());

        ShadowLog.clear();
        ConsentMgr.ShowConsentForm();
        // Cancelling reports UNKNOWN through the cancel listener, and this is expected as
        // NonePersonalized.
        answerForm("cancel");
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
