/*
 * Lists three offerwall providers and opens the chosen one only after a confirmation dialog and a
 * server check. A tap on a row goes to showItemClick, which picks a provider by its id. showAlert
 * then shows the provider's notice. On confirm it starts checkCountry, which asks the server and
 * runs the provider's show action only when the reply's "deny" flag is false. One user_id string,
 * built in onCreate, is given to two of the SDKs. onResume and onPause forward to the Supersonic
 * agent, and onDestroy closes the Adxmi session that onCreate opened.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.mscoreView;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Activity_offerwall extends AppCompatActivity{
    private ListView listview;
    /**
     * Static, so every instance shares it, and each onCreate replaces it. The click listener reads
     * it when a row is tapped, so it sees the list from the latest onCreate.
     */
    private static List<mscoreData> listitem;
    private static mscoreView listdapter;
    private ImageView close_app;
    private Dialog progress;
    private TextView toolbartitle;
    private Toolbar toolbar;
    private String user_id;
    
    /**
     * Stays null until onCreate assigns it, which is why onResume and onPause check for null
     * before forwarding.
     */
    private Supersonic mMediationAgent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mscore);
        listview = (ListView) findViewById(R.id.list);
        TextView tip = (TextView) findViewById(R.id.tip);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbartitle = (TextView) findViewById(R.id.titletool);
        Configs.toolBar(this,toolbar,toolbartitle,"Install application to earn money");
        tip.setSelected(true);
        
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // Joins data_user[0] and the device id with a colon. For example, "42" and "3567" give
        // "42:3567". The same string goes to both Supersonic init calls and to Adxmi's
        // setCustomUserId, so both SDKs see one identifier for this user.
        user_id = Activity_main.data_user[0]+":"+telephonyManager.getDeviceId();
        
        // Create a SupersonicFactory instance 
	mMediationAgent = SupersonicFactory.getInstance();
	
	// Starting supersonic initInterstitial method
	mMediationAgent.initInterstitial(this, "YOUR_SUPERSONIC_APP_KEY", user_id);
	
	// Sets the offerwall listener
	mMediationAgent.setOfferwallListener(mOfferwallListener);
	
	
	        // The custom parameter map and the client-side callback flag are put on the SDK's
	        // shared config object before initOfferwall is called below.
	        Map<String, String> owParams = new HashMap<String, String>();
		owParams.put("userType", "ads_app");
		SupersonicConfig.getConfigObj().setOfferwallCustomParams(owParams);
		// With client-side callbacks on, credit events come to
		// mOfferwallListener.onOfferwallAdCredited, which only returns true.
		SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
		mMediationAgent.initOfferwall(this, "YOUR_SUPERSONIC_APP_KEY", user_id);
        
        // The Adxmi manager is initialised first. onAppLaunch and setCustomUserId then act on the
        // same OffersManager singleton.
        AdManager.getInstance(this).init("YOUR_ADXMI_APP_ID", "YOUR_ADXMI_APP_SECRET");
        OffersManager.getInstance(this).onAppLaunch();
        OffersManager.getInstance(this).setCustomUserId(user_id);
        
        // The row order maps positions 0, 1 and 2 to ids 1, 2 and 3. These ids are the cases
        // handled in showItemClick.
        listitem = new ArrayList<mscoreData>();
        listitem.add(new mscoreData(1,"Supersonic","",R.drawable.logo_supersonic,"item",""));
        listitem.add(new mscoreData(2,"Adxmi","",R.drawable.logo_adxmi,"item",""));		
	listitem.add(new mscoreData(3,"Nativex","",R.drawable.logo_nativex,"item",""));	
        listdapter = new mscoreView(this,R.layout.item_mscore,listitem);
        listview.setAdapter(listdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // The ListView has no header, so the tapped position indexes the static list
                  // directly. The row's id, not its position, picks the provider.
                  mscoreData mn = listitem.get(position);
                  showItemClick(mn.getId());
            }
        });
    }

    /**
     * Picks the provider by id; an id other than 1, 2 or 3 does nothing. When Fragment_more.deny
     * is set, the dialog gets a null action, so only its cancel button does anything. Otherwise
     * the action shows that provider's offerwall after the server check.
     */
    private void showItemClick(int id) {
        switch (id) {
            case 1:
                if(Fragment_more.deny){
                    showAlert("OfferWall Suppersonic", R.drawable.logo_supersonic, "<b>Error:</b> Current partner countries only accept Vietnam. We are working to expand the market. When there is a change we will about this Notice!.",null);
                }else{
                    showAlert("OfferWall Suppersonic", R.drawable.logo_supersonic, "<b>Note:</b> this is the application of foreign channels, exampleapp can not solve the problem cases, please note .. The requirements to receive coins from advertisers. Best to install the app requires <b> Install and run </ b> (Install and run). There are some regulations app reaches a level play, or spend, earn a penny ...",new Runnable(){
							@Override
							public void run() {
								mMediationAgent.showOfferwall();
							}
						});
                }
                break;
            case 2:
                if(Fragment_more.deny){
                    showAlert("OfferWall Adxmi", R.drawable.logo_adxmi, "<b>Error:</b> Current partner countries only accept Vietnam. We are working to expand the market. When there is a change we will about this Notice!.",null);
                }else{
                    showAlert("OfferWall Adxmi", R.drawable.logo_adxmi, "<b> Note: </ b> this is the application of foreign channels, exampleapp can not solve the problem cases, .. You notice the urge to get coins from advertisers. Best to install the app requires <b> Install and run </ b> (Install and run). There are some regulations app reaches a level play, or spend, earn a penny ...",new Runnable(){
							@Override
							public void run() {
								 OffersManager.getInstance(Activity_offerwall.this).showOffersWall();
							}
						});
                }
                break;
            case 3:
                if(Fragment_more.deny){
                    showAlert("OfferWall NativeX", R.drawable.logo_nativex, "<b>Error:</b> Current partner countries only accept Vietnam. We are working to expand the market. When there is a change we will about this Notice!.",null);
                }else{
                    showAlert("OfferWall NativeX", R.drawable.logo_nativex, "<b>Note:</b> this is the application of foreign channels, exampleapp can not solve the problem cases, please note .. The requirements to receive coins from advertisers. Best to install the app requires <b> Install and run </ b> (Install and run). There are some regulations app reaches a level play, or spend, earn a penny ...",new Runnable(){
							@Override
							public void run() {
								// Shows a NativeX ad only when one is ready for the Game_Launch
								// placement. If none is ready, confirming ends with nothing shown.
								if(MonetizationManager.isAdReady(NativeXAdPlacement.Game_Launch))
									MonetizationManager.showReadyAd(Activity_offerwall.this, NativeXAdPlacement.Game_Launch, null);
							}
						});
                }
                break;
        }
    }

    /**
     * Builds a titleless dialog from item_install and hides the score and install views. The
     * message is rendered from HTML. With a null run, the OK button is set INVISIBLE, which keeps
     * its space, so only cancel closes the dialog.
     */
    private void showAlert(String name, int icon, String message, final Runnable run) {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.item_install);
        TextView title = (TextView) d.findViewById(R.id.title);
        TextView tscore = (TextView) d.findViewById(R.id.score);
        TextView install = (TextView) d.findViewById(R.id.install);
        ImageView thumb = (ImageView) d.findViewById(R.id.thumb);
        TextView tip = (TextView) d.findViewById(R.id.tip);
        TextView okbtn = (TextView) d.findViewById(R.id.okdialog);
        TextView cnbtn = (TextView) d.findViewById(R.id.cndialog);
        title.setText(name);
        tscore.setVisibility(View.GONE);
        thumb.setImageDrawable(getResources().getDrawable(icon));
        install.setVisibility(View.GONE);
        tip.setText(Html.fromHtml(message));
        if(run != null) okbtn.setText("confirm");
        else okbtn.setVisibility(View.INVISIBLE);
        okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// The dialog closes first. The action does not run here but waits for the
					// server reply handled in checkCountry.
					d.dismiss();
                    // The null check matches the hidden OK button. Without it, a click could start
                    // a server check with nothing to run.
                    if(run != null) new checkCountry(run).execute();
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

	@Override
	public void onResume() {
		super.onResume();
		
		// Supersonic offerwall Mobile SDK life cycle support
		if (mMediationAgent != null) {
			mMediationAgent.onResume(this);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Supersonic offerwall Mobile SDK life cycle support
		if (mMediationAgent != null) {
			mMediationAgent.onPause(this);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the onAppLaunch call in onCreate on the same OffersManager singleton.
		OffersManager.getInstance(this).onAppExit();
	}
	
	@Override
	public void onStop() {
		super.onStop();     
	}
	
	
	/**
	 * Every callback here is empty except onOfferwallAdCredited. That one returns true, marking
	 * each credit event handled, though no credit value is stored.
	 */
	OfferwallListener  mOfferwallListener = new OfferwallListener() {
		
		/**
		 * Called each time the Offerwall is opened successfully. 
		 */
		@Override
		public void onOfferwallOpened() {

		}
		
		/**
		 * Indicates a problem in Offerwall ad initialization
		 */
		@Override
		public void onOfferwallInitFail(SupersonicError error) {

		}

		/**
		 * Called each time when there is a change in the credits state.
		 * @return true if the credits event was handled. false otherwise.
		 */
		@Override
		public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
			return true;
		}
		
		/**
		 * Invoked when there is a problem to retrieve the credits status from the servers.
		 */
		@Override
		public void onGetOfferwallCreditsFail(SupersonicError error) {

		}
		
		/**
		 * Called each time the Offerwall is closing. 
		 */
		@Override
		public void onOfferwallClosed() {

		}
		
		/**
		 * Called each time an Offerwall initiation succeeded.
		 */
		@Override
		public void onOfferwallInitSuccess() {

		}

		@Override
		public void onOfferwallShowFail(SupersonicError error) {

		}
	};

	// Asks the server whether the user's country may open the offerwall before running the action
	public class checkCountry extends AsyncTask<Void,String,String>{
		/**
		 * Runs on the UI thread, in onPostExecute, and only when the server reply has deny set to
		 * false.
		 */
		Runnable run;
		public checkCountry(Runnable r){
			run = r;
		}
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity's progress field so onPostExecute can dismiss the same
            // dialog.
            progress = Configs.progressDialog(Activity_offerwall.this);
            progress.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            // Sends data_user[0] as api_key and the URI-encoded data_user[5] as email, with
            // "checkct" appended after the App_config path.
            return Configs.loadJson(Configs.Server + Configs.App_config + "checkct&api_key="+Activity_main.data_user[0]+"&email="+Uri.encode(Activity_main.data_user[5]));
        }
		
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			progress.dismiss();
			// A reply of "00" is treated as a connection failure. Any other reply must be a JSON
			// object with a boolean "deny", and a missing key or bad text ends in the
			// JSONException branch.
			if(data.equals("00")) Configs.showToast(Activity_offerwall.this,"Can't connect, Please try again!");
            else{
                try{
                    JSONObject js = new JSONObject(data);
                    boolean deny = js.getBoolean("deny");
                    // A denial reuses showAlert with a null action, so the user can only cancel.
                    // The country code comes from the reply's "code" field.
                    if(deny) showAlert("Temporarily out of service", R.drawable.logo_supersonic, "<b>Error:</b> Current partners accept only national Vietnam (your country code "+js.getString("code")+"). Chúng tôi đang làm việc để có thể mở rộng thị trường. Khi nào có sự thay đổi chúng tôi sẽ Notice về điều này!.",null);
                    else run.run();
                }catch(JSONException e){
                    Configs.showToast(Activity_offerwall.this,"Error parse data, Please try again!");
                    Log.d("__appdebug",e.toString());
                }
            }
		}
		
		
	}
}
