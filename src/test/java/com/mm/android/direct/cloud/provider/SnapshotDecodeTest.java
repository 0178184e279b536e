package com.mm.android.direct.cloud.provider;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.DecryptUtils;
import com.mm.android.direct.gdmssphone.AppHost;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An encrypted alarm snapshot that the image loader fetched is decrypted with the device's
 * serial (default key) or the user's key and shown; with neither it is not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotDecodeTest {

    private static ImageView showCached(String uri, byte[] file, String key, String deviceId) throws Exception {
        ImageLoader.getInstance().getDiskCache().save(uri, new ByteArrayInputStream(file), null);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ProviderFactory.getDecodeProvider().getImageLoadingListener(key, deviceId).onLoadingFailed(uri, view, null);
        return view;
    }

    /**
     * The picture in the file that the shown bitmap was decoded from (the decrypted copy is written
     * in a buffer of the encrypted file's size; the picture's length is the original's).
     */
    private static byte[] shownFile(ImageView view, int length) throws Exception {
        String path = shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(path, path.endsWith(".dh"));
        return java.util.Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), length);
    }

    @Test
    public void encryptedSnapshotIsShownWithTheRightKeyOnly() throws Exception {
        AppHost.launch();
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        // encrypted by the device under its serial number: the default key
        ImageView bySerial = showCached("http://127.0.0.1/a.jpg",
                DecryptUtils.encrypt(png.toByteArray(), HashUtils.hash("SN0001")), "", "SN0001");
        assertArrayEquals(png.toByteArray(), shownFile(bySerial, png.size()));

        // encrypted under the user's key: the serial fails, the user key opens it
        ImageView byUserKey = showCached("http://127.0.0.1/b.jpg",
                DecryptUtils.encrypt(png.toByteArray(), HashUtils.hash("pw-123")), "pw-123", "SN0002");
        assertArrayEquals(png.toByteArray(), shownFile(byUserKey, png.size()));

        // neither key fits: nothing is shown
        ImageView wrong = showCached("http://127.0.0.1/c.jpg",
                DecryptUtils.encrypt(png.toByteArray(), HashUtils.hash("other")), "pw-123", "SN0003");
        String path = shadowOf(((BitmapDrawable) wrong.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(path == null || !path.endsWith(".dh"));
    }
}
