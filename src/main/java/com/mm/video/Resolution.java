/*
 * Immutable pixel size; matches compares both dimensions exactly against a given width and height.
 */
package com.mm.video;

/** A picture size in pixels. */
public class Resolution {
    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * True only when both are equal, so a 1280x720 size does not match 720x1280.
     */
    public boolean matches(int width, int height) {
        return this.width == width && this.height == height;
    }
}
