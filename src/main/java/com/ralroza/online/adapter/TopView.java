/*
 * Shows ranking rows, each with name, rank number, score, a rank-dependent background image and an
 * avatar. Ranks below 4 pick their own background from background_top, and higher ranks share the
 * first entry. An empty avatar name shows the launcher icon instead of loading one through
 * ImageLoader.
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
import com.ralroza.online.arraylist.TopData;
import com.ralroza.online.imageutils.ImageLoader;

import java.util.ArrayList;

public class TopView extends ArrayAdapter<TopData> {
	/**
	 * Indexed directly by rank: entries 1 to 3 serve ranks 1 to 3, and entry 0 serves every rank
	 * of 4 or more.
	 */
	private int[] background_top = { R.drawable.top,
			R.drawable.top1,
			R.drawable.top2,
			R.drawable.top3 };
	
	private ArrayList<TopData> data;
	/**
	 * Reassigned on every getView call, so they only refer to the last row bound.
	 */
	private TextView name, score, numtop;
	private ImageView avatar, bgtop;
	private int layout;
	private ImageLoader loadImg;
	private Activity Main;
	public TopView(Activity context, int resource, ArrayList<TopData> datalist) {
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
		
		name = (TextView) convertView.findViewById(R.id.name);
		score = (TextView) convertView.findViewById(R.id.score);
		numtop = (TextView) convertView.findViewById(R.id.numtop);
		avatar = (ImageView) convertView.findViewById(R.id.avatar);
		bgtop = (ImageView) convertView.findViewById(R.id.bgtop);
		TopData tmp_data = data.get(position);
		
		name.setText(tmp_data.name);
		// The + "" turns the int into text, because setText(int) would treat the number as a
		// string resource id.
		numtop.setText(tmp_data.top + "");
		score.setText(tmp_data.score);

		// Example: top 2 picks background_top[2], while top 7 fails the < 4 test and gets
		// background_top[0].
		bgtop.setImageDrawable(convertView.getContext().getResources().getDrawable(tmp_data.top < 4 ? background_top[tmp_data.top] : background_top[0]));
		// avatar must be non-null; a non-empty value is a file name appended to the server and
		// avatar directory.
		if(tmp_data.avatar.equals("")) {
			avatar.setImageDrawable(convertView.getContext().getResources().getDrawable(R.drawable.ic_launcher));
		}else {
			loadImg.DisplayImage(Configs.Server + Configs.avatar_dir + tmp_data.avatar, avatar);
		}
		return convertView;
	}

}
