/*
 * Shows a list of apps loaded as JSON from the app's server, plus a fixed list of four offerwall
 * entries. onCreateView builds the device query string and a user id, then sets up both lists and
 * starts the NativeX, Supersonic and Adxmi SDKs with that user id. onStart and a swipe refresh
 * both run the same loadData request; the action field records which one ran last, so the
 * reConnect retry repeats it. Tapping an offerwall row opens a dialog, and confirming it runs
 * checkCountry, which asks the server and then either opens that provider's offerwall or shows a
 * denial. The static listview, listdata and applist fields are shared and are replaced on every
 * load.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;
import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.AppView;
import com.ralroza.online.adapter.mscoreView;
import com.ralroza.online.arraylist.AppData;
import com.ralroza.online.arraylist.mscoreData;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.adxmi.android.AdManager;
import net.adxmi.android.os.OffersManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers inflating the footer view with a null parent in onCreateView.
 */
@SuppressLint("InflateParams") public class Fragment_applist extends Fragment {
	/**
	 * These three statics are reassigned by every loadData.onPreExecute, so any code that reads
	 * them sees the list and adapter of the most recent request.
	 */
	public static ListView listview = null;
	public static ArrayList<AppData> listdata = null;
	public static AppView applist = null;
	private LinearLayout emptyData;
	private TextView eptitle;
	public SwipeRefreshLayout refresh;
	private View loadBar;
	private Dialog progress;
	public static int id_sup = 0;
	public static int id_adc = 1;
	public static int id_pok = 2;
	public static int id_adx = 3;
	/**
	 * Size 0 with UNSPECIFIED mode lets each row report its natural height. Both height loops in
	 * this class use this spec to sum row heights.
	 */
	private static final int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	/**
	 * A value of 1 means the last request was the initial load and 2 means a swipe refresh.
	 * reConnect reads it to decide which one to repeat.
	 */
	private int action = 1;
	private String user_id;
	/**
	 * Holds two device values joined by "&device_id=", so it can be appended straight into query
	 * strings.
	 */
	private String phone_id;
	////// for list_offer /////
	private ListView list_offer;
	private static mscoreView listdapter_offer;
	private static List<mscoreData> listitem_offer;
	private InterstitialAd interstitial;
	private Supersonic mMediationAgent = null;
	private Supersonic mMediationAgentVideo = null;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the context in the field declared near the bottom of the class.
		this.context = context;
	}
	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
		// The show call is made only once the ad has finished loading; otherwise the method does
		// nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// @formatter:off
		View rootView = inflater.inflate(R.layout.fg_home, container, false);
		// The loading footer is inflated with no parent. loadData shows it during a request and
		// hides it at the end of every onPostExecute.
		this.loadBar = inflater.inflate(R.layout.item_loading, null);
		this.emptyData = (LinearLayout) rootView.findViewById(R.id.emptyData);
		this.eptitle = (TextView) rootView.findViewById(R.id.load_title);
		this.eptitle.setText("Is preparing a new campaign, please watch for the ralroza offline!");
		Fragment_applist.listview = (ListView) rootView.findViewById(R.id.listitem);
		this.refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshitem);
		Fragment_applist.listdata = new ArrayList<AppData>();
		String[] pid = Configs.getPhoneID(this.getActivity().getApplicationContext());
		// For example, pid {"a","b"} gives "a&device_id=b", which later follows "&phone_id=" in
		// the request URL.
		this.phone_id = pid[0] + "&device_id=" + pid[1];
		Fragment_applist.applist = new AppView(this.getActivity(), this.phone_id, R.layout.item_app,
				Fragment_applist.listdata);
		// add footview
		Fragment_applist.listview.addFooterView(this.loadBar);
		Fragment_applist.listview.setAdapter(Fragment_applist.applist);
		this.refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		// @formatter:on
		TelephonyManager mTelephonyMgr = (TelephonyManager) this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// The id has the form "<first data_user entry>:<device id>". All three SDKs receive this
		// same value.
		this.user_id = Activity_main.data_user[0] + ":" + mTelephonyMgr.getDeviceId();
		// call NativeX
		MonetizationManager.createSession(this.getContext(), "YOUR_NATIVEX_APP_ID", this.user_id, this.sessionListener);
		// Prefetches the Game_Launch placement that the NativeX branch of showItemClick later
		// shows if it is ready.
		MonetizationManager.fetchAd(this.getActivity(), NativeXAdPlacement.Game_Launch, this.onAdEventListener);
		//super sonic
		this.mMediationAgent = SupersonicFactory.getInstance();
		Map<String, String> owParams = new HashMap<String, String>();
		owParams.put("userType", "ads_app");
		// The custom parameters and the client-side callback flag go into the shared config before
		// initInterstitial and initOfferwall, so both init calls see them.
		SupersonicConfig.getConfigObj().setOfferwallCustomParams(owParams);
		SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
		this.mMediationAgent.initInterstitial(this.getActivity(), "YOUR_SUPERSONIC_APP_KEY", this.user_id);
		// init offerwall Supersonic
	    this.mMediationAgent.setOfferwallListener(this.mOfferwallListener);
	    this.mMediationAgent.initOfferwall(getActivity(), "YOUR_SUPERSONIC_APP_KEY", this.user_id);
      // init offerwall Adxmi
      AdManager.getInstance(this.getContext()).init("YOUR_ADXMI_APP_ID", "YOUR_ADXMI_APP_SECRET");
      // onAppLaunch here is paired with onAppExit in onDestroy.
      OffersManager.getInstance(this.getContext()).onAppLaunch();
      OffersManager.getInstance(this.getContext()).setCustomUserId(this.user_id);
		this.list_offer = (ListView)  rootView.findViewById(R.id.list_offer);
		Fragment_applist.listitem_offer = new ArrayList<>();
		// The ids 1 to 4 are what showItemClick switches on. Id 4 has no case there, so tapping
		// that row does nothing.
		Fragment_applist.listitem_offer.add(new mscoreData(1, "Supersonic", "", R.drawable.logo_supersonic, "item",""));
		Fragment_applist.listitem_offer.add(new mscoreData(2, "Adxmi", "", R.drawable.logo_adxmi, "item",""));
		Fragment_applist.listitem_offer.add(new mscoreData(3, "Nativex", "", R.drawable.logo_nativex, "item",""));
		Fragment_applist.listitem_offer.add(new mscoreData(4, "Fyber", "",R.drawable.logo_fyber, "item", ""));
		Fragment_applist.listdapter_offer = new mscoreView(this.getContext(), R.layout.item_mscore, Fragment_applist.listitem_offer);
		this.list_offer.setAdapter(Fragment_applist.listdapter_offer);
		this.list_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes listitem_offer directly; this is valid because
					// list_offer has no header or footer views to shift positions.
					mscoreData mn = Fragment_applist.listitem_offer.get(position);
					showItemClick(mn.getId());
				}});
		// Called after setAdapter, because the sizing method reads the adapter and count from the
		// list.
		this.setItemHeightListView(this.list_offer);	
		return rootView;
	}
	
	// this for dynamic height for listview////////////////////////////////////////////////
	
	private void setItemHeightListView(ListView list_offer) {
		int c = list_offer.getCount();
		ListAdapter a = list_offer.getAdapter();
		int count = 0;
		
		for(int i = 0; i< c; i++){
			View v = a.getView(i, null,list_offer);
			v.measure(UNBOUNDED,UNBOUNDED);
			int height = v.getMeasuredHeight();
			count = count + height;
		}
		ViewGroup.LayoutParams lp = list_offer.getLayoutParams();
		// The height is in pixels, since it comes from the measured heights.
		lp.height = count;
		list_offer.setLayoutParams(lp);
	}
	
	private OnAdEventV2 onAdEventListener = new OnAdEventV2() {
        public void onEvent(AdEvent event, AdInfo data, String message) {
        	// Only logs the placement of each NativeX ad event.
        	System.out.println("Placement: "+data.getPlacement());
        }
    };
    private SessionListener sessionListener = new SessionListener() {
        // Session event callback
        public void createSessionCompleted(boolean wasSuccessful, boolean offerWallEnabled, String message) {
            // Both branches only print a message; a failed session does not block the other ad
            // calls.
            if (wasSuccessful) {
            	System.out.println("Wahoo! Now I'm ready to show an ad.");
            }
            else {
            	System.out.println("Oh no! Something isn't set up correctly - re-read the documentation or ask customer support for some help - https://selfservice.nativex.com/Help");
            }
        }
    };
	public String getCountry(){
	       // Returns the country code of the current locale configuration, for example "US", which
	       // is sent as the country parameter of the app-list request.
	       return getResources().getConfiguration().locale.getCountry();
	}
	/**
	 * Each case works the same way. If Fragment_more.deny is set, the alert is shown with no
	 * action, so only cancel is available. Otherwise the alert carries a Runnable that opens that
	 * provider's offerwall after the server country check passes.
	 */
	private void showItemClick(int id) {
		switch(id){
		case 1: // supersonic
			if(Fragment_more.deny)
				this.showAlert("OfferWall Suppersonic", R.drawable.logo_supersonic, "<b>Error:</b> Current partner countries only accept Vietnam. We are working to expand the market. When there is a change we will about this Notice!.", null);
			else
				this.showAlert("OfferWall Suppersonic", R.drawable.logo_supersonic, "<b>Note:</b> this is the application of foreign channels, ralroza can not solve the problem cases, please note .. The requirements to receive coins from advertisers. Best to install the app requires <b> Install and run </ b> (Install and run). There are some regulations app reaches a level play, or spend, earn a penny ...",
						new Runnable() {public void run(){
								mMediationAgent.showOfferwall();
							}});
			break;
		case 2://adxmi
			if(Fragment_more.deny)
				this.showAlert("OfferWall Adxmi", R.drawable.logo_adxmi, "<b>Error:</b> Current partner countries only accept Vietnam. We are working to expand the market. When there is a change we will about this Notice!.", null);
			else
				this.showAlert("OfferWall Adxmi", R.drawable.logo_adxmi, "<b>Note:</b> this is the application of foreign channels, ralroza can not solve the problem cases, please note .. The requirements to receive coins from advertisers. Best to install the app requires <b> Install and run </ b> (Install and run). There are some regulations app reaches a level play, or spend, earn a penny ...",new Runnable() {public void run(){OffersManager.getInstance(Fragment_applist.this.getContext()).showOffersWall();
									}});
			break;
		case 3:// nativex
			if(Fragment_more.deny)
				this.showAlert("OfferWall NativeX", R.drawable.logo_nativex, "<b>Error:</b> Current partner countries only accept Vietnam. We are working to expand the market. When there is a change we will about this Notice!.", null);
			else
				this.showAlert("OfferWall NativeX", R.drawable.logo_nativex, "<b>Note:</b> this is the application of foreign channels, ralroza can not solve the problem cases, please note .. The requirements to receive coins from advertisers. Best to install the app requires <b> Install and run </ b> (Install and run). There are some regulations app reaches a level play, or spend, earn a penny ...",new Runnable() {
					public void run(){
							// The ad is shown only if the Game_Launch ad fetched in onCreateView
							// is ready; otherwise confirming does nothing visible.
							if(MonetizationManager.isAdReady(NativeXAdPlacement.Game_Launch)) {
								MonetizationManager.showReadyAd(Fragment_applist.this.getActivity(), NativeXAdPlacement.Game_Launch, null);
							}
						}
					});
			break;
		}
	}

	// show custom alert nhé
	private void showAlert(String name, int icon, String message, final Runnable run) {
		// Builds the dialog shared by all offerwall prompts and the server denial. A non-null run
		// adds a confirm button that triggers the country check.
		final Dialog d = new Dialog(this.getContext());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.item_install);
		TextView title = (TextView) d.findViewById(R.id.title);
		TextView tscore = (TextView) d.findViewById(R.id.score);
		TextView install = (TextView) d.findViewById(R.id.install);
		ImageView thumb = (ImageView) d.findViewById(R.id.thumb);
		TextView tip = (TextView) d.findViewById(R.id.tip);
		final TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
		TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
		title.setText(name);
		tscore.setVisibility(View.GONE);
		thumb.setImageDrawable(this.getResources().getDrawable(icon));
		install.setVisibility(View.GONE);
		tip.setText(Html.fromHtml(message));
		// With no action, the OK button is made INVISIBLE rather than GONE, so it keeps its space
		// in the layout and only cancel can be pressed.
		if (run != null) {
			okbtn.setText("confirm");
			
		} else {
			okbtn.setVisibility(View.INVISIBLE);
		}
		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the check starts, so the progress dialog from
				// checkCountry takes its place.
				d.dismiss();
				if (run != null) {
					new checkCountry(run).execute();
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
	 * Shows a progress dialog, fetches the country check on a background thread, then decides on
	 * the UI thread whether to run the stored action.
	 */
	public class checkCountry extends AsyncTask<Void, String, String> {
		Runnable run;

		public checkCountry(Runnable run) {
			this.run = run;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Fragment_applist.this.progress = Configs.progressDialog(Fragment_applist.this.getContext());
			Fragment_applist.this.progress.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The email is URI-encoded because it may contain characters such as '+' or '@'. The
			// api key is appended as it is.
			String link = Configs.Server + Configs.App_config + "checkct&api_key=" + Activity_main.data_user[0] + "&email="
					+ Uri.encode(Activity_main.data_user[5]);
			return Configs.loadJson(link);
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			Fragment_applist.this.progress.dismiss();
			// A result of "00" is handled as a failed connection: a toast is shown and the action
			// is dropped rather than retried.
			if (data.equals("00")){
				Configs.showToast(Fragment_applist.this.getContext(), "Can't connect, Please try again!");
			}else{
				try {
					JSONObject js = new JSONObject(data);
					// A missing "deny" or "code" key throws JSONException and lands in the catch
					// below.
					if(js.getBoolean("deny"))
						Fragment_applist.this.showAlert("Temporarily out of service", R.drawable.logo_supersonic, 
								"<b>Error:</b> Current partners accept only national Vietnam (your country code "
								+ js.getString("code")
								+ "). We are working to expand the market. When there is a change we'll Notice about this!.", null);
					else
						run.run();
				} catch (JSONException e) {
					Configs.showToast(Fragment_applist.this.getContext(), "Error parse data, Please try again!");
					Log.d("__mrtam", e.toString());
				}
			}
	}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs every time the fragment starts, so coming back to it fetches the list again.
		this.loadData();
	}

	private void loadData() {
		// Records the initial load, so a failed request retried through reConnect calls loadData
		// again.
		this.action = 1;
		String link = Configs.Server + Configs.App_jsonv2 + "newapp&api_key=" + Activity_main.data_user[0] + "&email="
				+ Uri.encode(Activity_main.data_user[5]) + "&phone_id=" + this.phone_id + "&country=" + this.getCountry();
		new loadData().execute(link);
	}

	// ham reload
	private void refreshData() {
		// The swipe spinner is stopped at once; the loading footer shows progress instead while
		// the request runs.
		this.refresh.setRefreshing(false);
		// Records a refresh, so reConnect repeats refreshData instead of loadData.
		this.action = 2;
		String link = Configs.Server + Configs.App_jsonv2 + "newapp&api_key=" + Activity_main.data_user[0] + "&email="
				+ Uri.encode(Activity_main.data_user[5]) + "&phone_id=" + this.phone_id + "&country=" + this.getCountry();
		new loadData().execute(link);
	}

	/**
	 * Returns a retry action for Configs.reconnect that repeats whichever request ran last, as
	 * recorded in action.
	 */
	public Runnable reConnect() {
		return new Runnable() {

			@Override
			public void run() {
				if (Fragment_applist.this.action == 1)// load Data onstart
					Fragment_applist.this.loadData();
				else
					Fragment_applist.this.refreshData();
			}
		};
	}

	// ham load JSON
	public class loadData extends AsyncTask<String, String, String> {
		/**
		 * The task keeps its own references to the list and adapter it created, so rows are added
		 * to those even if a later task replaces the static fields.
		 */
		private ArrayList<AppData> list; // the list and adapter this request fills
		private AppView adapter;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Every request starts with a new empty list and adapter, so a refresh clears the old
			// rows before the new data arrives.
			this.list = Fragment_applist.listdata = new ArrayList<AppData>();
			this.adapter = Fragment_applist.applist = new AppView(Fragment_applist.this.getActivity(), Fragment_applist.this.phone_id,
					R.layout.item_app, Fragment_applist.listdata);
			Fragment_applist.listview.setAdapter(Fragment_applist.applist);
			Fragment_applist.this.emptyData.setVisibility(View.GONE);
			Fragment_applist.this.loadBar.setVisibility(View.VISIBLE);
			Fragment_applist.this.refresh.setVisibility(View.VISIBLE);
			Fragment_applist.listview.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return Configs.loadJson(params[0]);
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			// The codes "00" and "01" both offer a retry through reConnect and show the empty
			// view. "06" and an empty result only show the empty view, with "06" also changing its
			// message.
			if (data.equals("00")) {
				Configs.reconnect(Fragment_applist.this.getActivity(), "", reConnect(), null);
				Fragment_applist.this.emptyData.setVisibility(View.VISIBLE);
				Fragment_applist.this.refresh.setVisibility(View.GONE);
				Fragment_applist.listview.setVisibility(View.GONE);
			}else if(data.equals("01")){ // login khong chinh xac
				Configs.reconnect(Fragment_applist.this.getActivity(), "login info incorect (error code: 01)",
						Fragment_applist.this.reConnect(), null);
				Fragment_applist.this.emptyData.setVisibility(View.VISIBLE);
				Fragment_applist.this.refresh.setVisibility(View.GONE);
				Fragment_applist.listview.setVisibility(View.GONE);
			}else if(data.equals("06")){ // login ko cho su dung
				Fragment_applist.this.eptitle.setText("Your account is not allowed to use the service, contact Administrator for more details!");
				Fragment_applist.this.emptyData.setVisibility(View.VISIBLE);
				Fragment_applist.this.refresh.setVisibility(View.GONE);
				Fragment_applist.listview.setVisibility(View.GONE);
			} else if (data.isEmpty()) {
				Fragment_applist.this.emptyData.setVisibility(View.VISIBLE);
				Fragment_applist.this.refresh.setVisibility(View.GONE);
				Fragment_applist.listview.setVisibility(View.GONE);
			} else {
				try {
					// The response must be an array of objects with all twelve keys. Any missing
					// key or wrong type throws, and the code goes to the catch branch.
					JSONArray entries = new JSONArray(data);
					int legItem = entries.length();
					for (int i = 0; i < legItem; i++) {
						JSONObject post = entries.getJSONObject(i);
						AppData x = new AppData();
						x.id = post.getString("id");
						x.title = post.getString("name");
						x.score = post.getString("sharescore");
						x.thumb = post.getString("thumb");
						x.packagename = post.getString("package");
						x.type = post.getString("type");
						x.install = post.getInt("install");
						x.reopen = post.getInt("reopen");
						x.creopen = post.getInt("creopen");
						x.count_install = post.getInt("count_install");
						x.custom_tip = post.getString("custom_tip");
						x.share = post.getBoolean("share");
						this.list.add(x);
					}
					// Called once after the whole list is built, so the adapter refreshes a single
					// time.
					this.adapter.notifyDataSetChanged();
					int count = 0;
					// Sums the heights of the data rows only, leaving out the footer; for example,
					// 3 rows of 200px set the refresh layout's height to 600.
					for(int i = 0; i< legItem; i++){
						View v = this.adapter.getView(i, null, Fragment_applist.listview);
						v.measure(UNBOUNDED,UNBOUNDED);
						int height = v.getMeasuredHeight();
						count = count + height;
					}
					ViewGroup.LayoutParams lp = Fragment_applist.this.refresh.getLayoutParams();
					lp.height = count;
					Fragment_applist.this.refresh.setLayoutParams(lp);
				} catch (Exception e) {
					Log.e("__sanxu", e.toString());
					Configs.showToast(Fragment_applist.this.getActivity(), "Error parse data, please refresh the page!");
					Fragment_applist.this.emptyData.setVisibility(View.VISIBLE);
					Fragment_applist.this.refresh.setVisibility(View.GONE);
					Fragment_applist.listview.setVisibility(View.GONE);
				}
			}
			// This step is outside the branches, so the footer is hidden after every response.
			Fragment_applist.this.loadBar.setVisibility(View.GONE);
		}
	}

	@Override public void onDestroy(){
	    super.onDestroy();
	    // Closes the Adxmi session opened by onAppLaunch in onCreateView.
	    OffersManager.getInstance(this.getContext()).onAppExit();
	}
	@Override
    public void onResume() {
        super.onResume();
        // The Supersonic agent is told about every resume and pause, matching the calls in
        // onPause.
        if (mMediationAgent != null) {
            mMediationAgent.onResume(this.getActivity());
        }
        // Creates a NativeX session again on each resume, this time without the user id.
        MonetizationManager.createSession(this.getContext(), "YOUR_NATIVEX_APP_ID", this.sessionListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMediationAgent != null) {
            mMediationAgent.onPause(this.getActivity());
        }
    }
    /**
     * Set in onAttach.
     */
    Context context = null;
    /**
     * Supersonic offerwall callbacks, registered in onCreateView before initOfferwall.
     */
    OfferwallListener mOfferwallListener = new OfferwallListener() {

        /**
         * Invoked when the method 'init' is called and the OW has loaded successfully.
         */
		@Override
		public void onOfferwallInitSuccess() {}

        /**
         * Invoked when the method 'init' is called and the OW fails to load.
         */
		@Override
		public void onOfferwallInitFail(SupersonicError supersonicError) {
			// Tells the user when the offerwall could not be initialised.
			Configs.showToast(Fragment_applist.this.getContext(), "Errors, incomplete video player you can not get money from this video.");
		}

        /**
         * Invoked when the Offerwall successfully loads for the user, after the 'showOfferwall' method is called.
         */
		@Override
		public void onOfferwallOpened() {}

        /**
         * Invoked when the method 'showOfferwall' is called and the OW fails to load.
         * @param supersonicError - A SupersonicError object which represents the reason of 'showOfferwall' failure.
         */
		@Override
		public void onOfferwallShowFail(SupersonicError supersonicError) {
			// Shown when showOfferwall fails after the country check has passed.
			Configs.showToast(Fragment_applist.this.getContext(), "Errors, incomplete video player you can not get money from this video.");
		}
		

        /**
         * Invoked each time the user completes an Offerwall offer.
         * @param credits - The number of credits the user has earned.
         * @param totalCredits - The total number of credits ever earned by the user.
         * @param totalCreditsFlag - Whether the credit count is cumulative.
         * @return boolean - Always true, the credit is accepted.
         */
		@Override
		public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
			return true;
		}

        /**
         * Invoked when the user is about to return to the application after closing the Offerwall.
         */
		@Override
		public void onOfferwallClosed() {}


        /**
         * Invoked when the method 'getOfferwallCredits' fails to retrieve
         * the user's credit balance info.
         * @param supersonicError - A SupersonicError object which represents the reason of 'getOfferwallCredits' failure.
         */
		@Override
		public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {
			// Shows the SDK's own error text in a short toast.
			Toast.makeText(Fragment_applist.this.getContext(), supersonicError.getErrorMessage(),Toast.LENGTH_SHORT).show();
		}
	};

}
