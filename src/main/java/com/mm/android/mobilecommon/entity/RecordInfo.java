package com.mm.android.mobilecommon.entity;

/**
 * A record (video file) of a device found by a cloud record query. It carries the device entity
 * fields of a record (times, size, name, {@link DeviceEntity2.RecordType type}).
 */
public class RecordInfo extends DeviceEntity2 {
}
