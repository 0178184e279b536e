package com.mm.android.direct.cctv.base;

/**
 * Common type of the CCTV screens' view contracts (PreviewView); the screen-specific contract
 * declares the calls.
 */
public interface BaseView {
}
