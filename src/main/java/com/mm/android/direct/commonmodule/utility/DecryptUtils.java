package com.mm.android.direct.commonmodule.utility;

public class DecryptUtils {
}
