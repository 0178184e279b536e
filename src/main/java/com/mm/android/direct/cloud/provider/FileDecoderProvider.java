/*
 * Decode provider for encrypted pictures. createFileDecoder builds an EncryptedImageDecoder from a
 * normalised user key and a device serial. The image-loading listener uses that decoder when
 * Universal Image Loader fails to display a picture: it decrypts the copy already in the loader's
 * disk cache and puts the resulting bitmap into the target ImageView.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.direct.cloud.storage.file.EncryptedImageDecoder;
import com.mm.android.provider.main.DecodeProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

@Route(path = "/playModule/provider/DecodeProvider")
public class FileDecoderProvider
  implements DecodeProvider
{
  @Override
  public EncryptedImageDecoder createFileDecoder(String userId, String serialNo)
  {
    // The user id is passed through EncryptedImageDecoder.normalizeKey before use, and the serial
    // is passed unchanged.
    return new EncryptedImageDecoder(EncryptedImageDecoder.normalizeKey(userId), serialNo);
  }

  @Override
  public ImageLoadingListener getImageLoadingListener(final String key, final String deviceId)
  {
    return new SimpleImageLoadingListener() {
      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // An encrypted picture does not decode as it is: decrypt the downloaded copy and show it.
        File cached = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
        // Nothing can be shown when the download never reached the disk cache or when the target
        // is not an ImageView.
        if (cached == null || !(view instanceof ImageView)) {
          return;
        }
        // A new decoder is created for each failed picture, with the key and device id captured
        // when the listener was built.
        File plain = createFileDecoder(key, deviceId).fileImageDecode(cached);
        // A null decoded file, or one BitmapFactory cannot read, leaves the view as the loader
        // left it.
        Bitmap bitmap = plain != null ? BitmapFactory.decodeFile(plain.getPath()) : null;
        if (bitmap != null) {
          ((ImageView) view).setImageBitmap(bitmap);
        }
      }
    };
  }

  @Override
  public ImageLoadingListener buildDecodeOptions(String key, String deviceId)
  {
    // Returns the same listener that getImageLoadingListener builds.
    return getImageLoadingListener(key, deviceId);
  }

  @Override
  public void init(Context paramContext)
  {
  }
}
