/*
 * Adapter for PartnerUser rows showing the username and "Join: " followed by the time. The avatar
 * image is loaded by ImageLoader from a server URL built from the user's id.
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
import com.ralroza.online.arraylist.PartnerUser;
import com.ralroza.online.imageutils.ImageLoader;

import java.util.ArrayList;

public class PartnerView extends ArrayAdapter<PartnerUser> {
    /**
     * Static, so all PartnerView instances use the activity passed to the most recent constructor.
     */
    private static Activity Main;
    private ImageView avatar;
    private TextView username, time;
    private int layout;
    private ImageLoader loadImg;
    private ArrayList<PartnerUser> data;

    public PartnerView(Activity context, int resource, ArrayList<PartnerUser> datalist) {
        super(context, resource, datalist);
        Main = context;
        layout = resource;
        data = datalist;
        // Each adapter gets its own ImageLoader, built on the activity.
        loadImg = new ImageLoader(Main);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated with no parent.
        if(convertView == null){
            LayoutInflater li = Main.getLayoutInflater();
            convertView = li.inflate(layout, null);
        }
        PartnerUser tmp_data = data.get(position);
        username = (TextView) convertView.findViewById(R.id.username);
        time = (TextView) convertView.findViewById(R.id.time);
        avatar = (ImageView) convertView.findViewById(R.id.avatar);
        username.setText(tmp_data.username);
        time.setText("Join: " + tmp_data.time);
        // The URL is Configs.Server plus Configs.avatar_dir plus the id and ".jpg"; for example,
        // id 42 ends in "42.jpg".
        loadImg.DisplayImage(Configs.Server + Configs.avatar_dir + tmp_data.id + ".jpg", avatar);
        return convertView;
    }
}
