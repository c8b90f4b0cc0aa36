/*
 * Builds a referral invitation and offers several ways to send it. onCreate fills the shared subj
 * and text fields and shows a colored tip. One click listener serves all seven controls, and
 * onClick routes each one to a share intent, to the clipboard, or to ShareApp. Every path sends
 * the text field, not what the user may have typed into the link view.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;

/**
 * Implements View.OnClickListener itself, so the six share rows and the copy icon all report to
 * the one onClick, which tells them apart by view id.
 */
@SuppressLint("DefaultLocale")
public class Activity_share extends AppCompatActivity implements View.OnClickListener {
    private ImageView copy_link;
    private RelativeLayout zalo;
    private RelativeLayout google;
    private RelativeLayout facebook;
    private RelativeLayout email;
    private RelativeLayout sms;
    private RelativeLayout viber;
    private Toolbar toolbar;
    private TextView toolbartitle;
    private ImageView close_app;
    private EditText link;
    private TextView tip1;
    /**
     * Suffix read from R.string.unit and placed after each amount in the tip.
     */
    private String unit;
    private String subj;
    /**
     * Invitation body, built once in onCreate and sent unchanged by every share and copy action.
     */
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share);

        unit = getResources().getString(R.string.unit);
        tip1 = (TextView) findViewById(R.id.tip1);
        copy_link = (ImageView) findViewById(R.id.copy_link);
        zalo = (RelativeLayout) findViewById(R.id.button_share_zalo);
        google = (RelativeLayout) findViewById(R.id.button_share_google);
        facebook = (RelativeLayout) findViewById(R.id.button_share_facebook);
        email = (RelativeLayout) findViewById(R.id.button_share_email);
        sms = (RelativeLayout) findViewById(R.id.button_share_sms);
        viber = (RelativeLayout) findViewById(R.id.button_share_viber);
        link = (EditText) findViewById(R.id.link);
        subj = "Along phone recharge cards for delight";
        // The URL is Configs.Server + "/landing/" + data_user[1]. Activity_main.data_user must
        // already hold at least two entries, or this line throws before the screen is built.
        text = "Together they participate in any card exchange app installed. More details and download the application at " + Configs.Server + "/landing/"+Activity_main.data_user[1];
        // Html.fromHtml turns the font tags into colored spans, so the amounts and percentages get
        // one color and the surrounding text another. The amounts are fixed strings joined to
        // unit.
        tip1.setText(Html.fromHtml("<font color=\"#6e7072\">Copy this link Invite friend to join, you will get</font> <font color=\"#F97408\">"
                +"200"
                +unit+"</font> <font color=\"#6e7072\"> after people log Success. And this after a campaign Success Install First, each person will receive more</font> <font color=\"#F97408\">"
                +"1,000"
                +unit+"</font> <font color=\"#6e7072\">. And more specifically, aeon only in free that you will enjoy</font> <font color=\"#F97408\">10%</font> <font color=\"#6e7072\">commissions from people you refer to this as the Install permanent campaigns or if they share your link and enjoy Install</font> <font color=\"#F97408\">10%</font> <font color=\"#6e7072\">This section ahead.</font><br />"));
        // Shows the user exactly the text that the share actions send.
        link.setText(text);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbartitle = (TextView) findViewById(R.id.titletool);
        Configs.toolBar(Activity_share.this, toolbar, toolbartitle, "Share aion free to receive incentives");

        zalo.setOnClickListener(this);
        google.setOnClickListener(this);
        facebook.setOnClickListener(this);
        email.setOnClickListener(this);
        sms.setOnClickListener(this);
        viber.setOnClickListener(this);
        copy_link.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Uses R.id values as case labels, which compiles only while those ids are constants.
        // Views with ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.button_share_zalo:
                ShareApp("com.zing.zalo");
                break;
            case R.id.button_share_viber:
                ShareApp("com.viber.voip");
                break;
            case R.id.button_share_facebook:
                // Unlike ShareApp, this branch does not check that the package has a launch
                // intent. It pins the send intent to the package and wraps it in a chooser.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, subj)
                        .setPackage("com.facebook.katana").putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(share, "Share via"));
                break;
            case R.id.button_share_email:
                // The message/rfc822 type narrows the chooser to apps that accept mail messages.
                // The empty EXTRA_EMAIL array leaves the recipient blank, and a null chooser title
                // lets the system pick its default.
                Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                        .putExtra(Intent.EXTRA_SUBJECT, subj)
                        .putExtra(Intent.EXTRA_TEXT, text)
                        .putExtra(Intent.EXTRA_EMAIL, new String[]{});
                startActivity(Intent.createChooser(intent, null));
                break;
            case R.id.button_share_sms:
                // ACTION_VIEW with this MIME type opens a messaging app directly, with no chooser,
                // and passes the message through the sms_body extra.
                Intent sendIntentSms = new Intent(Intent.ACTION_VIEW)
                        .setType("vnd.android-dir/mms-sms")
                        .putExtra("sms_body", text);
                startActivity(sendIntentSms);
                break;
            case R.id.copy_link:
                // Copies the whole invitation, not just the URL, under the label "text", then
                // confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipdata = ClipData.newPlainText("text", text);
                clipboard.setPrimaryClip(clipdata);
                Configs.showToast(Activity_share.this,"Copy link referral Success");
                break;
        }
    }

    /**
     * A null result from getLaunchIntentForPackage means the package is not installed or has no
     * launcher entry. In that case the user only gets a toast. Otherwise text and subj go as plain
     * text to that package through a chooser titled "Select".
     */
    private void ShareApp(String packagename) {
        PackageManager pm = getPackageManager();
        if (pm.getLaunchIntentForPackage(packagename) != null) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, text);
            i.putExtra(Intent.EXTRA_SUBJECT, subj);
            i.setPackage(packagename);
            startActivity(Intent.createChooser(i, "Select"));
        } else {
            Configs.showToast(Activity_share.this, "Application not found");
        }
    }
}
