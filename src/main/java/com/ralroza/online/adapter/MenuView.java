/*
 * Drawer adapter in which every row uses one layout holding three sublayouts, and the MenuData
 * type picks which one is visible: "menu", "flag" or "fan". A holder stored in each view's tag
 * caches the child views, so they are looked up only once per inflated row.
 */
package com.ralroza.online.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralroza.online.R;
import com.ralroza.online.arraylist.MenuData;

import java.util.List;

public class MenuView extends ArrayAdapter<MenuData> {
    private int layoutId;
    private Context Main;
    private List<MenuData> list;

    /**
     * The context must be an Activity, because getView casts it to reach the layout inflater.
     */
    public MenuView(Context context, int resource, List<MenuData> objects) {
        super(context, resource, objects);
        Main = context;
        layoutId = resource;
        list = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DrawerItemHolder drawerHolder;
        // The holder is built only for a newly inflated view; recycled views get it back from
        // their tag.
        if (view == null) {
            LayoutInflater inflater = ((Activity) Main).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();
            // Inflating with the parent but false applies the list's layout params without
            // attaching the row.
            view = inflater.inflate(layoutId, parent, false);
            drawerHolder.item_name = (TextView) view.findViewById(R.id.item_title);
            drawerHolder.flag_title = (TextView) view.findViewById(R.id.flag_title);
            drawerHolder.item_icon = (ImageView) view.findViewById(R.id.item_icon);
            drawerHolder.menu = (LinearLayout) view.findViewById(R.id.menulayout);
            drawerHolder.flag = (LinearLayout) view.findViewById(R.id.flaglayout);
            drawerHolder.fan = (LinearLayout) view.findViewById(R.id.fanlayout);
            view.setTag(drawerHolder);
        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();
        }

        MenuData mitem = list.get(position);
        String type = mitem.getType();

        // Each branch sets all three visibilities because a recycled row may still show another
        // type. An unknown type leaves the previous row's state unchanged.
        if (type.equals("menu")) {
            // getIcon returns a drawable resource id.
            drawerHolder.item_icon.setImageDrawable(view.getResources().getDrawable(mitem.getIcon()));
            drawerHolder.item_name.setText(mitem.getTitle());
            drawerHolder.menu.setVisibility(View.VISIBLE);
            drawerHolder.flag.setVisibility(View.GONE);
            drawerHolder.fan.setVisibility(View.GONE);
        } else if (type.equals("flag")) {
            drawerHolder.flag_title.setText(mitem.getTitle());
            drawerHolder.menu.setVisibility(View.GONE);
            drawerHolder.flag.setVisibility(View.VISIBLE);
            drawerHolder.fan.setVisibility(View.GONE);
        } else if (type.equals("fan")) {
            drawerHolder.menu.setVisibility(View.GONE);
            drawerHolder.flag.setVisibility(View.GONE);
            drawerHolder.fan.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Caches the child views of one inflated row.
     */
    private static class DrawerItemHolder {
        TextView item_name, flag_title;
        ImageView item_icon;
        LinearLayout menu, flag, fan;
    }
}
