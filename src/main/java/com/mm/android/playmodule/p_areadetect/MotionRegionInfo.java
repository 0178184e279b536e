/*
 * Serializable motion grid: column and row counts plus a byte matrix of areas.
 */
package com.mm.android.playmodule.p_areadetect;

import java.io.Serializable;

public class MotionRegionInfo implements Serializable {
    public int columns;
    public int rows;
    public byte[][] areas;
    public MotionRegionInfo(){
        // The matrix is always 32 by 32, whatever columns and rows hold.
        areas=new byte[32][32];
    }
}
