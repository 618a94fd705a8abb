package com.obmevo.tipsee;

/**
 * One row of the navigation drawer (see CustomDrawerAdapter): either a section
 * header (created with a title only) or a selectable entry with a name and an icon.
 * For entries getTitle() is null, which is how the adapter and the click listener
 * tell the two kinds apart.
 */
public class DrawerItem {

    private String itemName;
    private int imgResID;
    private String title;

    public DrawerItem(String itemName, int imgResID) {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public DrawerItem(String title) {
        this.title = title;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public String getTitle() {
        return title;
    }
}
