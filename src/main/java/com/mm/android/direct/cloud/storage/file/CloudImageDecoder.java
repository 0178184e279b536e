package com.mm.android.direct.cloud.storage.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.utils.AppLog;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows cloud thumbnails that the device stored encrypted. Handed to the image loader as loading or
 * progress listener: once a thumbnail has been downloaded into the loader's disk cache, an
 * encrypted file (magic header 0x56414844) is decrypted with {@link EncryptedImageDecoder} (device
 * serial number first, then the user's cloud password) and the plain picture is set on the view.
 * Plain pictures are left to the loader.
 */
public class CloudImageDecoder extends SimpleImageLoadingListener implements ImageLoadingProgressListener {

    private static final int ENCRYPTED_MAGIC = 0x56414844;

    private final String userKey;
    private final String defaultKey;
    private volatile boolean handled = false;

    public CloudImageDecoder(String userKey, String deviceSn) {
        this.userKey = userKey;
        this.defaultKey = deviceSn;
    }

    /**
     * Only the device serial number is tried as key.
     */
    public CloudImageDecoder(String deviceSn) {
        this(null, deviceSn);
    }

    public static String normalizeKey(String password) {
        return EncryptedImageDecoder.normalizeKey(password);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        decryptInto(imageUri, view);
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // the download is complete: the loader writes the file to its disk cache next
        if (total > 0 && current >= total) {
            decryptInto(imageUri, view);
        }
    }

    private void decryptInto(final String imageUri, final View view) {
        if (handled || !(view instanceof ImageView)) {
            return;
        }
        handled = true;
        final ImageView imageView = (ImageView) view;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decrypt(imageUri);
                if (bitmap != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // the view may have been recycled for another record meanwhile
                            Object tag = imageView.getTag(com.mm.android.direct.indonesiaaceLite.R.id.play_module_image_url);
                            if (tag == null || imageUri.equals(tag)) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }, "CloudImageDecoder").start();
    }

    /**
     * Null when the picture is not in the disk cache, not encrypted, or no key opens it.
     */
    private Bitmap decrypt(String imageUri) {
        File cached = waitForCachedFile(imageUri);
        if (cached == null || !isEncrypted(cached)) {
            return null;
        }
        try {
            // work on a copy: the decoder deletes its source once decrypted
            File copy = new File(cached.getAbsolutePath() + ".enc");
            FileUtils.writeBytes(copy.getAbsolutePath(), FileUtils.readBytes(cached.getAbsolutePath()));
            File plain = new EncryptedImageDecoder(userKey, defaultKey).fileImageDecode(copy);
            if (plain == null || plain.equals(copy)) {
                copy.delete();
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(plain.getAbsolutePath());
            plain.delete();
            return bitmap;
        } catch (IOException e) {
            AppLog.d("CloudImageDecoder", "decrypt failed: " + e.getMessage());
            return null;
        }
    }

    private File waitForCachedFile(String imageUri) {
        if (!ImageLoader.getInstance().isInited()) {
            return null;
        }
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        for (int i = 0; i < 20; i++) {
            File file = diskCache.get(imageUri);
            if (file != null && file.exists() && file.length() > 0) {
                return file;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean isEncrypted(File file) {
        byte[] header = new byte[4];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return fis.read(header) == 4 && EncryptedImageDecoder.HeaderReader.readIntLE(header) == ENCRYPTED_MAGIC;
        } catch (IOException e) {
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
