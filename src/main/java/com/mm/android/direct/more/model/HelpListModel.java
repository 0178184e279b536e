/*
 * Builds the help menu list from the raw XML resource help_listitems using Android SAX listeners,
 * then returns it. The list is filtered by the id list from AppUtils.getHelpIds and by OEM
 * switches. Parsing fills one shared HelpItem: the title, id and htmlFile text listeners each set
 * one field, and the end of every item element decides whether a copy of it is kept. After the
 * parse, optional alarm and door entries and a FAQ entry are appended. Without a cloud account,
 * the entries -2 to -4 are removed.
 */
package com.mm.android.direct.more.model;

import android.content.Context;
import android.content.res.Resources;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.bean.HelpItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HelpListModel implements HelpListProvider {
    private Context context;

    public HelpListModel(Context context) {
        this.context = context;
    }

    /**
     * Parses the XML again on every call, so each call returns a new list; parse or resource
     * errors surface as a RuntimeException.
     */
    @Override
    public List<HelpItem> getHelpItems() {
        final List<HelpItem> items = new ArrayList<HelpItem>();
        // One mutable HelpItem is reused for every item element, so a field not set by a later
        // item keeps the previous item's value; only the copy taken at the item end is stored.
        final HelpItem helpItem = new HelpItem();
        // With a null id list no filtering happens and every parsed item is kept; for example,
        // with {"1","3"} the ids -1, 1 and 3 survive while 2 is skipped.
        final String[] hiddenIds = AppUtils.getHelpIds(context);
        RootElement root = new RootElement("items");
        Element childElement = root.getChild("item");
        childElement.setEndElementListener(new EndElementListener() {
            public void end() {
                // ids -1 to -4 are always kept, any other id only when it is listed
                if (hiddenIds != null) {
                    boolean match = false;
                    if (helpItem.getTitle().equals("-1")
                            || helpItem.getTitle().equals("-2")
                            || helpItem.getTitle().equals("-3")
                            || helpItem.getTitle().equals("-4")) {
                        match = true;
                    }
                    else
                    {
                        for (int j = 0; j < hiddenIds.length; j++)
                        {
                            if (hiddenIds[j].equals(helpItem.getTitle()))
                            {
                                match = true;
                                break;
                            }
                        }
                    }
                    if (!match)
                    {
                        return;
                    }
                }
                // Copying here matters: adding helpItem itself would leave every list entry
                // pointing at the same object, which would end up holding the last item.
                items.add(helpItem.copy());
            }
        });
        Element title = childElement.getChild("title");
        title.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Resources activityRes = context.getResources();
                // The title text is used as a resource name looked up across all types of this
                // package; getIdentifier gives 0 when no such resource exists.
                int resid = activityRes.getIdentifier(body, null, context.getPackageName());
                helpItem.setDescResId(resid);

            }
        });
        // The id element's text is stored as the item title, which both the filter above and the
        // later removal compare against.
        childElement.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                helpItem.setTitle(body);
            }
        });
        childElement.getChild("htmlFile").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                helpItem.setDescription(body);
            }
        });


        InputStream inputStream = null;
        try {
            Resources res = this.context.getResources();
            inputStream = res.openRawResource(R.raw.help_listitems);
            // The listeners fire during this call, so the list is complete when parse returns.
            Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }


        if (OEMMoudle.instance().isEnableDoorAlarm()) {
            HelpItem door = new HelpItem();
            door.setTitle("8");
            door.setDescResId(R.string.mian_menu_door);
            door.setDescription("help_Door.html");

            HelpItem alarm = new HelpItem();
            alarm.setTitle("9");
            alarm.setDescResId(R.string.fun_alarm_box);
            alarm.setDescription("help_Alarm.html");

            // Alarm (9) is added before door (8), so they follow the parsed items in that order,
            // with the FAQ entry last.
            items.add(alarm);
            items.add(door);
        }
        HelpItem faqItem = new HelpItem();
        faqItem.setTitle("10");
        faqItem.setDescResId(R.string.faq_text);
        faqItem.setDescription("help_FAQ.html");
        items.add(faqItem);

        // without a cloud account the items -2 to -4 are dropped
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            // Matches are gathered first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException.
            List<HelpItem> needDeletedItems = new ArrayList<HelpItem>();
            for (HelpItem item : items) {
                if (item.getTitle().equals("-2") || item.getTitle().equals("-3") || item.getTitle().equals("-4")) {
                    needDeletedItems.add(item);
                }
            }
            items.removeAll(needDeletedItems);
        }
        return items;
    }

}
