package com.ralroza.online.arraylist;

/**
 * One drawer row: its title, icon and type ("menu", "flag" or "fan").
 */
public class MenuData {
    private String title;
    private int icon;
    private String type;

    public MenuData(String title, int icon, String type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }
}
