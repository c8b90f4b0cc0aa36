/*
 * Shows the user's own invite code and lets them copy it, change it once, or redeem someone else's
 * invite code. onCreate fills the views from the shared Activity_main.data_user array and then
 * starts loadLayout, which asks the server whether the code may still be edited. Button clicks in
 * onClick start one of two AsyncTasks: loadData redeems a code, and loadDataEditKey renames the
 * user's own code. Each task turns the server's short status string into a toast or a UI change. A
 * success writes the new value back into data_user, so other screens reading that array see it.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.lib.StringToHexConver;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Activity_code extends AppCompatActivity implements OnClickListener {
	private Toolbar toolbar;
	private TextView toolbartitle, apikey, tip1, tip2, insertcode;
	private EditText code;
	private LinearLayout loadBar;
	private ImageView copy_key, edit_key, close_app;
	private RelativeLayout formCode;
	private Dialog progress;
	/**
	 * Currency suffix from resources, appended to the reward amounts shown in tips and alerts.
	 */
	private String unit;
	/**
	 * Starts true so the edit dialog can open before the server answers; loadLayout then replaces
	 * it with the server's edit_key flag, and a successful rename sets it false.
	 */
	private boolean edit = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_code);
		unit = getResources().getString(R.string.unit);
		apikey = (TextView) findViewById(R.id.apikey);
		code = (EditText) findViewById(R.id.code);
		tip1 = (TextView) findViewById(R.id.tip1);
		tip2 = (TextView) findViewById(R.id.tip2);
		loadBar = (LinearLayout)findViewById(R.id.loading);
		insertcode = (TextView) findViewById(R.id.insertcode);
		copy_key = (ImageView) findViewById(R.id.copy_key);
		edit_key = (ImageView) findViewById(R.id.edit_key);
		formCode = (RelativeLayout) findViewById(R.id.formCode);
		loadCodeKey();
		// A non-empty data_user[6] means an invite code was already redeemed, so the redeem form
		// is hidden; loadData fills this slot on success, so the form stays hidden when the screen
		// is reopened.
		if(!Activity_main.data_user[6].equals("")) formCode.setVisibility(View.GONE);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbartitle = (TextView)findViewById(R.id.titletool);
		Configs.toolBar(Activity_code.this, toolbar, toolbartitle, "make money from invite code");	
		// Started after the views are bound because its onPostExecute touches loadBar and
		// edit_key.
		new loadLayout().execute();
		insertcode.setOnClickListener(this);
		copy_key.setOnClickListener(this);
		edit_key.setOnClickListener(this);
		tip2.setText(Html.fromHtml("<font color=\"#6e7072\">After entering the code, please Install Success 1 to your campaign and get each person entered</font>"+
				" <font color=\"#F97408\">1,000"+unit+"</font> <font color=\"#6e7072\">.</font>"));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copy_key:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			// data_user[1] is the code shown in the apikey view by loadCodeKey, so the copied text
			// matches what is on screen.
			ClipData clipdata = ClipData.newPlainText("text",Activity_main.data_user[1]);
			clipboard.setPrimaryClip(clipdata);
			Configs.showToast(Activity_code.this,"Copy invite code Success");
			break;
		case R.id.edit_key:
			// When edit is false, only a toast is shown and no request is sent; the server also
			// refuses repeat renames (status 21).
			if(edit) {
				final Dialog d = new Dialog(this);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.item_editkey);
				TextView tip = (TextView) d.findViewById(R.id.tip);
				TextView okbtn = (TextView) d.findViewById(R.id.okdialog) ;
				TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
				final EditText input = (EditText) d.findViewById(R.id.num);
				tip.setText(Html.fromHtml("You can only change <b>1 lần</b>. After changing the old code introduced<b>does not exist</b>. Think before changing." +
						"<br />Enter code introduced from 5-10 characters, including letters and numbers only."));
				okbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Upper-cased before validation and sending, so "abc12" is submitted as
						// "ABC12".
						String newCode = input.getText().toString().toUpperCase();
						if(newCode.isEmpty()) {
							Configs.showToast(Activity_code.this, "You must enter the code sequence to introduce new code introduced only include alphanumeric, from 5-10 characters.");
						}
						else {
							// Only the length is checked here, for example "ABCD" (4) is rejected
							// and "ABCDE" (5) passes; the letters-and-digits rule is left to the
							// server, which answers 23.
							int leg = newCode.length();
							if(leg<5||leg>10)
								Configs.showToast(Activity_code.this, "referral code only covers letters and numbers, from 5-10 characters.");
							else {
								// The dialog closes before the request starts, so a server-side
								// rejection reaches the user only as a toast.
								d.dismiss();
								// Plain query string with the email and new code URI-encoded; the
								// new code is also kept in the task so it can be stored on
								// success.
								new loadDataEditKey(newCode).execute(Configs.Server + Configs.App_jsonv2 + "editkey&api_key="+Activity_main.data_user[0] +
										"&email="+Uri.encode(Activity_main.data_user[5])+"&value="+Uri.encode(newCode));	
							}
						}
					}
				});
				cnbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				d.show();
			}
				
			else
				Configs.showToast(Activity_code.this,"You can only change the code to introduce one single");
			break;
		case R.id.insertcode:
			String key = code.getText().toString();
			if(key.equals("")) Configs.showToast(Activity_code.this, "you must emter any invite code");
			else if(key.equals(Activity_main.data_user[1])){
				Configs.showToast(Activity_code.this, "You can't enter code of mine");
			}
			else {
				try {
					// The whole parameter string is hex-encoded by StringToHexConver and sent as
					// the single id parameter, unlike the editkey and codekey requests, which use
					// a plain query.
					new loadData().execute(Configs.Server + Configs.Account_apiv2 + "insert_key&id="+StringToHexConver.getHexStringConverterInstance().stringToHex("key="+key+
							"&api_key="+Activity_main.data_user[0]+"&email="+Activity_main.data_user[5]));
				} catch (UnsupportedEncodingException e) {
					// Hex conversion can throw UnsupportedEncodingException; the request is then
					// skipped and only a generic error is shown.
					Configs.showToast(Activity_code.this, "An error occurred please try again");
				}
			}
			break;		
		}
	}
	/**
	 * Redraws the displayed code and its tip from data_user[1]; called again after a rename so the
	 * new code appears.
	 */
	private void loadCodeKey() {
		apikey.setText(Activity_main.data_user[1]);
		tip1.setText(Html.fromHtml("<font color=\"#6e7072\">This referral code sent to your friend cell entry</font>"+
				" <font color=\"#F97408\">invite code </font> <font color=\"#6e7072\">to be added for each person</font> <font color=\"#F97408\">1,000"+unit+"</font> <font color=\"#6e7072\">.</font>"));
	}
	/**
	 * Builds a fresh Runnable on each call that starts a new loadLayout, because an AsyncTask
	 * instance can run only once.
	 */
	public Runnable reConnect() {
		return new Runnable() {		
			public void run() {
				new loadLayout().execute();
			}
		};
	}
	/**
	 * Redeems the entered invite code; the shared progress dialog is shown before the request and
	 * dismissed when the result arrives.
	 */
	public class loadData extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = Configs.progressDialog(Activity_code.this);
			progress.show();
		}
		@Override
		protected String doInBackground(String... urls) {
			return Configs.loadJson(urls[0]);
		}
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			progress.dismiss();
			// "00" and the empty string are checked before the switch; any other unlisted value
			// falls to the default unknown-error toast.
			if(data.equals("00")) Configs.showToast(Activity_code.this, "Can't connect, try again. (error code: 00)");
			else if(data.isEmpty())Configs.showToast(Activity_code.this, "can't load data. (error code: 02");
			else {
				switch(data) {
				case "success":
					// Stores the redeemed code in the shared user array so onCreate hides the form
					// on later visits.
					Activity_main.data_user[6] = code.getText().toString();
					formCode.setVisibility(View.GONE);
					Configs.showAlert(Activity_code.this, "Notice", "Enter invite code Success, but to you," +
							" and who entered the code received "+unit+"  you must installed success 1 appplication");
					break;
				case "06":Configs.showToast(Activity_code.this, "Your account is locked, asking the administrator for more details. (error code: 06)");
					break;
				case "01":Configs.showToast(Activity_code.this, "login info incorect. (error code: 01");
					break;
				case "11":Configs.showToast(Activity_code.this, "referral code you entered does not exist. (error code: 11");
					break;
				case "12":Configs.showToast(Activity_code.this, "Unable to make the request, please try again. (error code: 12");
					break;
				case "13":Configs.showToast(Activity_code.this, "Unable to enter the code for the account using the same equipment. (error code: 13");
					break;
				case "10":Configs.showToast(Activity_code.this, "You can not manually enter your referral code. (error code: 10");
					break;
				default:Configs.showToast(Activity_code.this, "Unknown error, please refresh the page!");
					break;
				}
			}
		}
	}
	/**
	 * Renames the user's own invite code; newCode is kept so the success branch can store and
	 * display it without reading the dialog again.
	 */
	public class loadDataEditKey extends AsyncTask<String, String, String>{
		String newCode;

		public loadDataEditKey(String newCode) {
			this.newCode = newCode;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = Configs.progressDialog(Activity_code.this);
			progress.show();
		}
		@Override
		protected String doInBackground(String... urls) {
			return Configs.loadJson(urls[0]);
		}
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			progress.dismiss();
			switch(data) {
			case "success":
				// Blocks any further rename in this screen, matching the server's one-change rule.
				edit = false;
				// Must be written before loadCodeKey runs, because that method reads data_user[1].
				Activity_main.data_user[1] = newCode;
				edit_key.setVisibility(View.GONE);
				loadCodeKey();
				Configs.showToast(Activity_code.this, "Change Success, invite code: "+newCode);
				break;
			case "06":Configs.showToast(Activity_code.this, "Your account is locked, asking the administrator for more details. (error code: 06)");
				break;
			case "00":Configs.showToast(Activity_code.this,"Can't connect, try again. (error code: 00)");
				break;
			case "22":Configs.showToast(Activity_code.this, "referral code must be 5-10 characters. (error code: 22)");
				break;
			case "21":Configs.showToast(Activity_code.this, "Each code changes introduced only once. (error code: 21)");
				break;
			case "24":Configs.showToast(Activity_code.this, "Has anyone used this referral code. (error code: 24)");
				break;
			case "23":Configs.showToast(Activity_code.this, "code introduced include only letters and numbers.. (error code: 23)");
				break;
			default:Configs.showToast(Activity_code.this,"An error occurred please try again");
				break;
			}
		}
	}
	/**
	 * Fetches the codekey config, which only decides whether the edit button stays visible;
	 * loadBar is shown for the duration.
	 */
	public class loadLayout extends AsyncTask<Void, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... params) {
			return Configs.loadJson(Configs.Server + Configs.App_config + "codekey&api_key="+Activity_main.data_user[0] +"&email="+Uri.encode(Activity_main.data_user[5]));
		}
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			// "00" and "01" offer a retry through reConnect, while "06" only shows a toast with no
			// retry.
			if(data.equals("00"))	
				Configs.reconnect(Activity_code.this, "", reConnect(),null);
			else if (data.equals("01"))
				Configs.reconnect(Activity_code.this, "login info incorect (error code: 01)", reConnect(),null);
			else if (data.equals("06"))
				Configs.showToast(Activity_code.this, "Your account is not allowed to use the service, contact Administrator for more details!");
			else {
				try {
					JSONObject val = new JSONObject(data);
					// A missing or non-boolean edit_key throws, which lands in the catch and
					// offers a retry with the parse error text.
					edit = val.getBoolean("edit_key");
					if(!edit) edit_key.setVisibility(View.GONE);		
				} catch (Exception e) {
					Configs.reconnect(Activity_code.this, "Error parse data: "+e.toString(), reConnect(),null);
				}
			}
			// Placed after every branch, so the loading bar is hidden whether the load succeeded,
			// failed or threw.
			loadBar.setVisibility(View.GONE);
		}
	}
}
