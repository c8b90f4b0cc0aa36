/*
 * Adapts a list of groups to an ExpandableListView. Each group row uses the platform's simple
 * expandable item layout showing the group title. Each child row uses the simple list item layout
 * showing the item's description. Rows are reused through convertView. Group and child ids are
 * plain positions, so hasStableIds reports false.
 */
package com.ralroza.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralroza.online.arraylist.ExpandableGroupData;
import com.ralroza.online.arraylist.ExpandableItemData;

import java.util.ArrayList;

/**
 * Expandable list adapter: each group shows its title, each child its description.
 */
public class ExpandableView extends BaseExpandableListAdapter {
    /**
     * The context is used only to inflate rows.
     */
    private Context Main;
    private ArrayList<ExpandableGroupData> groups;

    public ExpandableView(Context context, ArrayList<ExpandableGroupData> groups) {
        Main = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's items list must be set (non-null), or counting its children throws.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public ExpandableGroupData getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ExpandableItemData getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they change when the list changes; that is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is only re-labelled. Inflation happens only when the list has no view to
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(Main).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(Main).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition).getDesc());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so tapping one does nothing beyond the list's default.
        return false;
    }
}
