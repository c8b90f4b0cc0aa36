/*
 * Static helpers for the adapters. ShowInstall shows a two-button notice dialog. Its OK button
 * hex-encodes a query made of the campaign id, the api_key and email taken from
 * Activity_main.data_user, and the device id. It then opens the install endpoint on Configs.Server
 * in a viewing activity. converToDate formats a millisecond timestamp string with a caller-given
 * SimpleDateFormat pattern.
 */
package com.ralroza.online.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.lib.StringToHexConver;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AdapterFunction {
    public static void ShowInstall(final Context context, final String id, String message) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.item_dialog);
        final TextView titledialog = (TextView) d.findViewById(R.id.titledialog);
        final TextView messagedialog = (TextView) d.findViewById(R.id.messagedialog);
        final TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
        final TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
        titledialog.setText("Notice");
        messagedialog.setText(message);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The telephony service is looked up only when OK is pressed, so the device id is
                // read on each click rather than when the dialog is built.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // The whole query is hex-encoded and sent as the single id parameter. The
                    // dialog is dismissed only after the intent starts, so an encoding failure
                    // leaves it open for another try.
                    String link = StringToHexConver.getHexStringConverterInstance()
                            .stringToHex("id=" + id + "&api_key=" + Activity_main.data_user[0] + "&email=" + Activity_main.data_user[5] + "&phone_id=" + telephonyManager.getDeviceId());
                    Uri uri = Uri.parse(Configs.Server + Configs.App_install + "?id=" + link);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    d.dismiss();
                } catch (UnsupportedEncodingException e) {
                    Configs.showToast(context, "An error occurred please try again");
                }
            }
        });
        cnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Any exception is swallowed, so an unparseable number or a bad pattern returns "----".
     * Example: pattern "dd/MM/yyyy" with "0" gives 01/01/1970 in UTC, but the output follows the
     * default time zone.
     */
    public static String converToDate(String format, String timeStampStr) {
        String s = "----";
        try {
            DateFormat sdf = new SimpleDateFormat(format);
            Date netDate = (new Date(Long.parseLong(timeStampStr)));
            s = sdf.format(netDate);
        } catch (Exception ex) {
        }
        return s;
    }
}
