/*
 * Base message holding a category, title, summary, id and read state, plus a time kept either as
 * text or as local epoch milliseconds. getTime prefers the text, parsed with the pattern
 * "yyyy-MM-dd HH:mm:ss", and falls back to localTime when the text is empty or fails to parse.
 * setTime clears the text so that the number wins. Subclasses write the same id through setId,
 * setMsgId or setMessageId.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.BaseEntity;
import com.mm.android.mobilecommon.utils.DateUtil;

import java.util.Date;

public class Message2 extends BaseEntity {


    public enum ReadState {
        Unread, Readed, All
    }

    public MessageCategory category;

    private String title;

    private String summary;

    private long id;

    private ReadState readState;//已读、未读状态

    private String timeString;//显示时间,没有的话，用本地的时间

    private long localTime;//本地时间

    public Message2() {
    }

    public void setReadState(ReadState readState) {
        this.readState = readState;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    /**
     * When timeString is set but DateUtil.parse returns null, localTime is returned instead. With
     * neither value set, the result is 0.
     */
    public long getTime() {
        if (!TextUtils.isEmpty(timeString)) {
            Date date = DateUtil.parse(timeString, "yyyy-MM-dd HH:mm:ss");
            if (date != null) {
                return date.getTime();
            }
        }
        return localTime;
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    public ReadState getReadState() {
        return readState;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimeString() {
        return timeString;
    }


    public enum MessageCategory {
        SystemMessage,
        UserPushMessage,
        NiceDay,
        VideoMessage,
        GeneralAlarmMessage,
    }

    /** Sets the message time (epoch ms); it replaces any time text. */
    public void setTime(long time) {
        // Clearing timeString is required, because otherwise getTime would keep parsing the old
        // text and ignore this value.
        this.localTime = time;
        this.timeString = null;
    }

    /** The cloud's message id. */
    public void setMsgId(long msgId) {
        setId(msgId);
    }
}
