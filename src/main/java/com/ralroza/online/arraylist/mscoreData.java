package com.ralroza.online.arraylist;

/**
 * One row of mscoreView: id picks the action (0 opens url), type "item" draws an item, any other
 * type a header.
 */
public class mscoreData {
    private int id;
    private String name;
    private String subName;
    private int icon;
    private String type;
    private String url;

    public mscoreData(int id, String name, String subName, int icon, String type, String url) {
        this.id = id;
        this.name = name;
        this.subName = subName;
        this.icon = icon;
        this.type = type;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
