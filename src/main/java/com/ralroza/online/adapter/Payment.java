/*
 * Adapter for payment option rows. Each PaymentModel shows its name with the reward on a second
 * line, its amount as text, and an icon loaded by Picasso from item.icon.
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
import com.ralroza.online.arraylist.PaymentModel;
import com.ralroza.online.imageutils.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Payment extends ArrayAdapter<PaymentModel> {
    private Activity Main;
    private TextView name, amount;
    private ImageView icon;
    private int layout;
    private ImageLoader loadImg;
    private ArrayList<PaymentModel> data;

    public Payment(Activity context, int resource, ArrayList<PaymentModel> datalist) {
        super(context, resource, datalist);
        Main = context;
        layout = resource;
        data = datalist;
        loadImg = new ImageLoader(Main);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated with no parent.
        if(convertView == null){
            LayoutInflater li = Main.getLayoutInflater();
            convertView = li.inflate(layout, null);
        }
        PaymentModel item = data.get(position);
        name = (TextView) convertView.findViewById(R.id.txv_payment);
        icon = (ImageView) convertView.findViewById(R.id.ic_payment);
        amount = (TextView) convertView.findViewById(R.id.txv_amount);
        // For example, name "Card" with reward 5 shows "Card" and then "5$" on the next line.
        name.setText(item.name + "\n" + item.reward + "$");
        // Appending "" makes a String, so the TextView never treats a numeric amount as a string
        // resource id.
        amount.setText(item.amount + "");
        // Picasso loads the icon off the main thread into this row's ImageView.
        Picasso.with(getContext()).load(item.icon).into(icon);
        return convertView;
    }
}
