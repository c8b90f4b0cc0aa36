/*
 * Holds one expandable group for ExpandableView: its title and its child items.
 */
package com.ralroza.online.arraylist;

import java.util.ArrayList;

/**
 * One expandable list group: a title and its child items.
 */
public class ExpandableGroupData {
    private String title;
    private ArrayList<ExpandableItemData> items;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The list is stored as given, so later changes by the caller show in the adapter.
     */
    public void setItems(ArrayList<ExpandableItemData> items) {
        this.items = items;
    }

    public ArrayList<ExpandableItemData> getItems() {
        return this.items;
    }
}
