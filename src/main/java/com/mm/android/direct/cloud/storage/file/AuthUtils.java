/*
 * Builds values for requests. One is an authorization query fragment, signed by the Easy4Ip
 * component from the current account's username and password. The other is a language code that
 * joins the locale's language with a country suffix chosen from a fixed table. Both methods are
 * static and keep no state.
 */
package com.mm.android.direct.cloud.storage.file;

import android.content.Context;

import com.mm.android.app.ProviderFactory;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUtils {
    /**
     * Returns "&timestamp=…&nonce=…&sign=…" for appending to an existing query string. nonce and
     * sign are URL-encoded, timestamp is not. A JSON or encoding failure returns an empty string.
     */
    public static String buildAuthQuery() {
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        // GenerateAuthorization yields a JSON string, and all three string fields read below must
        // be present; a missing key makes getString throw, which ends in the empty result.
        String auth = api.GenerateAuthorization(ProviderFactory.getApiAccountCustomProvider().getUsername(3), ProviderFactory.getAccountProvider().getPassword());
        try {
            JSONObject authObject = new JSONObject(auth);
            String timestamp = authObject.getString("timestamp");
            String nonce = authObject.getString("nonce");
            String sign = authObject.getString("sign");
            // The leading '&' means callers append this after a query that already has its '?'
            // part. Encoding stops characters such as '+' or '=' in nonce or sign from splitting
            // the query.
            return "&timestamp=" + timestamp + "&nonce=" + URLEncoder.encode(nonce, "UTF-8") + "&sign=" + URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the language code followed by a country code picked from the language alone. Chinese
     * is the exception: the locale's own country picks CN or TW. For example, en_GB gives "enUS",
     * da_DK gives "daDK" and zh_HK gives "zhTW". The deprecated Configuration.locale field is
     * read, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static String getLanguageCode(Context context) {
        Locale local = context.getResources().getConfiguration().locale;
        String language = local.getLanguage();
        String country = "";
        // The tests run in order and the first match wins; any language not listed falls through
        // to "US".
        if (language.endsWith("zh")) {
            if (local.getCountry().equalsIgnoreCase("CN")) {
                country = "CN";
            } else {
                country = "TW";
            }

        } else if (language.endsWith("es")) {
            country = "ES";
        } else if (language.endsWith("ko")) {
            country = "KO";
        } else if (language.endsWith("vi")) {
            country = "VN";
        } else if (language.endsWith("pt")) {
            country = "PT";
        } else if (language.endsWith("nl")) {
            country = "NL";
        } else if (language.endsWith("bg")) {
            country = "BG";
        } else if (language.endsWith("cs")) {
            country = "CZ";
        } else if (language.endsWith("de")) {
            country = "DE";
        } else if (language.endsWith("ru")) {
            country = "RU";
        } else if (language.endsWith("sr")) {
            country = "SR";
        } else if (language.endsWith("it")) {
            country = "IT";
        } else if (language.endsWith("da")) {
            country = "DK";
        } else if (language.endsWith("nb")) {
            country = "NO";
        } else if (language.endsWith("sv")) {
            country = "SE";
        } else if (language.endsWith("fi")) {
            country = "FI";
        } else if (language.endsWith("tr")) {
            country = "TR";
        } else if (language.endsWith("pl")) {
            country = "PL";
        } else if (language.endsWith("hu")) {
            country = "HU";
        } else if (language.endsWith("fr")) {
            country = "FR";
        } else if (language.endsWith("ja")) {
            country = "JP";
        } else {
            country = "US";
        }
        return language + country;
    }
}
