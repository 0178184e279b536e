package com.mm.android.usermodule.account;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.direct.gdmssphone.CloudHost;
import com.mm.android.direct.gdmssphone.SplashActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.telberen.client.SaasApiRequest;
import com.telberen.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J35: the profile page shows the account's avatar from the cloud and offers the album picker for a new one. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    private static int shownWidth(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void cloudAvatarShownAndAlbumPickerOffered() throws Exception {
        SplashActivity splash = AppHost.launch();
        CloudServer server = CloudHost.start();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            server.addAccount("email", "ann@example.com", SaasApiRequest.md5Hex("Secret123")).avatar = png.toByteArray();
            CloudHost.signIn(splash, "ann@example.com", "Secret123");

            AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class,
                    new Intent(splash, AccountInfoActivity.class)).setup().get();
            ImageView head = (ImageView) info.findViewById(R.id.head_img);
            for (int i = 0; i < 50 && shownWidth(head) != 40; i++) {
                AppHost.settle(100);
            }
            assertEquals(40, shownWidth(head));

            info.findViewById(R.id.head_img_layout).performClick();
            AppHost.settle(300);
            BottomMenuDialog menu = null;
            for (Fragment f : info.getSupportFragmentManager().getFragments()) {
                if (f instanceof BottomMenuDialog) {
                    menu = (BottomMenuDialog) f;
                }
            }
            assertNotNull(menu);
            android.view.ViewGroup items = (android.view.ViewGroup) menu.getView().findViewById(R.id.comm);
            for (int i = 0; i < items.getChildCount(); i++) {
                if ("Choose from album".equals(((TextView) items.getChildAt(i)).getText().toString())) {
                    items.getChildAt(i).performClick();
                }
            }
            ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
            assertEquals(4, pick.requestCode);
        } finally {
            server.stop();
        }
    }
}
