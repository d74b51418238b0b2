/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served here): one button of a row's
 * menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    int id;
    String title;
    int titleSize;
    int titleColor;
    int icon;
    int background;
    int width;

    /**
     * The context is ignored; the library's item keeps it to load resources by id.
     */
    public SwipeMenuItem(Context context) {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
