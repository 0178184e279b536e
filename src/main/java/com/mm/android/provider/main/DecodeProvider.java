package com.mm.android.provider.main;

import com.mm.android.direct.cloud.storage.file.EncryptedImageDecoder;
import com.mm.android.mobilecommon.base.BaseService;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract interface DecodeProvider
  extends BaseService
{
  /**
   * A decoder for the device's encrypted pictures, built from the key and the device serial.
   */
  public abstract EncryptedImageDecoder createFileDecoder(String paramString1, String paramString2);

  /**
   * A Universal Image Loader listener that shows a picture the loader could not decode by
   * decrypting the downloaded file with the key (the device password, else its serial).
   */
  public abstract ImageLoadingListener getImageLoadingListener(String key, String deviceId);

  /**
   * The same listener, for a picture whose key is the first item's password and whose device is
   * named by the message's source.
   */
  public abstract ImageLoadingListener buildDecodeOptions(String key, String deviceId);
}
