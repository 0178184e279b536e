/*
 * Parcelable holder of one menu button's settings. writeToParcel and the Parcel constructor handle
 * the same fields in the same order: four ints, the float size, then the margins array. CREATOR
 * rebuilds the object by reading them back in that sequence.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of a bottom menu: text, colour, background, text appearance, text size (pixels,
 * -1 keeps the layout's) and margins. Zero ids keep the layout's defaults.
 */
public class CommonMenu4Lc implements Parcelable {

    private int stringId;
    private int colorId;
    private int backgroundId;
    private int textAppearance;
    private float textSize = -1.0f;
    /**
     * Order is left, top, right, bottom, as in setMargins.
     */
    private int[] margins = new int[]{0, 0, 0, 0};

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        colorId = in.readInt();
        backgroundId = in.readInt();
        textAppearance = in.readInt();
        textSize = in.readFloat();
        // createIntArray reads the length that writeIntArray stored, so a null margins array comes
        // back null.
        margins = in.createIntArray();
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    /** The button's background drawable. */
    public void setDrawId(int drawId) {
        this.backgroundId = drawId;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Returns the array itself, so writes into it change this button.
     */
    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // A new array replaces the old one, so arrays taken earlier from getMargins keep their
        // previous values.
        this.margins = new int[]{left, top, right, bottom};
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stringId);
        dest.writeInt(colorId);
        dest.writeInt(backgroundId);
        dest.writeInt(textAppearance);
        dest.writeFloat(textSize);
        dest.writeIntArray(margins);
    }

    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };
}
