/*
 * Drives the profile page's avatar end to end against a local cloud server started by CloudHost.
 * An account is seeded with a 40x30 PNG avatar and signed in, and the account information page is
 * opened; the test waits until the head image shows a bitmap 40 pixels wide. It then opens the
 * bottom menu, picks the album entry and checks the pick intent. It answers that intent with a
 * 60x20 PNG served through the shadow content resolver, and expects that picture both on screen
 * and stored byte for byte as the account's avatar on the server.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile page shows the account's avatar from the cloud; a picture chosen from the album
 * goes to the cloud and is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * Returns the width of the bitmap behind the view, or -1 while the drawable is missing or not
     * a BitmapDrawable, so waits comparing with 40 or 60 keep polling until a decoded picture is
     * shown.
     */
    private static int shownWidth(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes with ImageIO; the two pictures get
     * different widths (40 and 60) so shownWidth alone tells which one is on screen.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    @Test
    public void cloudAvatarShownAndAlbumPictureTakesItsPlace() throws Exception {
        // The server is stopped in finally so a failed assertion still releases it.
        CloudServer server = CloudHost.start();
        try {
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123")).avatar = png(40, 30);
            Activity account = CloudHost.accountPage("ann@example.com", "Secret123");
            account.findViewById(R.id.account_info).performClick();
            AccountInfoActivity info = (AccountInfoActivity) AppHost.startNext(account);
            ImageView head = (ImageView) info.findViewById(R.id.head_img);
            // The avatar arrives asynchronously, so this polls first; the assertion after it
            // reports the failure if the wait ended without the 40-pixel picture.
            AppHost.waitUntil(() -> shownWidth(head) == 40);
            assertEquals(40, shownWidth(head));

            info.findViewById(R.id.head_img_layout).performClick();
            // Gives the click time to show the menu before its fragment is searched for.
            AppHost.settle(300);
            BottomMenuDialog menu = null;
            // Keeps the last BottomMenuDialog among the page's fragments; menu stays null if none
            // is shown, which the assertion below catches.
            for (Fragment f : info.getSupportFragmentManager().getFragments()) {
                if (f instanceof BottomMenuDialog) {
                    menu = (BottomMenuDialog) f;
                }
            }
            assertNotNull(menu);
            android.view.ViewGroup items = (android.view.ViewGroup) menu.getView().findViewById(R.id.comm);
            // Clicks the entry by its visible text; the cast treats every child of the menu list
            // as a TextView.
            for (int i = 0; i < items.getChildCount(); i++) {
                if ("Choose from album".equals(((TextView) items.getChildAt(i)).getText().toString())) {
                    items.getChildAt(i).performClick();
                }
            }
            // The album click must have started an activity for result; its intent is reused below
            // so the answer goes back to that same request.
            ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

            // the album hands back the picture the user chose
            byte[] picture = png(60, 20);
            Uri chosen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
            // The shadow resolver serves the PNG bytes for the chosen URI, so whatever the page
            // reads from it is exactly picture.
            shadowOf(info.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(picture));
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
            AppHost.waitUntil(() -> shownWidth(head) == 60);
            assertEquals(60, shownWidth(head));
            // Byte equality on the server shows the page uploaded the picked file itself, not a
            // re-encoded copy.
            assertArrayEquals(picture, server.findAccount("ann@example.com").avatar);
        } finally {
            server.stop();
        }
    }
}
