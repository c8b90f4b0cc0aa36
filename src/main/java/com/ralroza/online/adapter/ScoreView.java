/*
 * Shows one row per ScoreData record as coloured HTML text with a time line below. getView joins
 * the phrase that shareValue builds from the record's type and value with the score and a unit
 * string. Html.fromHtml then turns the result into styled text. The unit is read once in the
 * constructor and shared by every row.
 */
package com.ralroza.online.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralroza.online.R;
import com.ralroza.online.arraylist.ScoreData;

import java.util.ArrayList;

public class ScoreView extends ArrayAdapter<ScoreData> {

	private ArrayList<ScoreData> data;
	private TextView sharecontent, sharetime;
	private int layout;
	private String unit;
	private Activity Main;
	/**
	 * Holds only the record of the most recently bound row; getView sets it before it is read.
	 */
	private ScoreData tmp_data;
	public ScoreView(Activity context, int resource, ArrayList<ScoreData> datalist) {
		super(context, resource, datalist);
		Main = context;
		layout = resource;
		data = datalist;
		// Read from resources once here rather than on every row.
		unit = Main.getResources().getString(R.string.unit);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
		
			LayoutInflater li = Main.getLayoutInflater();
			convertView = li.inflate(layout, null);
		}
		
		sharecontent = (TextView) convertView.findViewById(R.id.sharecontent);
		sharetime = (TextView) convertView.findViewById(R.id.sharetime);
		tmp_data = data.get(position);
		// Example: type 3, value "Game" and score "50" render as "Install Game received 50"
		// followed by the unit, with value and score in the orange colour.
		sharecontent.setText(Html.fromHtml(shareValue(tmp_data.type,tmp_data.value) + " <font color=\"#6e7072\">received </font> <font color=\"#F97408\">" + tmp_data.score + "</font> <font color=\"#6e7072\">" + unit + "</font>"));
		sharetime.setText(tmp_data.time);
		return convertView;
	}
	/**
	 * Maps type codes 1 to 15 to a phrase. Any other code falls to the default branch, which shows
	 * only value in grey.
	 */
	private String shareValue(int type, String value) {
		String send = "";
		switch (type) {
		case 1:
			send = "<font color=\"#6e7072\">Enter invite code</font> <font color=\"#F97408\">" + value + "</font>";
			break;
		case 2:
			send = "<font color=\"#6e7072\">received </font> <font color=\"#F97408\">" + value + "</font> <font color=\"#6e7072\">enter code invite</font>";
			break;
		case 3:
			send = "<font color=\"#6e7072\">Install</font> <font color=\"#F97408\">" + value + "</font>";
			break;
		case 4:
			// Types 4, 5, 8 and 15 use fixed text and ignore value.
			send = "<font color=\"#6e7072\">Play </font> <font color=\"#F97408\">Lucky wheel</font>";
			break;
		case 5:
			send = "<font color=\"#F97408\">Daily attendance</font>";
			break;
		case 6:
			send = "<font color=\"#6e7072\">Registration from referral link " + value + "</font>";
			break;
		case 7:
			send = "<font color=\"#6e7072\">Invite " + value + " join ralroza</font>";
			break;
		case 8:
			send = "<font color=\"#6e7072\">received</font> <font color=\"#F97408\"> system ralroza</font>";
			break;
		case 9:
			send = "<font color=\"#6e7072\">reopen</font> <font color=\"#F97408\">"+ value + "</font>";
			break;
		case 10:
			send = "<font color=\"#6e7072\">Install application of </font> <font color=\"#F97408\">OfferWall " + value + "</font>";
			break;
		case 11:
			send = "<font color=\"#6e7072\">watched video of </font> <font color=\"#F97408\">" + value + "</font>";
			break;
		case 12:
			// The 10% in this text is fixed here; this code does not compute the score.
			send = "<font color=\"#6e7072\">Get 10% commission from</font> <font color=\"#F97408\">"+ value + "</font>";
			break;
		case 13:
			send = "<font color=\"#6e7072\">Prediction lucky number</font> <font color=\"#F97408\">"+ value + "</font>";
			break;
		case 14:
			send = "<font color=\"#6e7072\">Share link Install</font> <font color=\"#F97408\">" + value + "</font>";
			break;
		case 15:
			send = "<font color=\"#F97408\">Flip the cards luck</font>";
			break;
		default:
			send = "<font color=\"#6e7072\">" + value + "</font>";
			break;
		}
		return send;
	}

}
