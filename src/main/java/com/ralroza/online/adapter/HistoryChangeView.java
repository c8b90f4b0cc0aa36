/*
 * Adapter for history rows. Each HistoryChangeData shows its name followed by its status in
 * parentheses, its reward with a dollar sign, and an icon that Picasso loads from item.icon.
 */
package com.ralroza.online.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralroza.online.R;
import com.ralroza.online.arraylist.HistoryChangeData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HistoryChangeView extends ArrayAdapter<HistoryChangeData> {
    private Activity Main;
    private TextView name, reward;
    private ImageView icon;
    private int layout;
    private ArrayList<HistoryChangeData> data;

    public HistoryChangeView(Activity context, int resource, ArrayList<HistoryChangeData> datalist) {
        super(context, resource, datalist);
        Main = context;
        layout = resource;
        data = datalist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse.
        if(convertView == null){
            LayoutInflater li = Main.getLayoutInflater();
            convertView = li.inflate(layout, null);
        }
        HistoryChangeData item = data.get(position);
        name = (TextView) convertView.findViewById(R.id.txv_payment);
        reward = (TextView) convertView.findViewById(R.id.txv_reward);
        icon = (ImageView) convertView.findViewById(R.id.ic_payment);
        // No space is added, so name "Card" with status "pending" shows "Card(pending)".
        name.setText(item.name + "(" + item.status + ")");
        reward.setText(item.reward + "$");
        // Picasso loads the icon off the main thread into this row's ImageView; a recycled row
        // gets a new request for its new item.
        Picasso.with(getContext()).load(item.icon).into(icon);
        return convertView;
    }
}
