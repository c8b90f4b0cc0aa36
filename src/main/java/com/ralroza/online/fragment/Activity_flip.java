/*
 * Runs a card-flip game: the user picks one of six cards, the server decides the prize, and all
 * six faces are then revealed. The previous result string and the count of remaining turns are
 * kept in Fragment_more's static fields latbai and luotlatbai, so reopening the screen redraws the
 * last result instead of a fresh table. The status field and the select_card flag decide what a
 * card tap or a button press does. loadData sends the chosen position, stores the server's result,
 * and calls setCard. setCard animates the chosen card, and when its animation starts it calls
 * parseResult to reveal the other five.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.lib.ScaleImageView;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Activity_flip extends  AppCompatActivity implements OnClickListener{
	private Toolbar toolbar;
	private Animation animation;
	private TextView toolbartitle,tip,btn;
	/**
	 * Index 0 is the plain front, 1 the highlighted front and 2 the back; setFrontCard uses the
	 * select value 0 or 1 directly as the index.
	 */
	private Drawable[] drawable = new Drawable[3];
	private ScaleImageView[] card = new ScaleImageView[6];
	private TextView[] tx_card = new TextView[6];
	/**
	 * True while a card may be picked; false once a result is on screen, until the button resets
	 * the table.
	 */
	private boolean select_card = true;
	/**
	 * Prize labels indexed by the numbers the server returns, both in the result string and in its
	 * index field.
	 */
	private String[] result_card = {"50xu","100xu","800xu","1.000xu","1.500xu","1.000.000xu"};
	private Dialog progress;
	/**
	 * 0 means a pick is pending, 1 means a result is shown and turns remain, 2 means a result is
	 * shown and no turns remain; only 1 lets the button start a new round.
	 */
	private int status = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_flip);
		card[0] = (ScaleImageView)findViewById(R.id.ic_card1);
		card[1] = (ScaleImageView)findViewById(R.id.ic_card2);
		card[2] = (ScaleImageView)findViewById(R.id.ic_card3);
		card[3] = (ScaleImageView)findViewById(R.id.ic_card4);
		card[4] = (ScaleImageView)findViewById(R.id.ic_card5);
		card[5] = (ScaleImageView)findViewById(R.id.ic_card6);
		tx_card[0] = (TextView)findViewById(R.id.tx_card1);
		tx_card[1] = (TextView)findViewById(R.id.tx_card2);
		tx_card[2] = (TextView)findViewById(R.id.tx_card3);
		tx_card[3] = (TextView)findViewById(R.id.tx_card4);
		tx_card[4] = (TextView)findViewById(R.id.tx_card5);
		tx_card[5] = (TextView)findViewById(R.id.tx_card6);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbartitle = (TextView)findViewById(R.id.titletool);
		tip = (TextView)findViewById(R.id.tip);
		btn = (TextView)findViewById(R.id.btn_ok);
		Configs.toolBar(Activity_flip.this, toolbar, toolbartitle, "Lucky Card");	
		card[0].setOnClickListener(this);
		card[1].setOnClickListener(this);
		card[2].setOnClickListener(this);
		card[3].setOnClickListener(this);
		card[4].setOnClickListener(this);
		card[5].setOnClickListener(this);
		btn.setOnClickListener(this);
		drawable[0] = getResources().getDrawable(R.drawable.card_front);
		drawable[1] = getResources().getDrawable(R.drawable.card_front_select);
		drawable[2] = getResources().getDrawable(R.drawable.card_back);
		animation = AnimationUtils.loadAnimation(Activity_flip.this, R.anim.to_middle);
		updateTip();
		disableBtn(true);
		// A stored result means the last round is still shown; id -1 matches no card, so
		// parseResult reveals all six.
		if(!Fragment_more.latbai.isEmpty()) {
			parseResult(Fragment_more.latbai,-1);
			select_card = false;
		}
		// With no stored result, status stays 0 and the button stays grey.
		if(!select_card) {
			if(Fragment_more.luotlatbai>0) {
				status = 1;
				disableBtn(false);
			}
			else
				status = 2;
		}
		// The shared flip animation is attached to every card so each plays it as the screen
		// appears.
		for(int i=0;i<6;i++) 
			card[i].setAnimation(animation);
	}
	private void updateTip() {
		tip.setText(Html.fromHtml("<font color=\"#6e7072\">You rest</font>" +
				" <font color=\"#F97408\">"+Fragment_more.luotlatbai+"</font> <font color=\"#6e7072\">showdown turns (one turn each day for free or earn extra turns by inviting friends to join, enter a referral code, ..)."+
				" Choose a lucky card below.</font>"));
	}	
	/**
	 * Only swaps the background; clicks still reach onClick, where status decides what happens.
	 */
	private void disableBtn(boolean disable) {
		if(disable)
			btn.setBackgroundResource(R.drawable.btn_grey);
		else
			btn.setBackgroundResource(R.drawable.btn_org);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_ok:
			if(status==0)
				Configs.showToast(Activity_flip.this, "You're in a turn flipping card");
			else if(status==1) {
				// Turns every card face down and clears its label, ready for a new pick.
				for(int i=0;i<6;i++) {
					card[i].setImageDrawable(drawable[2]);
					card[i].startAnimation(animation);
					tx_card[i].setText(Html.fromHtml(""));
				}
				// Clearing the stored result stops onCreate from restoring the finished round on
				// the next visit.
				Fragment_more.latbai = "";
				select_card = true;
				status = 0;
				disableBtn(true);
				Configs.showToast(Activity_flip.this, "Please choose a card good luck! ");
			}
			else if(status==2)
				Configs.showToast(Activity_flip.this, "You no longer plays any showdown!");
			break;
		case R.id.ic_card1:
			selectCard(0);
			break;
		case R.id.ic_card2:
			selectCard(1);
			break;
		case R.id.ic_card3:
			selectCard(2);
			break;
		case R.id.ic_card4:
			selectCard(3);
			break;
		case R.id.ic_card5:
			selectCard(4);
			break;
		case R.id.ic_card6:
			selectCard(5);
			break;
		}
	}
	// result holds six prize indexes and, as the seventh field, the highlighted card
	private void parseResult(String result, int id) {
		String[] sp = result.split("\\|");
		// Example: "3|0|1|2|4|5|2" highlights card 2, and card 0 shows result_card[3], "1.000xu".
		int highlighted = Integer.parseInt(sp[6]);
		for(int i=0;i<6;i++) {
			// The card the user picked is skipped because setCard has already drawn it.
			if(i!=id) {
				int select = 0;
				if(i==highlighted)
					select = 1;
				int index = Integer.parseInt(sp[i]);
				setFrontCard(i, select, index);
			}
		}
	}
	private void selectCard(int id) {
		// Ignored while a result is shown, so a second pick cannot be sent for the same round.
		if(select_card) {
			disableBtn(true);
			new loadData(id).execute(Configs.Server + Configs.App_jsonv2 + "latbai&api_key="+Activity_main.data_user[0]
							+"&email="+Uri.encode(Activity_main.data_user[5])+"&select="+id);
		}
		else{
			Configs.showToast(Activity_flip.this, "You select PLAY NEXT to continue the showdown!");
		}
	}
	/**
	 * Draws the picked card with the highlighted face and its prize, and reveals the rest once the
	 * animation begins.
	 */
	private void setCard(final String result, final int id, final int index) {
		// A new Animation instance is loaded so that the listener applies only to this card and
		// not to the shared animation.
		Animation anim = AnimationUtils.loadAnimation(Activity_flip.this, R.anim.to_middle);
		anim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				Configs.showToast(Activity_flip.this, "Congratulations on getting "+ result_card[index]+
						" from the showdown, come back tomorrow!");
				// Passing id leaves the chosen card as drawn here; the other five get their faces,
				// with sp[6] choosing which one is highlighted.
				parseResult(result,id);
			}
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation) { }
		});
		card[id].setImageDrawable(drawable[1]);
		card[id].setAnimation(anim);
		card[id].startAnimation(anim);
		tx_card[id].setText(Html.fromHtml(result_card[index]));
	}
	private void setFrontCard(int id, int select, int index) {
		card[id].setImageDrawable(drawable[select]);
		card[id].startAnimation(animation);
		tx_card[id].setText(Html.fromHtml(result_card[index]));
	}
	public class loadData extends AsyncTask<String, String, String>{
		/**
		 * Position of the tapped card, 0 to 5, not a prize index.
		 */
		int index;
		public loadData(int index) {
			this.index = index;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = Configs.progressDialog(Activity_flip.this);
			progress.show();
		}
		@Override
		protected String doInBackground(String... urls) {
			return  Configs.loadJson(urls[0]);
		}
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			progress.dismiss();
			// Known error strings are tested before JSON parsing; any other text that fails to
			// parse is reported with the exception text.
			if(data.equals("00")) Configs.showToast(Activity_flip.this, "Can't connect, try again. (error code: 00)");
			else if(data.equals("01")) Configs.showToast(Activity_flip.this, "login info incorect (error code: 01)");
			else if(data.equals("06")) Configs.showToast(Activity_flip.this, "Your account is not allowed to use the service, contact administrator for more details!");
			else if(data.equals("25")) {
				Configs.showToast(Activity_flip.this, "You've turned this all day and then. (error code: 25)");
			}
			else if(data.isEmpty())Configs.showToast(Activity_flip.this, "can't load data. (error code: 02");
			else {
				try {
					JSONObject val = new JSONObject(data);
					// Saved to the static field so the round can be restored if the screen is
					// recreated.
					Fragment_more.latbai = val.getString("result");
					Fragment_more.luotlatbai = val.getInt("luotlatbai");
					Activity_main.data_user[2] = val.getString("score");
					// status is set before setCard runs, so the button reflects the remaining
					// turns while the cards are still animating.
					if(Fragment_more.luotlatbai>0) {
						status = 1;
						disableBtn(false);
					}
					else
						status = 2;
					select_card = false;
					updateTip();
					Activity_main.score.setText(val.getString("score")+" "+getResources().getString(R.string.unit));
					// The response's index field selects the prize label, while the stored
					// position chooses which card is animated.
					setCard(val.getString("result"),index,val.getInt("index"));
				} catch (Exception e) {
					Configs.showToast(Activity_flip.this, "Error parse data: "+e.toString());
				}
			}
		}
	}
}
