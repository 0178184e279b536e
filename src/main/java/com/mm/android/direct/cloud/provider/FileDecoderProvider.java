package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.direct.cloud.storage.file.CloudFileDecoder;
import com.mm.android.provider.main.DecodeProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public class FileDecoderProvider
  implements DecodeProvider
{
  @Override
  public FileImageDecoder createFileDecoder(String userId, String serialNo)
  {
    // userId is passed through CloudFileDecoder.normalizeKey first; serialNo is passed unchanged.
    return new CloudFileDecoder(CloudFileDecoder.normalizeKey(userId), serialNo);
  }

  @Override
  public void init(Context paramContext)
  {
  }
}
