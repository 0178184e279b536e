/*
 * Message that carries a category name and code. The static parseCategory turns a code string into
 * a MessageCategory.
 */
package com.mm.android.mobilecommon.entity.message;

public class CategoryMessage extends Message2 {

    public String categoryName;
    public String categoryCode;

    public CategoryMessage() {

    }

    /**
     * Compares against the enum constant names ignoring case, so "videomessage" gives
     * VideoMessage. Any other code, including "GeneralAlarmMessage", falls back to SystemMessage.
     * A null code throws NullPointerException at the first equalsIgnoreCase.
     */
    public static MessageCategory parseCategory(String categoryCode) {
        MessageCategory category = MessageCategory.SystemMessage;
        if (categoryCode.equalsIgnoreCase(MessageCategory.SystemMessage.name())) {
            category = MessageCategory.SystemMessage;
        } else if (categoryCode.equalsIgnoreCase(MessageCategory.UserPushMessage.name())) {
            category = MessageCategory.UserPushMessage;
        } else if (categoryCode.equalsIgnoreCase(MessageCategory.VideoMessage.name())) {
            category = MessageCategory.VideoMessage;
        } else if (categoryCode.equalsIgnoreCase(MessageCategory.NiceDay.name())) {
            category = MessageCategory.NiceDay;
        }
        return category;
    }

}
