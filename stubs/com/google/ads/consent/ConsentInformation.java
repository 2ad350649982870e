// Stand-in for Google's consent SDK, which no reachable registry serves. Nothing is asked of a
// server: publisher ids are checked for their form, the player's choice is kept in the app's
// SharedPreferences, and the region is the country of the device's locale.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class ConsentInformation {
    private static final String PREFERENCES = "com.google.ads.consent";
    private static final String CONSENT_STATUS = "consent_status";
    // The EU's 27 countries, Iceland, Liechtenstein and Norway.
    private static final Set<String> EEA_COUNTRIES = Set.of(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        for (String publisherId : publisherIds) {
            if (!publisherId.matches("pub-[0-9]+")) {
                listener.onFailedToUpdateConsentInfo("Invalid publisher id: " + publisherId);
                return;
            }
        }
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                preferences().getString(CONSENT_STATUS, ConsentStatus.UNKNOWN.name())));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return country.isEmpty() || EEA_COUNTRIES.contains(country);
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString(CONSENT_STATUS, consentStatus.name()).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
