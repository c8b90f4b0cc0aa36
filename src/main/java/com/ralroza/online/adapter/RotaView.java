/*
 * Lists RotaData records. Each row shows the username, the code after a "code : " label, and an
 * avatar that ImageLoader loads from a URL built from Configs.Server, Configs.avatar_dir and the
 * record's id.
 */
package com.ralroza.online.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.arraylist.RotaData;
import com.ralroza.online.imageutils.ImageLoader;

import java.util.ArrayList;

public class RotaView extends ArrayAdapter<RotaData>  {

	private ArrayList<RotaData> data;
	/**
	 * These fields are overwritten on every getView call, so they only ever refer to the last row
	 * bound.
	 */
	private TextView username, code;
	private ImageView avatar;
	private int layout;
	private ImageLoader loadImg;
	/**
	 * Static, so every RotaView shares it, and each new constructor call replaces the activity
	 * that older instances use for inflating.
	 */
	private static Activity Main;
	public RotaView(Activity context, int resource, ArrayList<RotaData> datalist) {
		super(context, resource, datalist);
		Main = context;
		layout = resource;
		data = datalist;
		loadImg = new ImageLoader(Main);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
		
			LayoutInflater li = Main.getLayoutInflater();
			convertView = li.inflate(layout, null);
		}
		
		RotaData tmp_data = data.get(position);
		
		username = (TextView) convertView.findViewById(R.id.username);
		code = (TextView) convertView.findViewById(R.id.time);
		avatar = (ImageView) convertView.findViewById(R.id.avatar);
		
		username.setText(tmp_data.username);
		code.setText("code : " + tmp_data.code);
		// Example: id "42" yields Configs.Server + Configs.avatar_dir + "42.jpg".
		loadImg.DisplayImage(Configs.Server + Configs.avatar_dir + tmp_data.id + ".jpg", avatar);
		
		return convertView;
	}

}
