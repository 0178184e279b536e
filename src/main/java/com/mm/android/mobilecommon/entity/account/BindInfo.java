/*
 * Carries one bindValue string that is read through its getter; no setter is defined in this
 * class.
 */
package com.mm.android.mobilecommon.entity.account;

import com.mm.android.mobilecommon.entity.BaseEntity;

public class BindInfo extends BaseEntity {

    private String bindValue;

    public String getBindValue() {
        return bindValue;
    }
}
