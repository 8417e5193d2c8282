package com.bratenor.ui.base;

import android.net.Uri;

/**
 * The privacy step's page, as a data URL: it names the privacy policy and links to its full text
 * (the URL of the string privacy_policy_url).
 */
public class WeFiPrivacyPolicyText {
    private static final String PRIVACY_POLICY_URL = "https://qlink.example/privacy.html";

    public static String getHtmlString() {
        String html = "<html><body><h3>Privacy Policy</h3><p><a href=\"" + PRIVACY_POLICY_URL + "\">"
                + PRIVACY_POLICY_URL + "</a></p></body></html>";
        return "data:text/html;charset=utf-8," + Uri.encode(html);
    }
}
