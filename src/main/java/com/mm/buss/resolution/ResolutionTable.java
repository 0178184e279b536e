/*
 * Maps between named video resolution presets and pixel sizes, where each preset carries a PAL
 * size and an NTSC size. findPreset scans the table in order and returns the first index where
 * either size matches. nameOf builds on findPreset to turn a size into a preset name, falling back
 * to "width*height" text. resolveSize goes the other way: it looks up a name, picks the PAL or
 * NTSC size by format, and parses "W*H" text when no preset supplies a size. Because the two text
 * forms line up, a size that nameOf cannot name comes back unchanged through resolveSize.
 */
package com.mm.buss.resolution;

import com.mm.video.Resolution;
import com.mm.video.ResolutionPreset;

public class ResolutionTable {
    // Named presets: PAL size first, NTSC size second
    private static ResolutionPreset[] s = new ResolutionPreset[]{
            new ResolutionPreset("D1", new Resolution(704, 576), new Resolution(704, 480)),
            new ResolutionPreset("HD1", new Resolution(352, 576), new Resolution(352, 480)),
            new ResolutionPreset("BCIF", new Resolution(704, 288), new Resolution(704, 240)),
            new ResolutionPreset("CIF", new Resolution(352, 288), new Resolution(352, 240)),
            new ResolutionPreset("QCIF", new Resolution(176, 144), new Resolution(176, 120)),
            new ResolutionPreset("VGA", new Resolution(640, 480), new Resolution(640, 480)),
            new ResolutionPreset("QVGA", new Resolution(320, 240), new Resolution(320, 240)),
            new ResolutionPreset("SVCD", new Resolution(480, 480), new Resolution(480, 480)),
            new ResolutionPreset("QQVGA", new Resolution(160, 128), new Resolution(160, 128)),
            new ResolutionPreset("SVGA", new Resolution(800, 592), new Resolution(800, 592)),
            new ResolutionPreset("XVGA", new Resolution(1024, 768), new Resolution(1024, 768)),
            new ResolutionPreset("WXGA", new Resolution(1280, 800), new Resolution(1280, 800)),
            new ResolutionPreset("SXGA", new Resolution(1280, 1024), new Resolution(1280, 1024)),
            new ResolutionPreset("WSXGA", new Resolution(1600, 1024), new Resolution(1600, 1024)),
            new ResolutionPreset("UXGA", new Resolution(1600, 1200), new Resolution(1600, 1200)),
            new ResolutionPreset("WUXGA", new Resolution(1920, 1200), new Resolution(1920, 1200)),
            new ResolutionPreset("LFT", new Resolution(240, 192), new Resolution(240, 192)),
            new ResolutionPreset("720", new Resolution(1280, 720), new Resolution(1280, 720)),
            new ResolutionPreset("1080", new Resolution(1920, 1080), new Resolution(1920, 1080)),
            new ResolutionPreset("1.3M (1280*960)", new Resolution(1280, 960), new Resolution
                    (1280, 960)),
            new ResolutionPreset("2.5M (1872*1408)", new Resolution(1872, 1408), new Resolution
                    (1872, 1408)),
            new ResolutionPreset("5M (3744*1408)", new Resolution(3744, 1408), new Resolution
                    (3744, 1408)),
            new ResolutionPreset("3M (2048*1536)", new Resolution(2048, 1536), new Resolution
                    (2048, 1536)),
            new ResolutionPreset("5M (2432*2050)", new Resolution(2432, 2050), new Resolution
                    (2432, 2050)),
            new ResolutionPreset("1.2M (1216*1024", new Resolution(1216, 1024), new Resolution
                    (1216, 1024)),
            new ResolutionPreset("1408*1024", new Resolution(1408, 1024), new Resolution(1408,
                    1024)),
            new ResolutionPreset("8M (3296*2472)", new Resolution(3296, 2472), new Resolution
                    (3296, 2472)),
            new ResolutionPreset("5M (2560*1920)", new Resolution(2560, 1920), new Resolution
                    (2560, 1920)),
            new ResolutionPreset("960H", new Resolution(960, 576), new Resolution(960, 480)),
            new ResolutionPreset("960*720", new Resolution(960, 720), new Resolution(960, 720)),
            new ResolutionPreset("NHD", new Resolution(640, 360), new Resolution(640, 360)),
            new ResolutionPreset("QNHD", new Resolution(320, 180), new Resolution(320, 180)),
            new ResolutionPreset("QQNHD", new Resolution(160, 90), new Resolution(160, 90)),
    };

    /**
     * Linear scan in table order, so if a size ever matched two presets the earlier entry would
     * win; -1 means no preset matched.
     */
    public static int findPreset(int width, int height) {
        for (int i = 0; i < s.length; i++) {
            // A preset is accepted when either its PAL or its NTSC size matches, so callers get no
            // indication of which video standard matched.
            if (s[i].getPalSize().matches(width, height) || s[i].getNtscSize().matches(width, height)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns {width, height}: format 0 selects the PAL size and format 1 selects the NTSC size.
     */
    public static int[] resolveSize(String name, int format) {
        int[] size = new int[2];
        for (int i = 0; i < s.length; i++) {
            if (name.equals(s[i].getName())) {
                // Any other format value leaves both entries at zero, which sends even a known
                // name to the parsing step below.
                if (format == 0) {
                    size[0] = s[i].getPalSize().getWidth();
                    size[1] = s[i].getPalSize().getHeight();
                } else if (format == 1) {
                    size[0] = s[i].getNtscSize().getWidth();
                    size[1] = s[i].getNtscSize().getHeight();
                }
                // Stops at the first preset whose name is equal, case-sensitive.
                break;
            }
        }
        // A zero in either slot means no preset supplied a size. In that case the name itself is
        // parsed: "640*360" is not a preset name (that size is listed as "NHD"), so it yields
        // {640, 360}.
        if (size[0] == 0 || size[1] == 0) {
            // The "*" is escaped because split takes a regex. A name without "*" gives one
            // element, so arr[1] throws ArrayIndexOutOfBoundsException, and non-numeric parts make
            // Integer.valueOf throw NumberFormatException.
            String[] arr = name.split("\\*");
            size[0] = Integer.valueOf(arr[0]);
            size[1] = Integer.valueOf(arr[1]);
        }

        return size;
    }

    /**
     * Unmatched sizes become "width*height", the same text that resolveSize parses back into
     * numbers.
     */
    public static String nameOf(int width, int height) {
        int index = findPreset(width, height);
        if (index == -1 || index >= s.length) {
            return width + "*" + height;
        }
        // Repeats the scan, which returns the same index as the first call because the table is
        // not changed anywhere in this class.
        return s[findPreset(width, height)].getName();
    }
}
