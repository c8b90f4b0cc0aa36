/*
 * Lists exchangeable cards fetched from the server and lets the user redeem one against their
 * point balance. onCreateView reads the balance from Activity_main.data_user[2] into uscore, binds
 * dataList to the Payment adapter and starts loadLayout, which fills dataList from a JSON array.
 * Tapping a row passes its id, amount and reward to loadAlert, which checks uscore, asks for a
 * recipient email and starts loadData with a hex-encoded request. The reply to loadData is either
 * a known error code or the new balance, which is written back into uscore, data_user[2] and
 * Activity_main.score.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.Payment;
import com.ralroza.online.arraylist.PaymentModel;
import com.ralroza.online.lib.StringToHexConver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Fragment_change extends Fragment {
	//View
	private ImageView item0, item1, item2, item3, item4, item5, item6, item7;
	private LinearLayout loadBar;
	/**
	 * Created in loadData.onPreExecute and dismissed first thing in its onPostExecute.
	 */
	private Dialog progress;
	
	// Listview payment
	ListView lst_payment;
	/**
	 * Shared with the adapter: loadLayout clears and refills it, and the click handler reads rows
	 * from it by position, so both must use this same instance.
	 */
	ArrayList<PaymentModel> dataList;
	Payment adapter;
	// Other
	private String unit;
	/**
	 * Balance compared against a card's amount in loadAlert, and replaced by the server's figure
	 * after a successful exchange.
	 */
	private int uscore;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView=inflater.inflate(R.layout.fg_trans, container, false);
		unit=getResources().getString(R.string.unit);
		// The stored balance can contain thousands separators, so commas are stripped before
		// parsing: "12,500" becomes 12500.
		uscore=Integer.valueOf(Activity_main.data_user[2].replace(",", ""));
		
		loadBar=(LinearLayout)rootView.findViewById(R.id.loading);
		lst_payment=(ListView)rootView.findViewById(R.id.lst_payment);
		 
		dataList = new ArrayList<PaymentModel>();
	    adapter = new Payment(getActivity(), R.layout.item_payment, dataList);
		lst_payment.setAdapter(adapter);
	 
		lst_payment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's id is sent as the type field of the exchange request, and amount is
				// the price checked against the balance.
				String type = dataList.get(position).id;
				int amount = dataList.get(position).amount;
				String reward = dataList.get(position).reward;
				loadAlert(type, amount, reward);
			}
		});
		
		new loadLayout().execute();
		return rootView;
	}


	private void loadAlert(final String id,final int price,final String reward){
		// The balance is checked before any dialog opens: with uscore 800, a card of amount 1000
		// gets the notice alert and no request is sent.
		if(uscore>=price){
			final Dialog d=new Dialog(getActivity());
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.dl_payment);
			TextView okbtn=(TextView)d.findViewById(R.id.okdialog);
			TextView cnbtn=(TextView)d.findViewById(R.id.cndialog);
			final EditText input=(EditText)d.findViewById(R.id.txv_email_payment);
			cnbtn.setText("Close");
			
			okbtn.setOnClickListener(new View.OnClickListener() {				
				@Override public void onClick(View v) {
					try{
						String email= input.getText().toString().trim();						
						if(!email.equals("")){
						 // The whole parameter string, including the typed recipient, goes through
						 // stringToHex and is sent as the single id parameter of newtrans. The
						 // dialog closes as soon as the task starts, and loadData reports the
						 // outcome.
						 new loadData().execute(Configs.Server + Configs.App_jsonv2 + "newtrans&id="+StringToHexConver.getHexStringConverterInstance().stringToHex("type="+id+"&api_key="+Activity_main.data_user[0]+"&email="+Activity_main.data_user[5]+"&card="+price+"&price_card="+reward+"&reciver="+email));
						 	d.dismiss();	
						}else{
							Configs.showToast(getActivity(), "Email is required");
						}
					} catch (UnsupportedEncodingException e) {
						Configs.showToast(getActivity(), "An error occurred please try again");
						d.dismiss();
					}					
				}
			});
			cnbtn.setOnClickListener(new View.OnClickListener() {				
				@Override public void onClick(View v) {
					d.dismiss();				
				}
			});
			d.show();
		}else{
			Configs.showAlert(getActivity(), "Notice", unit+" current inadequate level of your choice, choose a lower level or try to earn more "+unit);
		}
	}
	
	/**
	 * Gives Configs.reconnect a retry action that starts a fresh loadLayout, because an AsyncTask
	 * instance can run only once.
	 */
	public Runnable reConnect(){
		return new Runnable(){
			@Override
			public void run(){				
				new loadLayout().execute();
			}
		};
	}
	
	public class loadLayout extends AsyncTask<Void, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			loadBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void...params){
			return Configs.loadJson(Configs.Server + Configs.App_config + "card&api_key="+Activity_main.data_user[0]+"&email="+Uri.encode(Activity_main.data_user[5]));
		}
		@Override
		protected void onPostExecute(String data){
			super.onPostExecute(data);
			// The short codes are checked before JSON parsing: 00 and 01 offer a retry, 06 only
			// informs, and any other reply is parsed as a JSON array of cards.
			if(data.equals("00")){
				Configs.reconnect(getActivity(), "", reConnect(), null);
			}else if(data.equals("01")){
				Configs.reconnect(getActivity(), "login info incorect (error code: 01)", reConnect(), null);
			}else if(data.equals("06")){
				Configs.showToast(getActivity(), "Your account is not allowed to use the service, contact Administrator for more details!");
			}else{			
					try {
					JSONArray arr = new JSONArray(data);
						// Clearing first means a reload or retry replaces the rows instead of
						// adding to them.
						dataList.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject val = arr.getJSONObject(i);
							PaymentModel item = new PaymentModel(val.getString("id"), val.getString("name"),
									val.getString("icon"), val.getInt("amount"), val.getString("reward"));
							dataList.add(item);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						// Any parse failure, such as a missing key, offers the same retry through
						// reConnect.
						Configs.reconnect(getActivity(), "Error parse data: "+e.toString(), reConnect(), null);
					}
			}
			loadBar.setVisibility(View.GONE);
		}
	}
	
	public class loadData extends AsyncTask<String,String,String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			progress=Configs.progressDialog(getActivity());
			progress.show();
		}
		@Override
		protected String doInBackground(String... url){
			return Configs.loadJson(url[0]);
		}
		@Override
		protected void onPostExecute(String data){
			super.onPostExecute(data);
			// Dismissed before the reply is examined, so every branch, including the early return
			// below, leaves no dialog open.
			progress.dismiss();
			if(data.equals("00")){
				Configs.showToast(getActivity(), "Can't connect, try again. (error code: 00)");
			}else if(data.isEmpty()){
				Configs.showToast(getActivity(), "can't load data. (error code: 02");
			}else if(data.equals("01")){
				Configs.showToast(getActivity(), "login info incorect. (error code: 01)");
			}else if(data.equals("06")){
				Configs.showToast(getActivity(), "Your account is locked, asking the administrator for more details. (error code: 06)");
			}else if(data.equals("14")){
				Configs.showToast(getActivity(), "Account balance is insufficient to transactions. (error code: 14)");
			}else if(data.equals("26")){
				Configs.showToast(getActivity(), "Tài khoản của bạn bị giới hạn đổi thẻ. Tối đa 20,000xu mỗi ngày. (error code: 26)");
			}else{
				// Any reply that is not a known code is taken as the new balance. For example,
				// "9,500" sets uscore to 9500 and is stored unchanged in data_user[2]. A reply
				// that is not numeric after removing commas stops here with error 02, and the
				// balance is left as it was.
				try{
					uscore=Integer.valueOf(data.replace(",", ""));
				}catch(NumberFormatException e){
					Configs.showToast(getActivity(), "can't load data. (error code: 02)");
					return;
				}
				Activity_main.data_user[2]=data;
				Activity_main.score.setText(data+" "+unit);
				Configs.showAlert(getActivity(), "Notice", "Exchange Success. Your request will be processed within 24 hours. You will receive a Notice and can check in Menu Change history > Change history.");
			}
			
		}
	}
}
