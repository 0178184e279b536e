/*
 * Describes one record entry: its storage type, the device entity it belongs to, and checked and
 * locked flags. Both flags start false, while type and entity start null until they are set.
 */
package com.mm.android.direct.cloud.storage.model;

import com.mm.android.mobilecommon.entity.DeviceEntity2;

public class RecordInfo {
    private RecordType recordType;
    private boolean checked = false;
    private DeviceEntity2 entity;
    private boolean locked = false;

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    /**
     * Where a record is kept: public cloud, private cloud or local storage.
     */
    public enum RecordType{
        PublicCloudRecord,
        PrivateCloudRecord,
        LocalRecord
    }

    public void setEntity(DeviceEntity2 entity) {
        this.entity = entity;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public DeviceEntity2 getEntity() {
        return entity;
    }
}
