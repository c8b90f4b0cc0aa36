/*
 * Lists four video-ad providers and lets the user tap one to play a rewarded video. onCreate
 * builds one user id from data_user[0] and the device id, and hands it to both the Supersonic
 * mediation agent and the Adxmi video manager. It then fills a static row list whose subtitles
 * start as a waiting message. SDK callbacks later rewrite those subtitles through the static
 * videoAval, which needs listitem and listdapter to be set. Only the first and fourth rows respond
 * to taps, and the lifecycle overrides forward resume, pause and destroy to the SDKs.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.mscoreView;
import com.ralroza.online.arraylist.mscoreData;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.ArrayList;
import java.util.List;

import net.adxmi.android.AdManager;
import net.adxmi.android.os.OffersManager;
import net.adxmi.android.video.VideoAdListener;
import net.adxmi.android.video.VideoAdManager;
import net.adxmi.android.video.VideoAdRequestListener;

/**
 * Holds the row list and its adapter in static fields so that the static videoAval can reach them
 * from SDK callbacks. Each onCreate replaces both.
 */
@SuppressLint("InflateParams")
public class Activity_videos extends AppCompatActivity {
    /**
     * Zero-based row positions used by videoAval. Each is one less than the id stored in its
     * mscoreData: Supersonic has id 1 and sits at position 0.
     */
    public static int id_sup = 0;
    public static int id_adc = 1;
    public static int id_pok = 2;
    public static int id_adx = 3;
    private Toolbar toolbar;
    private TextView toolbartitle;
    /**
     * Shared with videoAval; it is created in onCreate after the Adxmi request has been issued.
     */
    private static List<mscoreData> listitem;
    private ListView listview;
    private Supersonic mMediationAgent = null;
    private static mscoreView listdapter;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mscore);

        listview = (ListView) findViewById(R.id.list);
        TextView tip = (TextView) findViewById(R.id.tip);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbartitle = (TextView) findViewById(R.id.titletool);
        Configs.toolBar(Activity_videos.this, toolbar, toolbartitle, "Video");
        tip.setSelected(true);

        TelephonyManager telephonyManager = (TelephonyManager) Activity_videos.this.getSystemService(Context.TELEPHONY_SERVICE);
        // Joins data_user[0] and the device id with a colon. The same string is given to both SDKs
        // as the user identifier.
        user_id = Activity_main.data_user[0] + ":" + telephonyManager.getDeviceId();
        Log.d("_mrtam", user_id);
        // Instance to use Supersonic  
        mMediationAgent = SupersonicFactory.getInstance();

        // Start the InterstitialAd flow - using the MediationAgent instance  
        mMediationAgent.initInterstitial(this, "YOUR_SUPERSONIC_APP_KEY", user_id);

        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        // Assign the RewardedVideo Listener - using the MediationAgent instance  
        mMediationAgent.setRewardedVideoListener(mRewardedVideoListener);

        // Start the RewardedVideo flow - using the MediationAgent instance
        mMediationAgent.initRewardedVideo(this, "YOUR_SUPERSONIC_APP_KEY", user_id);

        // Adxmi is initialised and given the same user id before a video is requested. The outcome
        // of that request decides whether the row at id_adx shows "Watch" or "Not ready..".
        AdManager.getInstance(Activity_videos.this).init("YOUR_ADXMI_APP_ID", "YOUR_ADXMI_APP_SECRET");
        VideoAdManager.getInstance(Activity_videos.this).setCustomUserId(user_id);
        // Each request callback posts its update through runOnUiThread, because videoAval changes
        // the adapter and that must happen on the main thread.
        VideoAdManager.getInstance(Activity_videos.this).requestVideoAd(
                new VideoAdRequestListener() {
                    @Override
                    public void onRequestSucceed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoAval(id_adx, "Watch");
                            }
                        });
                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoAval(id_adx, "Not ready..");
                            }
                        });
                    }
                });

        // Row order must match the id_ constants: 0 Supersonic, 1 Adcolony, 2 Pokkt, 3 Adxmi. The
        // Adcolony and Pokkt rows keep "wait a minute.." because nothing in this class updates
        // positions 1 or 2.
        listitem = new ArrayList<>();
        listitem.add(new mscoreData(1, "Supersonic", "wait a minute..", R.drawable.logo_supersonic, "item", ""));
        listitem.add(new mscoreData(2, "Adcolony", "wait a minute..", R.drawable.logo_adcolony, "item", ""));
        listitem.add(new mscoreData(3, "Pokkt", "wait a minute..", R.drawable.logo_pokkt, "item", ""));
        listitem.add(new mscoreData(4, "Adxmi", "wait a minute..", R.drawable.logo_adxmi, "item", ""));

        listdapter = new mscoreView(Activity_videos.this, R.layout.item_mscore, listitem);
        listview.setAdapter(listdapter);
        // Passes the row's stored id, not its position, to showItemClick. Tapping position 0, for
        // example, dispatches id 1.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mscoreData mn = listitem.get(position);
                showItemClick(mn.getId());
            }
        });
    }

    /**
     * Switches on the stored row id. Id 1 plays a Supersonic rewarded video and id 4 asks Adxmi to
     * show its video. Ids 2 and 3 match no case and do nothing.
     */
    private void showItemClick(int id) {
        switch (id) {
            case 1:
                // If a video is ready it plays and the row stays "Watch". Otherwise a toast
                // appears and the row drops to "Not ready..", where it stays until
                // onVideoAvailabilityChanged reports availability again.
                if (mMediationAgent.isRewardedVideoAvailable()) {
                    mMediationAgent.showRewardedVideo();
                    videoAval(id_sup, "Watch");
                } else {
                    Configs.showToast(Activity_videos.this, "Đã hết lượt xem, quay lại sau nhé!");
                    videoAval(id_sup, "Not ready..");
                }
                break;
            case 4:

                // Every playback callback is empty, so the Adxmi row's subtitle is not changed by
                // watching.
                VideoAdManager.getInstance(Activity_videos.this).showVideo(
                        Activity_videos.this, new VideoAdListener() {
                            @Override
                            public void onVideoCallback(boolean isCallBack) {
                            }

                            @Override
                            public void onVideoPlayComplete() {
                            }

                            @Override
                            public void onVideoPlayFail() {
                            }

                            @Override
                            public void onVideoPlayInterrupt() {
                            }
                        });
                break;
        }
    }

    /**
     * Rewrites the subtitle of the row at a zero-based position and redraws the list. The item is
     * changed in place, so set puts back the same instance, and notifyDataSetChanged is what makes
     * the ListView repaint. Position must lie in 0..3 or get throws IndexOutOfBoundsException.
     * Callers must be on the main thread.
     */
    public static void videoAval(int position, String text) {
        mscoreData item = listitem.get(position);
        item.setSubName(text);
        listitem.set(position, item);
        listdapter.notifyDataSetChanged();
    }

    /**
     * Of all the rewarded-video events, only availability changes have a body here.
     */
    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoEnd() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        @Override
        public void onVideoAvailabilityChanged(final boolean available) {
            // Switches the Supersonic row between "Watch" and "Not ready.." on the main thread.
            // The parameter is final so that the posted Runnable can read it.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (available) {
                        videoAval(id_sup, "Watch");
                    } else {
                        videoAval(id_sup, "Not ready..");
                    }
                }
            });
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoInitSuccess() {
        }

        @Override
        public void onRewardedVideoInitFail(SupersonicError error) {
        }

        @Override
        public void onRewardedVideoShowFail(SupersonicError error) {
        }

    };

    /**
     * Acknowledges every credit report by returning true. Both failure callbacks show the same
     * toast.
     */
    OfferwallListener mOfferwallListener = new OfferwallListener() {

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            return true;
        }

        @Override
        public void onGetOfferwallCreditsFail(SupersonicError error) {
        }

        @Override
        public void onOfferwallOpened() {
        }

        @Override
        public void onOfferwallShowFail(SupersonicError error) {
            Configs.showToast(Activity_videos.this, "Errors, incomplete video player you can not get money from this video.");
        }

        @Override
        public void onOfferwallClosed() {
        }

        @Override
        public void onOfferwallInitSuccess() {

        }

        @Override
        public void onOfferwallInitFail(SupersonicError supersonicError) {
            Configs.showToast(Activity_videos.this, "Errors, incomplete video player you can not get money from this video.");
        }
    };

    /**
     * The null check covers calls made before onCreate has assigned the agent.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Notify the Supersonic Mediation Agent on Activity event  
        if (mMediationAgent != null)
            mMediationAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Notify the Supersonic Mediation Agent on Activity event  
        if (mMediationAgent != null)
            mMediationAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Lets the Adxmi offer and video managers release their resources when this screen is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        OffersManager.getInstance(this).onAppExit();
        VideoAdManager.getInstance(this).onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
