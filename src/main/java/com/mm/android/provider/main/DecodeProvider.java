package com.mm.android.provider.main;

import com.mm.android.mobilecommon.base.BaseService;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public abstract interface DecodeProvider
  extends BaseService
{
  /**
   * Returns a Universal Image Loader FileImageDecoder built from two strings.
   */
  public abstract FileImageDecoder createFileDecoder(String paramString1, String paramString2);
}
