package com.mm.android.direct.gdmssphone.model;

/**
 * One row of the side menu, filled by MainPresenter.loadMenuItems from the menu list: the page
 * id, its title and its icons (normal and selected).
 */
public class MenuItem {
    public int id;
    public int image;
    public int selectedImage;
    public String title;

    public int getId() {
        return id;
    }

    public String getName() {
        return title;
    }

    public int getIconRes() {
        return image;
    }

    /**
     * Falls back to the normal icon when the menu list gives no selected one.
     */
    public int getSelectedIconRes() {
        return selectedImage != 0 ? selectedImage : image;
    }

    @Override
    public String toString() {
        return "MenuItem [id=" + id + ", title=" + title + "]";
    }
}
