/*
 * Describes one download job: source url, local file path, record id, md5, sizes, progress, state,
 * owner details and priority, all passed through the one constructor. Identity rests on taskKey
 * plus recordId: equals and hashCode use only those two, so copies that differ in progress or
 * state still compare equal. clone yields a copy that starts with the same field values. Of the
 * fields, only getRecordId and getUrl read them back.
 */
package com.mm.android.mobilecommon.entity.download;

public class DownloadTask implements Cloneable {
    private String url;
    private String taskKey;
    //本地路径
    private String filePath;
    private long recordId;
    private long createTime;
    private String md5;
    public String title;
    private float progress;
    private long totalSize;
    private long downloadedSize;
    private String cloudPath;
    private String owner;
    private String deviceId;
    private String errorMessage;
    /**
     * The only constructor always overwrites this -1 with the caller's value.
     */
    private int priority = -1;
    private volatile int state;
    private String channelName;


    public DownloadTask(String url, String taskKey, String filePath, long recordId, String md5,
                        String cloudPath, long totalSize, long downloadedSize, float progress, String errorMessage, int state, String title,
                        long createTime, String deviceId, String channelName, String owner, int priority) {
        this.url = url;
        this.taskKey = taskKey;
        this.filePath = filePath;
        this.recordId = recordId;
        this.md5 = md5;
        this.cloudPath = cloudPath;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.progress = progress;
        this.errorMessage = errorMessage;
        this.state = state;
        this.title = title;
        this.createTime = createTime;
        this.deviceId = deviceId;
        this.owner = owner;
        this.channelName = channelName;
        this.priority = priority;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * super.clone copies every field value, so the copy shares the same String references. If
     * clone ever throws CloneNotSupportedException, the catch builds an equal copy through the
     * full constructor instead.
     */
    @Override
    public Object clone() {
        DownloadTask task;
        try {
            task = (DownloadTask) super.clone();
        } catch (CloneNotSupportedException e) {
            task = new DownloadTask(url, taskKey, filePath, recordId, md5, cloudPath,
                    totalSize, downloadedSize, progress, errorMessage, state, title,
                    createTime, deviceId, channelName, owner, priority);
            e.printStackTrace();
        }
        return task;
    }

    /**
     * Two tasks are equal when their taskKeys are both null or equal and their recordIds match.
     * For example, key "a" with id 5 equals any other task with key "a" and id 5, whatever its
     * progress or state. The getClass check keeps a subclass instance from ever equaling a plain
     * DownloadTask.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DownloadTask other = (DownloadTask) obj;
        if (taskKey == null) {
            if (other.taskKey != null)
                return false;
        } else if (!taskKey.equals(other.taskKey))
            return false;
        if (recordId != other.recordId)
            return false;
        return true;
    }

    /**
     * Uses the same two fields as equals, so equal tasks hash alike. With taskKey null and
     * recordId 5: result = 31*1 + 0 = 31, then 31*31 + 5 = 966. The int cast keeps only the low 32
     * bits of recordId.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((taskKey == null) ? 0 : taskKey.hashCode());
        result = prime * result + (int) (recordId);
        return result;
    }

    /**
     * Shows only filePath and recordId, under m-prefixed labels.
     */
    @Override
    public String toString() {
        return "DownloadTask [mFilePath=" + filePath + ", mRecordId=" + recordId
                + "]";
    }

}
