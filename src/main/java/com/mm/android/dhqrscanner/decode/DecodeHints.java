/*
 * Builds one hint map, once, when the class loads. The same static instance is shared by every
 * zxing decode that passes it.
 */
package com.mm.android.dhqrscanner.decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** zxing hints for the scanner: QR codes and the common 1D codes, UTF-8 text, try harder. */
public final class DecodeHints {

    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    static {
        // Readers that honour POSSIBLE_FORMATS look for these five formats only.
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.DATA_MATRIX);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER has zxing spend more time per image in exchange for finding codes more
        // reliably.
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    private DecodeHints() {
    }
}
