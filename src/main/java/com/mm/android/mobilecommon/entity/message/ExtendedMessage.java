/*
 * Message with extra source, tag, note, title, content, count and a record token, plus a
 * DeviceEntity2 created with each instance. setMessageId writes the inherited id, the same field
 * that Message2's setId and setMsgId write.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DeviceEntity2;

public class ExtendedMessage extends Message2 {

    /**
     * Starts as a fresh DeviceEntity2, so it is non-null unless the public field is reassigned.
     */
    public DeviceEntity2 userInfo = new DeviceEntity2();

    private String extraSource;

    private String extraTag;

    private String extraNote;

    public String extraTitle;

    public String extraContent;

    /**
     * A boxed Long that stays null until set, so callers must check getExtraCount for null before
     * unboxing it into a long.
     */
    private Long extraCount;

    private String recordToken;

    public void setExtraCount(Long extraCount) {
        this.extraCount = extraCount;
    }

    public void setExtraSource(String extraSource) {
        this.extraSource = extraSource;
    }

    public String getExtraSource() {
        return extraSource;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraNote(String extraNote) {
        this.extraNote = extraNote;
    }

    public Long getExtraCount() {
        return extraCount;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public String getExtraNote() {
        return extraNote;
    }

    public ExtendedMessage() {

    }


    public String getExtraContent() {
        return extraContent;
    }

    public void setMessageId(long messageId) {
        setId(messageId);
    }

    public String getRecordToken() {
        return recordToken;
    }

    public void setRecordToken(String recordToken) {
        this.recordToken = recordToken;
    }
}
