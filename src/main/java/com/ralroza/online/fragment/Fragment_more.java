/*
 * Builds the earn-more tab. loadLayout fetches a JSON config, stores its flags and counters in
 * public static fields, turns its event entries into list rows, and then appends fixed menu rows.
 * Tapping a row with a positive id goes through setTab to another screen or, for id 5, to a
 * number-guess dialog whose submit runs loadData. Event rows (id 0) open their url in an in-app
 * web screen, or in an external app or browser when the url has a '|' part. doanso carries the
 * user's current guess from the config into the dialog and is updated after a successful submit.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.mscoreView;
import com.ralroza.online.arraylist.mscoreData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Fragment_more extends ListFragment {
	private View loadBar;
	private ListView listview;
	private mscoreView listdapter;
	/**
	 * phone_id is sent with each guess. When doanso is "0", the dialog offers input; any other
	 * value is shown as the guess already made.
	 */
	private String phone_id, doanso = "0";
	private Dialog progress;
	/**
	 * Rebuilt on each loadLayout result. onListItemClick indexes it by list position, so its order
	 * must match the adapter's.
	 */
	public static List<mscoreData> listitem;
	public static String latbai = "";
	public static int luotlatbai = 0;
	public static boolean deny = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fg_mscore, container, false);
		loadBar = inflater.inflate(R.layout.item_loading, null);
		loadBar.setVisibility(View.VISIBLE);
		listview = (ListView) rootView.findViewById(android.R.id.list);
		TextView tip = (TextView) rootView.findViewById(R.id.tip);
		tip.setText(R.string.tip_more);
		tip.setSelected(true);
		// phone_id is read after this starts, but it is only needed later when a guess is
		// submitted.
		new loadLayout().execute();

		TelephonyManager telephonyManager = ((TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE));
		phone_id = telephonyManager.getDeviceId();
		return rootView;
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		mscoreData ms = listitem.get(position);
		// Fixed rows carry ids 2 to 7, and event rows are built with id 0.
		if (ms.getId() > 0) {
			setTab(ms.getId());
		} else {
			// The split is on a literal '|' character. For "x|abc", ur[1] is "abc" and an external
			// page opens. For "x" or "x|", the trailing empty part is dropped, so the length is 1
			// and the url opens in Activity_web.
			String[] ur = ms.getUrl().split("\\|");
			if (ur.length < 2) {
				Intent i = new Intent(getActivity(), Activity_web.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("name", ms.getName());
				i.putExtra("url", ms.getUrl());
				startActivity(i);
			} else {
				String FACEBOOK_URL = "https://www.facebook.com/examplepage/"
						+ ur[1];
				try {
					// An installed app's versionCode chooses between two app URI forms. If the
					// package is not installed, NameNotFoundException is thrown and the web URL
					// opens in a browser instead.
					int facebookVersionCode = getActivity().getPackageManager()
							.getPackageInfo("com.facebook.katana", 0).versionCode;
					if (facebookVersionCode >= 3002850) {
						Uri uri = Uri.parse("fb://facewebmodal/f?href="
								+ FACEBOOK_URL);
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("fb://page/" + "000000000000000"
										+ "/" + ur[1])));
					}
				} catch (PackageManager.NameNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(FACEBOOK_URL)));
				}
			}
		}
	}

	public class loadLayout extends AsyncTask<Void, String, String> {
		protected String doInBackground(Void... params) {
			return Configs.loadJson(Configs.Server + Configs.App_config + "mscore&api_key="
					+ Activity_main.data_user[0]
					+ "&email="
					+ Uri.encode(Activity_main.data_user[5]));
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Created before the result is checked, so the fixed rows below are listed even after
			// a failed or "00" load.
			listitem = new ArrayList<mscoreData>();
			if (result.equals("00")) {
				Configs.reconnect(getActivity(), "", reConnect(), null);
			} else {
				try {
					JSONObject js = new JSONObject(result);
					doanso = js.getString("so");
					deny = js.getBoolean("deny");

					latbai = js.getString("latbai");
					luotlatbai = js.getInt("luotlatbai");

					// "event" holds a JSON array encoded as a string, so it is read as a string
					// and parsed a second time.
					JSONArray entries = new JSONArray(js.getString("event"));
					int leg = entries.length();
					for (int i = 0; i < leg; i++) {
						JSONObject post = entries.getJSONObject(i);
						listitem.add(new mscoreData(0, post.getString("name"),
								"", R.drawable.logo_event, "item", post
										.getString("url")));
					}
					// Keeps only the text before any '|' and appends the event count, so counts
					// never pile up. For example, "Earn More" becomes "Earn More|3", and a later
					// load with 2 events makes it "Earn More|2".
					if (leg > 0) {
						String s = Fragment_home.tabTitle[1].split("\\|")[0];
						Fragment_home.tabTitle[1] = s + "|" + leg;
						Fragment_home.tabs.notifyDataSetChanged();
					}
					int tonggio = js.getInt("total_attendance");
					// The attendance row is offered only while the total is below 30.
					if (tonggio < 30) {
						listitem.add(new mscoreData(4, "Daily attendance", "",
								R.drawable.logo_reg, "item", ""));
					}
				} catch (JSONException e) {
					// Rows added before the parse error are kept, and the fixed rows are still
					// appended after this.
					Configs.showToast(getActivity(),
							"Error parse data, please refresh the page!!!");
				}
			}
			// These rows are appended after the event rows on every path, in the order 2, 3, 7, 5,
			// 6.
			listitem.add(new mscoreData(2,
					"make money from referral code", "",
					R.drawable.logo_user, "item", ""));
			listitem.add(new mscoreData(3,
					"Share aion free to receive incentives", "",
					R.drawable.logo_link, "item", ""));
			listitem.add(new mscoreData(7, "Lucky card", "",
					R.drawable.logo_card, "item", ""));
			listitem.add(new mscoreData(5, "Number lucky", "",
					R.drawable.logo_rota, "item", ""));
			listitem.add(new mscoreData(6, "Results of lucky guess ",
					"", R.drawable.logo_rotakq, "item", ""));
			listdapter = new mscoreView(getActivity(), R.layout.item_mscore,
					listitem);
			listview.setAdapter(listdapter);
			loadBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a row id to its action. Ids 2, 3, 4, 6 and 7 start screens, 5 opens the guess dialog,
	 * and any other id does nothing.
	 */
	public void setTab(int i) {
		switch (i) {
		case 2:
			Intent codeIntent = new Intent(getActivity(), Activity_code.class);
			codeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(codeIntent);
			break;
		case 3:
			Intent shareIntent = new Intent(getActivity(), Activity_share.class);
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(shareIntent);
			break;
		case 4:
			Intent dailyIntent = new Intent(getActivity(), Activity_registerdaily.class);
			dailyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(dailyIntent);
			break;
		case 5:
			final Dialog d = new Dialog(getActivity());
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.item_rota);
			TextView tip = (TextView) d.findViewById(R.id.tip);
			TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
			TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
			final EditText num = (EditText) d.findViewById(R.id.num);
			cnbtn.setText("Close");
			Date date = new Date();
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(date);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// Uses the device's local hour. At 15 the input is offered; from 16 onward only the
			// notice shows.
			if (hour >= 16) {
				tip.setText(Html
						.fromHtml("Time from <b>0h00</b> to <b>16h00</b> every day and have the results at <b>19h00</b>. Please check back later."));
				okbtn.setVisibility(View.INVISIBLE);
				num.setVisibility(View.GONE);
			} else {
				if (doanso.equals("0")) {
					tip.setText(Html
							.fromHtml("Enter <b>2 number</b> Your lucky, at <b>19h00</b>each day the system will automatically retrieve the last 2 <b>Northern lottery results</b>to accountability. Members guess correctly will receive awards <font color=\"#F97408\">5,000"
									+ getActivity().getResources().getString(
											R.string.unit)
									+ "</font>.<br />Now put the word <b> 0:00 </ b> today to <b> 16:00 </ b> tomorrow."));
					okbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String nums = num.getText().toString();
							if (nums.isEmpty()) {
								Configs.showToast(
										getActivity(),
										"You must enter 2 numbers. Valid number must be between 00-99");
							} else {
								// The value must be 0 to 99. The raw text is sent, so typing "7"
								// sends value=7, and a successful result stores doanso as "07".
								int numi = Integer.parseInt(nums);
								if (numi < 0 || numi > 99) {
									Configs.showToast(getActivity(),
											"Valid number must be between 00-99");
								} else {
									// The dialog is closed before the request, and progress comes
									// from loadData's own dialog.
									d.dismiss();
									new loadData(numi)
											.execute(Configs.Server + Configs.App_jsonv2 + "quayso&api_key="
													+ Activity_main.data_user[0]
													+ "&email="
													+ Uri.encode(Activity_main.data_user[5])
													+ "&phone_id="
													+ phone_id
													+ "&value=" + nums);
								}
							}
						}
					});
				} else {
					tip.setText(Html
							.fromHtml("You have to guess the number <b><font color=\"#F97408\">"
									+ doanso
									+ "</font></b>, at <b>19h</b> the system will automatically retrieve the last 2 <b> Northern lottery results</b> to accountability. If you guess correctly you will receive awards <font color=\"#F97408\">5,000"
									+ getActivity().getResources().getString(
											R.string.unit) + "</font>."));
					okbtn.setVisibility(View.INVISIBLE);
					num.setVisibility(View.GONE);
				}
			}
			cnbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.show();
			break;
		case 6:
			Intent rotaIntent = new Intent(getActivity(), Activity_rota.class);
			rotaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(rotaIntent);
			break;
		case 7:
			Intent flipIntent = new Intent(getActivity(), Activity_flip.class);
			flipIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(flipIntent);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void setClipboard(Context context, String text) {
		// Below API 11 only the older text clipboard exists. Newer versions take a ClipData.
		if (Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Copied Text", text);
			clipboard.setPrimaryClip(clip);
		}
	}

	public class loadData extends AsyncTask<String, String, String> {
		/**
		 * Keeps the submitted number so a successful result can record it as the current guess.
		 */
		int nums;

		public loadData(int numi) {
			nums = numi;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progress = Configs.progressDialog(getActivity());
			progress.show();
		}

		protected String doInBackground(String... url) {
			return Configs.loadJson(url[0]);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// Each known server code gets its own toast. Unlike loadLayout, "00" here only shows a
			// toast and offers no reconnect.
			switch (result) {
			case "00":
				Configs.showToast(getActivity(),
						"Can't connect, try again. (error code: 00)");
				break;
			case "06":
				Configs.showToast(getActivity(),
						"Your account is locked, asking the administrator for more details. (error code: 06)");
				break;
			case "18":
				Configs.showToast(getActivity(),
						"There have been other accounts to use this machine to guess numbers today. (error code: 18)");
				break;
			case "19":
				Configs.showToast(getActivity(),
						"Only recorded from 0h00 - 16h00 every day, come back tomorrow. (error code: 19)");
				break;
			case "20":
				Configs.showToast(
						getActivity(),
						"Some predicted to include 2 digits, from 00-99. (error code: 20)");
				break;
			case "success":
				// Zero-padded to two digits, so reopening the dialog shows the stored guess
				// instead of the input field.
				doanso = String.format("%02d", nums);
				Configs.showToast(getActivity(),
						"You have to predict the number " + nums
								+ ". Good luck.");
				break;
			default:
				Configs.showToast(getActivity(),
						"An error occurred please try again");
			}
		}
	}

	/**
	 * Repeats the whole config load, which rebuilds listitem and the adapter from the start.
	 */
	public Runnable reConnect() {
		return new Runnable() {
			public void run() {
				new loadLayout().execute();
			}
		};
	}
}
