package com.bratenor.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.wefiuilibs.R;

/**
 * The EULA step's page: it names the license agreement of the app and links to its full text.
 */
public class WeFiEulaText {

    public static String getHtmlString(Context ctx, String packageName, String companyName, String eulaUrl) {
        String url = TextUtils.htmlEncode(eulaUrl);
        return "<html><body><h3>" + TextUtils.htmlEncode(ctx.getString(R.string.eulaTitle)) + "</h3><p>"
                + TextUtils.htmlEncode(companyName + ", " + packageName) + "</p><p><a href=\"" + url + "\">" + url
                + "</a></p></body></html>";
    }
}
