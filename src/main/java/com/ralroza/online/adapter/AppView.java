/*
 * List adapter for campaign rows built from AppData. getView handles shared campaigns first, with
 * a copy-link button. Otherwise it asks PackageManager for a launch intent to learn whether the
 * package is installed, and that result plus type "0", "1" or "2" picks the row: a warning, an
 * open button, a reopen reward, a reinstall link or the install dialog. ShowInstall and ShowReopen
 * both build dialogs from item_install. ShowReopen starts loadData, which calls the server and, on
 * "success", adds the reward to Activity_main.data_user[2] and Activity_main.score, then launches
 * the app.
 */
package com.ralroza.online.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.arraylist.AppData;
import com.ralroza.online.imageutils.ImageLoader;
import com.ralroza.online.lib.StringToHexConver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AppView extends ArrayAdapter<AppData> {
    /**
     * Static, so every AppView instance and every loadData task uses the activity from the most
     * recent constructor call.
     */
    private static Activity Main;
    /**
     * These row views are reassigned on each getView call, so they point only at the row bound
     * last; click handlers use the item they captured instead.
     */
    private ImageView thumb, status;
    private TextView title, tscore, install;
    /**
     * i holds launch intents built inside click handlers and in loadData.onPostExecute.
     */
    private Intent ins, i;
    private int layout;
    private PackageManager pm;
    /**
     * unit is the currency suffix from R.string.unit appended to every score shown; phone_id comes
     * from the caller and is checked in ShowInstall.
     */
    private String unit, phone_id;
    private ImageLoader loadImg;
    private ArrayList<AppData> data;
    /**
     * Set in loadData.onPreExecute and dismissed in onPostExecute.
     */
    private Dialog progress;
    private ClipData clipdata;
    private ClipboardManager clipboard;

    public AppView(Activity context, String Phone_id, int resource, ArrayList<AppData> datalist) {
        super(context, resource, datalist);
        Main = context;
        unit = Main.getResources().getString(R.string.unit);
        layout = resource;
        data = datalist;
        loadImg = new ImageLoader(Main);
        phone_id = Phone_id;
        clipboard = (ClipboardManager) Main.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated with no parent.
        if (convertView == null) {
            LayoutInflater li = Main.getLayoutInflater();
            convertView = li.inflate(layout, null);
        }
        // Final so each click listener captures the item for this position, not whatever row is
        // bound later.
        final AppData tmp_data = data.get(position);
        title = (TextView) convertView.findViewById(R.id.title);
        tscore = (TextView) convertView.findViewById(R.id.score);
        install = (TextView) convertView.findViewById(R.id.install);
        thumb = (ImageView) convertView.findViewById(R.id.thumb);
        status = (ImageView) convertView.findViewById(R.id.status);
        title.setText(tmp_data.title);
        // The reopen and reinstall branches below overwrite this text with their own reward.
        tscore.setText("+" + Configs.moneyFormat(tmp_data.score) + unit);
        loadImg.DisplayImage(tmp_data.thumb, thumb);
        // The share flag is checked before install state, so shared campaigns never reach the
        // install or reopen paths.
        if (tmp_data.share) {
            status.setImageDrawable(Main.getResources().getDrawable(R.drawable.ic_share));
            install.setText("Copy link share");
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link joins Configs.Server, "/share_campaign/", the campaign id, a hyphen
                    // and Activity_main.data_user[1].
                    clipdata = ClipData.newPlainText("text", "Install my friend goes, or that much. Link " + Configs.Server + "/share_campaign/" + tmp_data.id + "-" + Activity_main.data_user[1]);
                    clipboard.setPrimaryClip(clipdata);
                    Configs.showToast(Main, "Copy link share " + tmp_data.title + " Success!");
                }
            });
        } else {
            pm = Main.getPackageManager();
            // A null launch intent is taken to mean the package is not installed, which decides
            // between the two branches below.
            ins = pm.getLaunchIntentForPackage(tmp_data.packagename);
            if (ins != null) {
                if (tmp_data.type.equals("0")) {
                    status.setImageDrawable(Main.getResources().getDrawable(R.drawable.ic_warning));
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Configs.showToast(Main, "campaign is exists in divice!");
                        }
                    });
                } else if (tmp_data.type.equals("1")) {
                    status.setImageDrawable(Main.getResources().getDrawable(R.drawable.ic_success));
                    install.setText("open application");
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            i = Main.getPackageManager().getLaunchIntentForPackage(tmp_data.packagename);
                            Main.startActivity(i);
                        }
                    });
                } else if (tmp_data.type.equals("2")) {
                    status.setImageDrawable(Main.getResources().getDrawable(R.drawable.ic_gift));
                    // A score that is not a number throws NumberFormatException here.
                    final float total_score = Float.parseFloat(tmp_data.score);
                    // reopen reward for day 1, 2 and 3: 3%, 7% and 10% of the campaign score
                    final int[] score_day = {(int) (0.03F * total_score), (int) (0.07F * total_score), (int) (0.1F * total_score)};
                    // creopen indexes score_day, so it must be 0, 1 or 2; any other value throws
                    // ArrayIndexOutOfBoundsException.
                    tscore.setText("+" + score_day[tmp_data.creopen] + unit);
                    install.setText("Mở lại app");
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowReopen(tmp_data, score_day);
                        }
                    });
                }
            } else {
                // An uninstalled type "2" campaign shows a fixed +100 reward and opens the
                // reland_campaign link. That link uses the same hex-encoded query as install, with
                // the constructor's phone_id.
                if (tmp_data.type.equals("2")) {
                    tscore.setText("+100" + unit);
                    install.setText("Install lại");
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Uri uri = Uri.parse(Configs.Server + "/reland_campaign?id=" + StringToHexConver.getHexStringConverterInstance().stringToHex("id=" + tmp_data.id + "&api_key=" + Activity_main.data_user[0] + "&email=" + Activity_main.data_user[5] + "&phone_id=" + phone_id));
                                Main.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (UnsupportedEncodingException e) {
                                Configs.showToast(Main, "An error occurred please try again");
                            }
                        }
                    });
                } else {
                    // Any other uninstalled campaign goes through ShowInstall and its device
                    // checks.
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowInstall(tmp_data);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    public void ShowInstall(final AppData data) {
        // Installs are refused when the device name starts with "MIT Droid4X", or when phone_id is
        // empty or the literal text "null".
        if (Configs.getDeviceName().startsWith("MIT Droid4X")) {
            Configs.showToast(Main, "This device can not perform Install applications!");
        } else if (phone_id.isEmpty() || phone_id.equals("null")) {
            Configs.showToast(Main, "Your device does not have the IMEI, fix this problem before Install!");
        } else {
            final Dialog d = new Dialog(Main);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.item_install);
            final TextView title = (TextView) d.findViewById(R.id.title);
            final TextView tscore = (TextView) d.findViewById(R.id.score);
            final TextView install = (TextView) d.findViewById(R.id.install);
            final ImageView thumb = (ImageView) d.findViewById(R.id.thumb);
            final TextView tip = (TextView) d.findViewById(R.id.tip);
            final TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
            final TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
            title.setText(data.title);
            tscore.setText("+" + Configs.moneyFormat(data.score) + unit);
            loadImg.DisplayImage(data.thumb, thumb);
            // The remaining count is install minus count_install; for example 500 and 120 show
            // 380. An install limit of 0 or less hides the line.
            if (data.install > 0) {
                install.setText("Còn lại: " + Configs.moneyFormat(data.install - data.count_install + ""));
            } else {
                install.setVisibility(View.GONE);
            }
            // An empty custom_tip falls back to the built-in HTML steps; otherwise the campaign's
            // own HTML is rendered.
            if (data.custom_tip.isEmpty()) {
                tip.setText(Html.fromHtml("<b>Step 1:</b> Download and Install. If you can type and good for the app and comment. <br /> <B> Step 2: </ b> Open and <b> use </ b> at least 3m in the conditions of the network connection. <Br /> <b> Step 3: </ b> Waiting for the Redemption Notice if eligible. <br /> <br /> <b> Note: </ b> You only plus " + unit + " when the device ever installed this app. <br /> <b> * Hot: </ b> After Install Success keep the app open every day to get to 20% of the value of the offline campaign."));
            } else {
                tip.setText(Html.fromHtml(data.custom_tip));
            }
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same hex-encoded query as AdapterFunction.ShowInstall, but with the
                        // stored phone_id instead of a fresh TelephonyManager read.
                        Uri uri = Uri.parse(Configs.Server + Configs.App_install + "?id=" + StringToHexConver.getHexStringConverterInstance().stringToHex("id=" + data.id + "&api_key=" + Activity_main.data_user[0] + "&email=" + Activity_main.data_user[5] + "&phone_id=" + phone_id));
                        Main.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        d.dismiss();
                    } catch (UnsupportedEncodingException e) {
                        Configs.showToast(Main, "An error occurred please try again");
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
    }

    /**
     * Reuses the install layout for the daily reopen reward; inday uses the same creopen index
     * rule as getView.
     */
    public void ShowReopen(final AppData data, final int[] score_day) {
        final Dialog d = new Dialog(Main);
        final int inday = score_day[data.creopen];
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.item_install);
        TextView title = (TextView) d.findViewById(R.id.title);
        TextView tscore = (TextView) d.findViewById(R.id.score);
        TextView install = (TextView) d.findViewById(R.id.install);
        ImageView thumb = (ImageView) d.findViewById(R.id.thumb);
        TextView tip = (TextView) d.findViewById(R.id.tip);
        TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
        TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
        title.setText(data.title);
        tscore.setText("+" + inday + unit);
        loadImg.DisplayImage(data.thumb, thumb);
        install.setText("Đã mở: " + data.creopen + " lần");
        // The tip lists all three day rewards from score_day, e.g. 30, 70 and 100 for a score of
        // 1000.
        tip.setText(Html.fromHtml("<b>Keep and open the app every day to receive a reward of up to 20% of the value of the application. </ B> <br /> <br /> <b> Day 1:</b> 3% (" + score_day[0] + unit + ").<br /><b>Day 2:</b> 7% (" + score_day[1] + unit + ").<br /><b>Day 3:</b> 10% (" + score_day[2] + unit + ")."));
        okbtn.setText("Get rewarded");
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts. The email is passed through
                // Uri.encode, and the query is appended after Configs.App_jsonv2 starting with
                // "reopen".
                d.dismiss();
                new loadData(data.packagename, inday).execute(Configs.Server + Configs.App_jsonv2 + "reopen&id=" + data.id + "&api_key=" + Activity_main.data_user[0] + "&email=" + Uri.encode(Activity_main.data_user[5]));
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
     * Carries the package name and the reward amount, so onPostExecute can credit the shown amount
     * and launch the right app.
     */
    public class loadData extends AsyncTask<String, String, String> {
        String packagename;
        int iscore;

        public loadData(String packagename, int score) {
            this.packagename = packagename;
            iscore = score;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the adapter's progress field so onPostExecute can dismiss
            // it.
            progress = Configs.progressDialog(Main);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the server's reply text is handed to onPostExecute as
            // data.
            return Configs.loadJson(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            progress.dismiss();
            // Known reply codes map to messages, "success" credits the reward, and any other text
            // shows a generic error.
            switch (data) {
                case "00":
                    Configs.showToast(Main, "Can't connect, try again. (error code: 00)");
                    break;
                case "06":
                    Configs.showToast(Main, "Your account is locked, asking the administrator for more details. (error code: 06)");
                    break;
                case "15":
                    Configs.showToast(Main, "You've opened the app today and then. (error code: 15)");
                    break;
                case "16":
                    Configs.showToast(Main, "Install this app yet Success should not be reopened. (error code: 16)");
                    break;
                case "17":
                    Configs.showToast(Main, "Campaign does not exist or has stopped working. (error code: 17)");
                    break;
                case "success":
                    Configs.showToast(Main, "Bạn đã nhận " + Configs.moneyFormat(iscore + "") + unit + " Success");
                    // The stored balance is formatted, so commas are stripped before parsing. For
                    // example, "1,250" plus 30 becomes 1280, which is stored and shown again
                    // through moneyFormat.
                    int sc = Integer.valueOf(Activity_main.data_user[2].replace(",", ""));
                    sc = sc + iscore;
                    Activity_main.data_user[2] = Configs.moneyFormat(sc + "");
                    Activity_main.score.setText(Configs.moneyFormat(sc + "") + " " + unit);
                    // The app is launched only after a successful credit.
                    i = Main.getPackageManager().getLaunchIntentForPackage(packagename);
                    Main.startActivity(i);
                    break;
                default:
                    Configs.showToast(Main, "An error occurred please try again");
                    break;
            }
        }
    }
}
