/*
 * Holds a verification code's id, image and expiry time. The expiry time has a setter but no
 * getter, so it can be seen only through toString.
 */
package com.mm.android.mobilecommon.entity.account;

import com.mm.android.mobilecommon.entity.BaseEntity;

public class VerifyCodeInfo extends BaseEntity {

    private String codeId;
    private String image;
    private int expiredTime;

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        // Prints one field per line as "name == value"; fields never set print as null, and
        // expiredTime prints as 0.
        StringBuffer buffer = new StringBuffer();
        buffer.append("codeId == ").append(codeId).append("\n")
                .append("image == ").append(image).append("\n")
                .append("expiredTime == ").append(expiredTime);
        return buffer.toString();
    }
}
