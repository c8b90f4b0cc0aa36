/*
 * Shows the user's exchange history as a paged list with pull-to-refresh and a load-more footer.
 * onStart triggers the first page once, load-more clicks advance page and append, and refreshData
 * restarts at page 1 on a new list and adapter. Both paths send the same hex-encoded historytrans
 * request, and the loadData task appends the parsed entries and toggles the three footer views.
 * action records which path ran last, so reConnect retries that same path.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.HistoryChangeView;
import com.ralroza.online.arraylist.HistoryChangeData;
import com.ralroza.online.lib.StringToHexConver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Fragment_historychange extends Fragment{
	// Other 
	private boolean startload=false;
	/**
	 * show is the page size sent to the server and also the row count that keeps load-more
	 * visible. page starts at 1. action is 1 for a paged load and 2 for a refresh.
	 */
	private int show=10,page=1,action=1;
	// Listview
	private ListView listview;
	private SwipeRefreshLayout refresh;
	private ArrayList<HistoryChangeData> listdata;
	// View
	private View loadmore,emptyData,loadBar;
	// Apdater
	private HistoryChangeView applist;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.fg_list, container, false);
		loadmore=inflater.inflate(R.layout.item_loadmore,null);
		loadBar=inflater.inflate(R.layout.item_loading, null);
		emptyData=inflater.inflate(R.layout.item_empty,null);
		listview=(ListView)rootView.findViewById(R.id.listitem);
		refresh=(SwipeRefreshLayout)rootView.findViewById(R.id.refreshitem);
		
		listdata=new ArrayList<HistoryChangeData>();
		applist=new HistoryChangeView(getActivity(), R.layout.item_gift, listdata);
		
		listview.addFooterView(loadmore);
		listview.addFooterView(loadBar);
		listview.addFooterView(emptyData);
		listview.setAdapter(applist);
		
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {			
			@Override public void onRefresh(){
			  refreshData();
			}
		});
		
		loadmore.setOnClickListener(new View.OnClickListener() {			
			@Override public void onClick(View view){				
				// Disabled until the running request finishes, so repeated taps cannot advance
				// page twice for one reply. It is re-enabled at the end of onPostExecute.
				loadmore.setEnabled(false);
				page++;
				loadData();
			}
		});
		return rootView;
	}
	@Override public void onStart(){
		super.onStart();
		// onStart runs every time the fragment becomes visible again; the flag limits the
		// automatic first load to once per fragment instance.
		if(!startload){
			loadData();
			startload=true;
		}
	}
	private void loadData(){
		action=1;
		try {
			new loadData().execute(Configs.Server + Configs.App_jsonv2 + "historytrans&id="+StringToHexConver.getHexStringConverterInstance().stringToHex("api_key="+Activity_main.data_user[0]+"&email="+Activity_main.data_user[5]+"&show="+show+"&page="+page));
		} catch (UnsupportedEncodingException e) {
			Configs.showToast(getActivity(), "An error occurred please try again");
		}
	}
	
	private void refreshData(){
		// The swipe spinner is hidden at once, and the loadBar footer shows progress instead.
		refresh.setRefreshing(false);
		action=2;

		try{
			loadmore.setVisibility(View.GONE);
			page=1;
			// A new list replaces the old one instead of clearing it, so a task started earlier
			// keeps appending to the old list and not to this one.
			listdata=new ArrayList<HistoryChangeData>();
			applist=new HistoryChangeView(getActivity(), R.layout.item_gift, listdata);
			listview.setAdapter(applist);
			new loadData().execute(Configs.Server + Configs.App_jsonv2 + "historytrans&id="+StringToHexConver.getHexStringConverterInstance().stringToHex("api_key="+Activity_main.data_user[0]+"&email="+Activity_main.data_user[5]+"&show="+show+"&page="+page));
		} catch (UnsupportedEncodingException e) {
			Configs.showToast(getActivity(), "An error occurred please try again");
		}
	}
	public Runnable reConnect(){
		return new Runnable(){
			@Override
			public void run(){				
				if(action==1){
					loadmore.setEnabled(false);
					loadData();
				}else{
					refreshData();
				}
			}
		};
	}
	/**
	 * Each instance captures the list that is current when it is created and adds its parsed rows
	 * there. Footer visibility depends on the shared page field.
	 */
	public class loadData extends AsyncTask<String,String,String>{
		private final ArrayList<HistoryChangeData> list = listdata; // the list this request was started for
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			emptyData.setVisibility(View.GONE);
			loadBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... url){
			return Configs.loadJson(url[0]);
		}
		@Override
		protected void onPostExecute(String data){
			super.onPostExecute(data);
			// 00 offers a retry. An empty reply means there are no rows: on page 1 the empty
			// footer shows, and on later pages only load-more is hidden.
			if(data.equals("00")){
				Configs.reconnect(getActivity(), "", reConnect(), null);
			}else if(data.isEmpty()){
				if(page<2){
					emptyData.setVisibility(View.VISIBLE);
				}else{
					loadmore.setVisibility(View.GONE);
				}
			}else{
				emptyData.setVisibility(View.GONE);
				try {
					JSONArray entries = new JSONArray(data);
					int legItem = entries.length();
					HistoryChangeData x;
					for (int i = 0; i < legItem; i++) {
						JSONObject post = entries.getJSONObject(i);
						x = new HistoryChangeData();
						x.name = post.getString("name");						
						x.status=post.getString("status");
						x.icon=post.getString("icon");
						x.reward=post.getString("reward");
						list.add(x);
					}
					applist.notifyDataSetChanged();
					// A full page means more rows may follow. With show 10, a 10-row reply keeps
					// load-more visible and a 7-row reply hides it. If the next page then comes
					// back empty, the empty branch above hides load-more.
					if(legItem>=show){
						loadmore.setVisibility(View.VISIBLE);
					}else{
						loadmore.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Configs.showToast(getActivity(), "Error parse data, please refresh the page!");
					if(page<2){
						emptyData.setVisibility(View.VISIBLE);
					}else{
						loadmore.setVisibility(View.GONE);
					}
				}
			}
			loadBar.setVisibility(View.GONE);
			// Re-enabled on every outcome, including the retry case, so the footer does not stay
			// disabled.
			loadmore.setEnabled(true);
		}
	}
}
