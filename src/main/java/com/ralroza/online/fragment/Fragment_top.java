/*
 * Shows a leaderboard fetched from the topuser endpoint. Every request, first load or refresh,
 * swaps in a new empty list and adapter in onPreExecute before fetching, so nothing is paged or
 * appended. Each JSON entry becomes a row, and its rank is taken from its position in the array.
 * The adapter, list and ListView live in static fields that each view creation and each task
 * reassign. action tells reConnect which call to repeat.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.TopView;
import com.ralroza.online.arraylist.TopData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Fragment_top extends Fragment{
	private View loadBar;
	private View emptyData;
	/**
	 * These static fields always point to the most recently created adapter, list view and list,
	 * shared across instances.
	 */
	public static TopView applist = null;
	public static ListView listview = null;
	private SwipeRefreshLayout refresh;
	public static ArrayList<TopData> listdata = null;
	private int action = 1;
	private boolean startload = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fg_top, container, false);
		loadBar   = inflater.inflate(R.layout.item_loading, null);
		emptyData = inflater.inflate(R.layout.item_empty, null);
		listview = (ListView) rootView.findViewById(R.id.listitem);
		refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshitem);
		TextView tip = (TextView) rootView.findViewById(R.id.tip);
		tip.setSelected(true);
		listdata = new ArrayList<TopData>();
		applist = new TopView(getActivity(), R.layout.item_top, listdata);
		listview.addFooterView(loadBar);
		listview.addFooterView(emptyData);
		listview.setAdapter(applist);
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
		// The flag is set before the load starts, so onStart triggers at most one automatic fetch
		// per fragment instance.
		if (startload == false) {
			startload = true;
			loadData();
		}
	}
	private void loadData(){
		action = 1; 
		new loadData().execute(Configs.Server + Configs.App_jsonv2 + "topuser");
	}
	private void refreshData(){
		// Stops the swipe spinner at once; the loadBar footer stands in while the task runs.
		refresh.setRefreshing(false);
		action = 2;
		new loadData().execute(Configs.Server + Configs.App_jsonv2 + "topuser");
	}
	public Runnable reConnect() {
		return new Runnable() {
            @Override
            public void run() {
            	if (action == 1) {
            		loadData();
				} else {
					refreshData();
				}
            }
        };
	}
	public class loadData extends AsyncTask<String, String, String>{
		private ArrayList<TopData> list; // the list this request fills
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// list and listdata become the same new object, and the new adapter wraps it, so the
			// task fills exactly the list on screen.
			list = listdata = new ArrayList<TopData>();
			applist = new TopView(getActivity(), R.layout.item_top, listdata);
			listview.setAdapter(applist);
			emptyData.setVisibility(View.GONE);
			loadBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... params) {
			return Configs.loadJson(params[0]);
		}
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			if (data.equals("00")) {
				Configs.reconnect(getActivity(), "", reConnect(), null);
				// The list was already cleared in onPreExecute, so the empty footer is shown while
				// the retry dialog is up.
				emptyData.setVisibility(View.VISIBLE);
			} else {
				if (data.isEmpty()) {
					emptyData.setVisibility(View.VISIBLE);
				} else {
					try {
						JSONArray entries = new JSONArray(data);
						int legItem = entries.length();
						for (int i = 0; i < legItem; i++) {
							JSONObject post = entries.getJSONObject(i);
							TopData x = new TopData();
							x.name   = post.getString("name");
							x.avatar = post.getString("avatar");
							// Rank follows server order: the first entry is 1 and the tenth is 10.
							x.top    = i+1;
							x.score  = post.getString("score");
							list.add(x);
						}
						applist.notifyDataSetChanged();
					} catch (Exception e) {
						// Parse or field errors are logged and the empty footer is shown, because
						// the cleared list may hold only some rows.
						Log.e("__sanxu", e.toString());
						Configs.showToast(getActivity(), "An error occurred please try again!");
						emptyData.setVisibility(View.VISIBLE);
					}
				}
			}
			// Runs on every outcome so the loading footer is always removed.
			loadBar.setVisibility(View.GONE);
		}
	}
}
