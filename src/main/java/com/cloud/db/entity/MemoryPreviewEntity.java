package com.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One cloud channel that was open in the live preview when the preview was left, kept so the
 * preview can reopen it: the device serial, the channel number and the window split in use.
 */
@DatabaseTable(tableName = MemoryPreviewEntity.TAB_NAME)
public class MemoryPreviewEntity {

    public static final String TAB_NAME = "memory_preview";
    public static final String COL_ID = "id";
    public static final String COL_SN = "sn";
    public static final String COL_CHANNEL_NUM = "channelNum";
    public static final String COL_SPLIT = "split";

    @DatabaseField(generatedId = true, columnName = COL_ID)
    private int id;

    @DatabaseField(canBeNull = false, columnName = COL_SN)
    private String sn;

    @DatabaseField(columnName = COL_CHANNEL_NUM)
    private int channelNum;

    @DatabaseField(columnName = COL_SPLIT)
    private int split;

    public MemoryPreviewEntity() {
    }

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getSplit() {
        return split;
    }

    public void setSplit(int split) {
        this.split = split;
    }
}
