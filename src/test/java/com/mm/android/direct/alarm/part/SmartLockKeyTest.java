package com.mm.android.direct.alarm.part;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.direct.alarm.box.PartDetailActivity;
import com.mm.android.direct.alarm.box.AlarmBoxHomeTest;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.AlarmPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keys of a smart lock, listed by kind from the part page's key manager and renamed on the lock.
 * The box page never lists a smart lock (AlarmBoxHelper.loadAlarmParts leaves type-8 parts out), so the
 * part page is opened with the intent the box page builds for a part tap, for the lock of the box added
 * from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLockKeyTest {

    private static final String BOX = "8H0D5B3PAZ00005";
    private static final String LOCK = "LOCK000003";

    /** Part page's key manager: the lock's register info read from the lock. */
    private static Activity openKeyManager(Activity partPage) {
        AppHost.settle(600); // taps closer than the fast-click guard are dropped
        partPage.findViewById(R.id.set_key_manager_layout).performClick();
        AppHost.waitUntil(() -> shadowOf(partPage).peekNextStartedActivity() != null);
        Activity keys = AppHost.startNext(partPage);
        assertTrue(keys instanceof KeyManagerActivity);
        return keys;
    }

    private static List<String> codeKeys(Activity keys) {
        keys.findViewById(R.id.alarm_key_manager_code).performClick();
        Activity display = AppHost.startNext(keys);
        assertTrue(display instanceof KeyDisplayActivity);
        return AppHost.visibleTexts(display);
    }

    @Test
    public void codeKeyIsRenamedOnTheLock() {
        CCTVMainActivity main = AlarmBoxHomeTest.addBoxFromDevices();
        SimDevice.WirelessPart lock = null;
        for (SimDevice.WirelessPart p : SimulatedDevices.find(BOX).wireless) {
            lock = LOCK.equals(p.serial) ? p : lock;
        }

        AlarmPart part = new AlarmPart();
        part.setDeviceId(BOX);
        part.setSerialNumber(LOCK);
        part.setChannel(lock.channel);
        part.setPartType(8);
        part.setName("Smart lock");
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmPartInfo", part);
        Activity partPage = Robolectric.buildActivity(PartDetailActivity.class,
                new Intent(main, PartDetailActivity.class).putExtras(bundle)).setup().get();
        AppHost.settle(500);
        assertEquals(View.VISIBLE, partPage.findViewById(R.id.set_key_manager_layout).getVisibility());

        Activity keys = openKeyManager(partPage);
        assertEquals(View.VISIBLE, keys.findViewById(R.id.alarm_key_manager_code).getVisibility());
        assertEquals(View.VISIBLE, keys.findViewById(R.id.alarm_key_manager_card).getVisibility());
        assertEquals(View.GONE, keys.findViewById(R.id.alarm_key_manager_finger).getVisibility());
        keys.findViewById(R.id.alarm_key_manager_code).performClick();
        Activity display = AppHost.startNext(keys);
        List<String> texts = AppHost.visibleTexts(display);
        assertTrue(texts.toString(), texts.contains("Mum") && texts.contains("Dad") && !texts.contains("Blue card"));

        ListView list = (ListView) display.findViewById(R.id.alarm_key_display_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity detail = AppHost.startNext(display);
        assertTrue(detail instanceof KeyDisplayDetailActivity);
        ((EditText) detail.findViewById(R.id.alarm_key_display_detail_edit)).setText("Grandpa");
        detail.findViewById(R.id.title_right_image).performClick();
        AppHost.waitUntil(() -> detail.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals("Grandpa", lock.lockUsers.get("2")[1]);
        assertEquals(2, lock.lockUsers.get("2")[0]);
        AppHost.returnResult(detail, display, 88);
        AppHost.settle(100);
        assertTrue(AppHost.visibleTexts(display).contains("Grandpa"));

        // read again from the lock
        assertTrue(codeKeys(openKeyManager(partPage)).contains("Grandpa"));

        // a lock the box no longer answers for: the name is not taken and the page stays
        SimulatedDevices.find(BOX).online = false;
        SimulatedDevices.logoutAll();
        ShadowToast.reset();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity again = AppHost.startNext(display);
        ((EditText) again.findViewById(R.id.alarm_key_display_detail_edit)).setText("Uncle");
        again.findViewById(R.id.title_right_image).performClick();
        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.common_msg_save_cfg_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("Grandpa", lock.lockUsers.get("2")[1]);
    }
}
