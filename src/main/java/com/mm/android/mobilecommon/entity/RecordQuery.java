/*
 * Holds the parameters of a paged recording search on one device: time range, record type, file
 * name, page size and index, record id, scope, sort order and query type. It also holds result
 * totals and the login handle. It does not extend BaseEntity, so it has no uuid or extras.
 */
package com.mm.android.mobilecommon.entity;

public class RecordQuery {
    // 设备序列号
    private String deviceId;
    // 录制类型
    private int recordType;
    // 开始时间
    private long startTime;
    // 结束时间
    private long endTime;
    // 文件名
    private String fileName;
    // 每页记录数
    private int pageSize = 30;
    // 页码
    private int pageIndex;
    //记录数
    private int recordCount;
    //文件id
    private long recordId = -1;

    //数据大小
    private long totalSize;

    /** Login handle of the device session the query runs on (0 when not logged in). */
    private long loginHandle;

    /**
     * queryType is declared below its accessors; its initializer still sets it to 2 on
     * construction whatever its position.
     */
    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    private int queryType = 2;

    /**
     * Defaults to "all" until setScope is called.
     */
    private String scope = "all";

    // 排序
    private int sortOrder = 1;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Starts at -1 until setRecordId is called.
     */
    public long getRecordId() {
        return recordId;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getScope() {
        return scope;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** The device's serial number: the device id of the query. */
    public String getDeviceSn() {
        return deviceId;
    }

    /** The channel queried, carried in the record type field. */
    public int getChannelId() {
        return recordType;
    }

    /**
     * Stays 0 until setLoginHandle is called.
     */
    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }
}
