/*
 * Static helpers shared across the app: server address and endpoint paths, choosing a cache
 * directory, plain file read and write, blocking HTTP GET and POST calls with fixed timeouts,
 * connectivity checks, dialogs built on the item_dialog layout, money formatting, device details
 * and toolbar setup. No method keeps state between calls. isConnectedToServer first gates on
 * checkInternet, and getDeviceName relies on capitalize. The network methods block the calling
 * thread while they wait, and the dialog methods need a Context that can show windows.
 */
package com.ralroza.online;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("InflateParams") public class Configs {
	public static final String Web_api = "/includes/html/";
	/**
	 * The base address comes from the "ralroza.server" system property when set, otherwise the
	 * built-in default; the path constants below are appended to it.
	 */
	public static final String Server = System.getProperty("ralroza.server", "http://203.0.113.10");
	public static final String App_config = "/config_app?atn=";
	public static final String Account_apiv3 = "/json_accountv5?atn=";
	public static final String Account_apiv2 = "/json_accountv4?atn=";
	public static final String App_jsonv2 = "/json_appv4?atn=";
	public static final String App_install = "/land_campaignv2";
	public static final String avatar_dir = "/upload/avatar/";
	public static final String Cache_dir = "ralroza";
	public static final String[] name_provide = { "Viettel", "Vietnamobile", "Mobifone", "Vinaphone", "VCoin", "Zing", "Gate", "Sò" };
	public static final String TAG = "APP_TAG";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String DISPLAY_MESSAGE_ACTION = "com.ralroza.online.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	
	/**
	 * Prefers a Cache_dir subfolder on external storage when it is mounted, falling back to the
	 * app's internal cache. mkdirs is called only when the folder is missing, and its result is
	 * not checked.
	 */
	public static File getCacheDir(Context context) {
		File mFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			mFile = new File(Environment.getExternalStorageDirectory(), Cache_dir);
		else mFile = context.getCacheDir();
		if (!mFile.exists()) mFile.mkdirs();
		return mFile;
	}
	
	/**
	 * The file is created if absent; non-null content then replaces any earlier contents, because
	 * FileOutputStream truncates. With null content a new file stays empty and an existing one is
	 * left as it was. Any exception is caught and the method returns normally.
	 */
	public static void writeFile(String name, String content) {
		try {
			File route = new File(name);
			if (!route.exists()) route.createNewFile();
           	if(content != null) {
               	OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(route));
	            writer.write(content);
	            writer.close();
           	}
        } catch (Exception e) {}

	}
	
	public static String readFile(String name) {
		String log = "";
		try {
            // Each line read gets "\n" appended, so a one-line file "a" yields "a\n"; a missing
            // file yields "".
            Scanner scan = new Scanner(new File(name));
            while (scan.hasNext()) log = log + scan.nextLine() + "\n";
            scan.close();
		} catch (FileNotFoundException e) {}
		return log;
    }
	/**
	 * Blocking GET with a 17 s connect timeout and a 10 s read timeout. BasicResponseHandler
	 * throws for statuses of 300 and above, so non-success replies, timeouts and I/O errors all
	 * return the sentinel "00". A successful body is trimmed.
	 */
	public static String loadJson(String url) {  
		// luu y set quyen INTERNET va ACCESS_NETWORK_STATE cho manifest
    	HttpClient client = new DefaultHttpClient();  
        HttpGet get = new HttpGet(url);
        HttpParams Params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(Params, 17000);
        HttpConnectionParams.setSoTimeout(Params, 10000);
        get.setParams(Params);
        ResponseHandler<String> responsehandler = new BasicResponseHandler();
        String result = "00";
		try {
			result = client.execute(get , responsehandler).trim();
		} catch (Exception e) {}
		// The connection manager is shut down after every call, so each request builds a new
		// client.
		client.getConnectionManager().shutdown();
		return result;
    }
	/**
	 * Same timeouts and "00" sentinel as loadJson, but the body is not trimmed. Only IOException
	 * is caught, which includes the handler's status-code exception; runtime exceptions propagate
	 * to the caller.
	 */
	public static String postJson(String url, UrlEncodedFormEntity json) {  
		// luu y set quyen INTERNET va ACCESS_NETWORK_STATE cho manifest
        HttpClient client = new DefaultHttpClient();  
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        post.setEntity(json);
        HttpParams Params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(Params, 17000);
        HttpConnectionParams.setSoTimeout(Params, 10000);
        post.setParams(Params);
        ResponseHandler<String> responsehandler = new BasicResponseHandler();
        String result = "00";
        try {
			result = client.execute(post , responsehandler);
		} catch (IOException e) {}
        client.getConnectionManager().shutdown();
        return result;
    }
	/**
	 * True only when an active network reports connected. This does not prove that any host can be
	 * reached.
	 */
	public static boolean checkInternet(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (localNetworkInfo != null && localNetworkInfo.isConnected()) result = true;
		return result;
	}
	/**
	 * Opens an HTTP connection to the bare Server address with a 5 s connect timeout and no read
	 * timeout set. It returns true only for status 200, so any other code, a failure, or having no
	 * network gives false.
	 */
	public static boolean isConnectedToServer(Context context) {
     	boolean result = false;
     	if (checkInternet(context)) {
	        try {
	            URL url = new URL(Server);
	            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
	            urlc.setConnectTimeout(5000);
	            urlc.connect();
	            if (urlc.getResponseCode() == 200) result = true;
	            urlc.disconnect();
	        } catch (Exception e) {}
     	}
        return result;
    }
	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * The dialog is not cancelable, so only its buttons close it. OK dismisses it and then runs
	 * recon, which must be non-null. Cancel always dismisses and runs stopcon only when it is
	 * non-null. msg must be non-null because isEmpty is called on it.
	 */
	public static  void reconnect(Context context, String msg, final Runnable recon, final Runnable stopcon) {
		// nếu không muốn cho run hàm false khi click btn 2 (ví dụ như ko coi thằng này là dialog Exit app - nút btn2 lilek là exit app) thì cho vào cặp dấu {} null
		final Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setCancelable(false);
		d.setContentView(R.layout.item_dialog);
		TextView titledialog = (TextView) d.findViewById(R.id.titledialog);
		TextView messagedialog = (TextView) d.findViewById(R.id.messagedialog);
		TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
		TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
		cnbtn.setText("Cancel");
		titledialog.setText("Can't connect");
		if (msg.isEmpty()) messagedialog.setText("can't connect internet, try again?");
		else messagedialog.setText(msg + ". try again?");
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				d.dismiss();
				recon.run();
			}
		});
		cnbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (stopcon != null) {
					d.dismiss();
					stopcon.run();
				} else d.dismiss();
			}
		});
		d.show();
	}
	/**
	 * A button whose flag is false is hidden with GONE. For a shown button, its Runnable must be
	 * non-null because it is run unconditionally after dismissing.
	 */
	public static void showAlertDialog(Context context, String title, String msg, boolean showok, boolean showcancel, final Runnable okRun, final Runnable cancelRun) {
		final Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setCancelable(false);
		d.setContentView(R.layout.item_dialog);
		TextView titledialog = (TextView) d.findViewById(R.id.titledialog);
		TextView messagedialog = (TextView) d.findViewById(R.id.messagedialog);
		TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
		TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
		titledialog.setText(title);
		messagedialog.setText(msg);
		if (showok) okbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				d.dismiss();
				okRun.run();
			}
		}); else okbtn.setVisibility(View.GONE);
		if (showcancel) cnbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				d.dismiss();
				cancelRun.run();
			}
		}); else cnbtn.setVisibility(View.GONE);
		d.show();
	}
	/**
	 * The only visible button is OK, which just dismisses. Unlike the other dialogs, this one uses
	 * the dialogAnimation style and does not request the no-title feature.
	 */
	public static void showAlert(Context context, String title, String msg) {
		final Dialog d = new Dialog(context, R.style.dialogAnimation);
		d.setCancelable(false);
		d.setContentView(R.layout.item_dialog);
		TextView titledialog = (TextView) d.findViewById(R.id.titledialog);
		TextView messagedialog = (TextView) d.findViewById(R.id.messagedialog);
		TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
		((TextView) d.findViewById(R.id.cndialog)).setVisibility(View.GONE);
		titledialog.setText(title);
		messagedialog.setText(msg);
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}
	/**
	 * Returned without being shown; the caller must call show and later dismiss, since it is not
	 * cancelable.
	 */
	public static Dialog progressDialog(Context context) {
		// dùng cho dialog có icon progress loading ......
		final Dialog dialog = new Dialog(context, R.style.dialogAnimation);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.item_progress);
		return dialog;
	}
	/**
	 * Commas are stripped first, so already formatted input is reformatted. The loop walks from
	 * the right, and flag counts the characters in the current group. When a fourth character
	 * arrives, it is prepended with a comma and flag restarts at 1. Example: "1234567" gives 7,6,5
	 * → "567", then "4,567", then 3,2 → "234,567", then "1,234,567". An empty string returns "".
	 */
	public static String moneyFormat(String uncashformat) { // dịnh dạng lại kiểu trả về ví dụ 12345 trả về 12,345
		String new_text = uncashformat.replace(",", "");
		String cash = "";
		int flag = 0;
		char[] mark = new_text.toCharArray();
		int l = new_text.length() - 1;
		for (int i = l; i >= 0; i--) {
			if (flag < 3) {
				cash = mark[i] + cash;
				flag++;
			} else {
				cash = mark[i] + "," + cash;
				flag = 1;
			}
		}
		return cash;
	}
	/**
	 * If the model already starts with the manufacturer text, the model alone is used, so "abc"
	 * and "abc X1" give "Abc X1", while "abc" and "Z9" give "Abc Z9". The match is case-sensitive.
	 */
	public static String getDeviceName() { // lấy tên và số model máy
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	/**
	 * Only the first character changes; the rest is kept as is. Null or empty input gives "".
	 */
	public static String capitalize(String s) { //viết hoa từ đầu tiên trong câu
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
	/**
	 * Index 0 holds the telephony device ID, which needs the phone-state permission and can be
	 * null on devices without telephony. Index 1 holds Settings.Secure.ANDROID_ID.
	 */
	public static String[] getPhoneID(Context context) { // lấy thông tin máy người dùng {device id, android id}
		String[] info = new String[2];
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		info[0] = tMgr.getDeviceId();
		info[1] = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return info;
	}
	public static void toolBar(final AppCompatActivity main, Toolbar toolbar, TextView toolbartitle, String title) {
		toolbar.inflateMenu(R.menu.intro);
		// setSupportActionBar must come before getSupportActionBar, which otherwise returns null
		// here.
		main.setSupportActionBar(toolbar);
		main.getSupportActionBar().setDisplayShowHomeEnabled(true);
		main.getSupportActionBar().setIcon(R.drawable.ic_back);
		toolbartitle.setText(title);
		// A click anywhere on the toolbar, not only on the back icon, finishes the activity.
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				main.finish();
			}
		});
	}
}
