/*
 * Works out a user's ad-consent status for a Unity game through Google's consent SDK and reports
 * it back as Unity events. UpdateConsentInfo asks the SDK for the status of one publisher id.
 * Inside the EEA, or where the location is unknown, a stored choice is forwarded and an unknown
 * status opens the consent form through ShowConsentForm. Outside it, personalized ads are assumed.
 * Both static methods reach the plugin through the shared mInstance, so a ConsentMgr must be
 * constructed before they do anything.
 */
package com.obdevex.Admob;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.sm2g.unitypluginlib.PluginBase;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentMgr extends PluginBase {
    /**
     * Set by the constructor, so the most recently built instance is the one used; while it is
     * null both static entry points return silently.
     */
    static ConsentMgr mInstance;
    ConsentForm mConsentForm;
    public static boolean mUseNonePersonalizedAd = false;
    public ConsentMgr() {
        mInstance = this;
    }

    @Override
    public void OnAppInit(Application app) {
        super.OnAppInit(app);

    }

    @Override
    public void OnUnityActivityCreate(Activity activity) {
        super.OnUnityActivityCreate(activity);
    }

    @Override
    public void OnUnityActivityPause() {

    }

    @Override
    public void OnUnityActivityResume() {

    }

    @Override
    public void OnUnityActivityDestroy() {

    }

    public static void UpdateConsentInfo(String strPubId) {
        if(mInstance == null) return;
        Log.d("ConsentStatus", "UpdateConsentInfo");
        ConsentInformation consentInformation = ConsentInformation.getInstance(mInstance.mUnityPlayerActivity);
        String[] publisherIds = {strPubId};
        // The update runs asynchronously, so the method returns before any OnConsentInfo or
        // IsInEurope event is sent.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(mInstance.mUnityPlayerActivity).isRequestLocationInEeaOrUnknown()) {
                    Log.d("ConsentStatus", "Update Success: " + consentStatus.toString());
                    if(consentStatus == ConsentStatus.NON_PERSONALIZED) mInstance.SendUnityEvent("OnConsentInfo", "NonePersonalized");
                    else if(consentStatus == ConsentStatus.PERSONALIZED) mInstance.SendUnityEvent("OnConsentInfo", "Personalized");
                    else ShowConsentForm();

                    mInstance.SendUnityEvent("IsInEurope", "yes");
                } else {
                    Log.d("ConsentStatus", "Not in Euro");
                    // Outside the EEA no form is shown and personalized ads are reported without
                    // asking.
                    mInstance.SendUnityEvent("OnConsentInfo", "Personalized");
                    mInstance.SendUnityEvent("IsInEurope", "no");
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.d("ConsentStatus", "Update failed" + errorDescription);
                // A failed update falls back to non-personalized ads, and no IsInEurope event is
                // sent in this case.
                mInstance.SendUnityEvent("OnConsentInfo", "NonePersonalized");
            }
        });
    }

    public static void ShowConsentForm() {
        if(mInstance == null) return;

        // Building, loading and showing the form touches UI, so all of it is posted to the
        // activity's UI thread.
        mInstance.mUnityPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                URL privacyUrl = null;
                try {
                    privacyUrl = new URL("https://privacy-policy.example/");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The form is kept in a field because the loaded callback has to reach it to call
                // show(); load() runs only after this assignment.
                mInstance.mConsentForm = new ConsentForm.Builder(mInstance.mUnityPlayerActivity, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                // Consent form loaded successfully.
                                mInstance.mConsentForm.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                                // Consent form was displayed.
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // Every status other than PERSONALIZED, including one where the
                                // user prefers an ad-free option, is reported as NonePersonalized.
                                if(consentStatus == ConsentStatus.PERSONALIZED) mInstance.SendUnityEvent("OnConsentInfo", "Personalized");
                                else  mInstance.SendUnityEvent("OnConsentInfo", "NonePersonalized");
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                                Log.e("ConsentMgr", errorDescription);
                                // A form error is logged and treated like a refusal, so the game
                                // still gets an OnConsentInfo answer.
                                mInstance.SendUnityEvent("OnConsentInfo", "NonePersonalized");
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                mInstance.mConsentForm.load();
            }
        });
    }

}
