package com.cloud.nosaas.oem;

import android.content.Context;
import android.util.Xml;

import com.mm.android.dahua.utility.LogHelper;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the OEM config that the app ships (assets/oem_config.xml) into {@link OEMMoudle}: each
 * element with text becomes a value under its tag name; the P2P server, port and password also go
 * to its {@link P2PInfo}. A system property "oem.&lt;tag&gt;" of the host takes the place of the file's
 * value (the start command and the tests point the cloud at its stand-in so).
 */
public class ConfigParser {
    public static final String CONFIG_FILE = "oem_config.xml";

    public static boolean parseConfigXml(Context context) {
        OEMMoudle oem = OEMMoudle.instance();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null && !parser.isWhitespace()) {
                    String value = System.getProperty("oem." + tag, parser.getText());
                    oem.setValue(tag, value);
                    if ("P2PServer".equals(tag)) {
                        oem.getP2pInfo().setP2PServer(value.trim());
                    } else if ("P2PPort".equals(tag)) {
                        oem.getP2pInfo().setPort(Integer.parseInt(value.trim()));
                    } else if ("P2PPassword".equals(tag)) {
                        oem.getP2pInfo().setPassword(value.trim());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return true;
        } catch (Exception e) {
            LogHelper.e("ConfigParser", "parse " + CONFIG_FILE + " failed: " + e, null);
            return false;
        }
    }
}
