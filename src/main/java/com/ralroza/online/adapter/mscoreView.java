/*
 * Renders a list of mscoreData entries as two kinds of row from one layout. Entries whose type is
 * "item" show an icon, a name and an optional sub-name. Any other type shows as a header with only
 * menu_name visible. A holder stored in each row's tag caches the looked-up views so recycled rows
 * skip findViewById.
 */
package com.ralroza.online.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralroza.online.R;
import com.ralroza.online.arraylist.mscoreData;

import java.util.List;

public class mscoreView extends ArrayAdapter<mscoreData>{
	/**
	 * Created once per inflated row and kept in the row's tag, so it always matches the views of
	 * that row.
	 */
	private static class DrawerItemHolder {
		TextView item_name,menu_name,item_subname;
		ImageView item_icon;
		RelativeLayout item;
	}
	private Context Main;
	private int layoutId;
	private List<mscoreData> list;
	
	public mscoreView(Context context, int resource,
			List<mscoreData> objects) {
		super(context, resource, objects);
		this.Main = context;
		this.layoutId = resource;
		this.list = objects;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DrawerItemHolder drawerHolder;
		View row = view;

		if (row == null) {

			// The context passed to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			LayoutInflater inflater = ((Activity) Main).getLayoutInflater();
			drawerHolder = new DrawerItemHolder();

			// Passing parent with false applies the parent's layout params without attaching the
			// row, which the list does itself.
			row = inflater.inflate(this.layoutId, parent, false);
			drawerHolder.menu_name = (TextView) row.findViewById(R.id.menu_name);
			drawerHolder.item_name = (TextView) row.findViewById(R.id.item_name);
			drawerHolder.item_subname = (TextView) row.findViewById(R.id.item_subname);
			drawerHolder.item_icon = (ImageView) row.findViewById(R.id.item_icon);
			drawerHolder.item = (RelativeLayout) row.findViewById(R.id.item);
			row.setTag(drawerHolder);
		} else {
			drawerHolder = (DrawerItemHolder) row.getTag();
		}
		mscoreData mitem = list.get(position);

		// getType must be non-null; only an exact "item" takes this branch.
		if (mitem.getType().equals("item")) {
			drawerHolder.item_icon.setImageDrawable(row.getResources().getDrawable(mitem.getIcon()));
			drawerHolder.item_name.setText(mitem.getName());
			// getSubName must be non-null. When it is empty, the sub-name view is hidden.
			if(!mitem.getSubName().isEmpty())
			{
				drawerHolder.item_subname.setVisibility(View.VISIBLE);
				drawerHolder.item_subname.setText(mitem.getSubName());
			}
			else drawerHolder.item_subname.setVisibility(View.GONE);
			// Both branches set the visibility of menu_name and item, because a recycled row may
			// come from the other kind and still show its views.
			drawerHolder.menu_name.setVisibility(View.GONE);
			drawerHolder.item.setVisibility(View.VISIBLE);
		} else {
			drawerHolder.menu_name.setVisibility(View.VISIBLE);
			drawerHolder.menu_name.setText(mitem.getName());
			drawerHolder.item.setVisibility(View.GONE);
		}

		return row;
	}

}
