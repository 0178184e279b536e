/*
 * Signs in to a seeded account, opens account information and from there the nickname editor. The
 * editor's confirm button must be disabled for an empty name, and confirming "Annie_01" must
 * finish the editor and store the name on the server. Robolectric does not pass results between
 * activities by itself, so the editor's result code and intent are handed to the profile page with
 * receiveResult; the page's nickname text must then show the new name.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in account's profile page (Settings -> Account -> Account information); a new nickname is saved to the cloud and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123"));
            Activity account = CloudHost.accountPage("ann@example.com", "Secret123");
            account.findViewById(R.id.account_info).performClick();
            AccountInfoActivity info = (AccountInfoActivity) AppHost.startNext(account);
            info.findViewById(R.id.nickname_layout).performClick();
            Activity editor = AppHost.startNext(info);
            assertTrue(editor instanceof AccountNickNameActivity);

            EditText name = (EditText) editor.findViewById(R.id.acc_modify_nickname_confirm);
            name.setText("");
            // An empty name leaves the confirm button disabled, so nothing can be sent.
            assertFalse(editor.findViewById(R.id.mobile_common_title_right).isEnabled());
            name.setText("Annie_01");
            editor.findViewById(R.id.mobile_common_title_right).performClick();
            // Saving goes to the cloud asynchronously; the editor finishes only once it completes,
            // so the server check below follows this wait.
            AppHost.waitUntil(editor::isFinishing);
            assertTrue(editor.isFinishing());
            assertEquals("Annie_01", server.findAccount("ann@example.com").nickname);

            // Forwards the editor's own result to the profile page, as the platform would on
            // return.
            shadowOf(info).receiveResult(new Intent(info, AccountNickNameActivity.class),
                    shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            // Leaves the page time to refresh its nickname label from the result.
            AppHost.settle(200);
            assertEquals("Annie_01", ((TextView) info.findViewById(R.id.nickname_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
