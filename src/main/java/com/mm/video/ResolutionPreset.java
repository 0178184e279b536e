/*
 * Immutable pairing of a name with the picture size used under PAL and the one used under NTSC;
 * the constructor stores the three references as given, without null checks.
 */
package com.mm.video;

/** A named resolution with its PAL and NTSC sizes. */
public class ResolutionPreset {
    private final String name;
    private final Resolution palSize;
    private final Resolution ntscSize;

    public ResolutionPreset(String name, Resolution palSize, Resolution ntscSize) {
        this.name = name;
        this.palSize = palSize;
        this.ntscSize = ntscSize;
    }

    public String getName() {
        return name;
    }

    public Resolution getPalSize() {
        return palSize;
    }

    public Resolution getNtscSize() {
        return ntscSize;
    }
}
