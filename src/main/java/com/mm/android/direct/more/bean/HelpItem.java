/*
 * Holds one help entry: a display title, a string resource ID that serves as both row text and
 * page title, and a description that the help presenter passes on as the page address.
 */
package com.mm.android.direct.more.bean;

import java.io.Serializable;

public class HelpItem implements Serializable,Cloneable{
	
    String title;

    int descResId;

    String description;

    public String getTitle() {
        return this.title;
    }

    public void setDescResId(int des) {
        this.descResId = des;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDescResId() {
        return this.descResId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Copies field by field without Object.clone; the two strings are shared, which is fine
     * because strings are immutable.
     */
    public HelpItem copy() {
        HelpItem item = new HelpItem();
        item.title = this.title;
        item.descResId = this.descResId;
        item.description = this.description;
        return item;
    }

}
