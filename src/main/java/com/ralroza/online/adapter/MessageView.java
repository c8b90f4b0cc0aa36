/*
 * Adapter for message rows that shows each MessageData title and message text. The title is bold
 * when type is 0 and normal for any other value.
 */
package com.ralroza.online.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralroza.online.R;
import com.ralroza.online.arraylist.MessageData;

import java.util.ArrayList;

public class MessageView extends ArrayAdapter<MessageData> {
    private Activity Main;
    private TextView title, message;
    private int layout;
    private ArrayList<MessageData> data;

    public MessageView(Activity context, int resource, ArrayList<MessageData> datalist) {
        super(context, resource, datalist);
        Main = context;
        layout = resource;
        data = datalist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; new ones are inflated with no parent.
        if (convertView == null) {
            LayoutInflater li = Main.getLayoutInflater();
            convertView = li.inflate(layout, null);
        }
        title = (TextView) convertView.findViewById(R.id.title);
        message = (TextView) convertView.findViewById(R.id.message);
        MessageData tmp_data = data.get(position);
        title.setText(tmp_data.title);
        message.setText(tmp_data.message);
        // Both branches set the typeface, because a recycled row keeps the style of the item it
        // showed before.
        if (tmp_data.type == 0) {
            title.setTypeface(null, Typeface.BOLD);
        } else {
            title.setTypeface(null, Typeface.NORMAL);
        }
        return convertView;
    }
}
