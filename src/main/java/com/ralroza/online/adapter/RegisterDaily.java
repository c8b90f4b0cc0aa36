/*
 * Binds each string of an array to a grid cell holding a title and an icon. The icon is chosen by
 * comparing the cell's position with a count read from the static Activity_main.data_user array.
 * That array must be filled before the grid draws.
 */
package com.ralroza.online.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.R;

@SuppressLint("InflateParams")
public class RegisterDaily extends BaseAdapter {
	/**
	 * Used to get the inflater service and the colour and drawable resources.
	 */
	private Context context;
	/**
	 * Supplies both the cell count and each cell's title; a null array fails in getCount.
	 */
	private String[] list;
	public RegisterDaily (Context ct,String [] obj) {
		this.list = obj;
		this.context = ct;
		
	}
	public int getCount() {
		return list.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = convertView;
	    // A new cell is inflated; a view handed back for reuse is rebound to this position.
	    if (convertView == null) {
	    	gridView = inflater.inflate(R.layout.item_day, null);
	    }
	    TextView title = (TextView) gridView.findViewById(R.id.title);
	    ImageView icon = (ImageView)gridView.findViewById(R.id.icon);
	    title.setText(list[position]);
	    title.setTextColor(context.getResources().getColor(R.color.black1));
	    // days up to the user's attendance count are shown as checked
	    if(position + 1 <= Integer.valueOf(Activity_main.data_user[9])) {
	    	icon.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_diemdanh_h));
	    }else{
	    	icon.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_diemdanh));
	    }
		return gridView;
	}

}
