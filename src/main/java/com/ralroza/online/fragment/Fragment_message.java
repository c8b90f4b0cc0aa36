/*
 * Shows the user's messages as a paged list fetched as JSON. onStart loads the first page once,
 * the load-more footer fetches the next page, swipe-to-refresh starts again from page 1, and
 * tapping a row fetches that message's full text. The action field records which of these three
 * requests ran last, so reConnect can repeat it after a "00" result. Opening an unread message
 * (type 0) lowers the shared unread count shown in Activity_main's menu and marks the row as read.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;
import com.ralroza.online.adapter.MessageView;
import com.ralroza.online.arraylist.MenuData;
import com.ralroza.online.arraylist.MessageData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unchecked" })
@SuppressLint("InflateParams")
public class Fragment_message extends Fragment {
	private ListView listview;
	private View loadmore, loadBar, emptyData;
	private MessageView applist;
	private ArrayList<MessageData> listdata;
	private Dialog progress;
	private SwipeRefreshLayout refresh;
	// Stops the first page from loading again each time the fragment restarts, for example when
	// the user comes back from another screen.
	private boolean startload = false;
	// show is both the page size sent to the server and the row count that decides whether
	// load-more appears. page is 1-based. po_sms and type_sms remember the tapped row until
	// loadMessage's result arrives.
	private int show = 10, page = 1, action = 1, po_sms, type_sms;
	private String id_sms;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fg_list, container, false);
		loadmore = inflater.inflate(R.layout.item_loadmore, null);
		loadBar = inflater.inflate(R.layout.item_loading, null);
		emptyData = inflater.inflate(R.layout.item_empty, null);
		listview = (ListView) rootView.findViewById(R.id.listitem);
		refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshitem);

		listdata = new ArrayList<MessageData>();
		applist = new MessageView(getActivity(), R.layout.item_sms, listdata);
		// The footers are added before setAdapter, which older platform versions require. Their
		// visibility is then switched by the loading tasks.
		listview.addFooterView(loadmore);
		listview.addFooterView(loadBar);
		listview.addFooterView(emptyData);
		listview.setAdapter(applist);

		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled until loadData's onPostExecute turns it back on, so quick
				// repeated taps cannot skip pages.
				loadmore.setEnabled(false);
				page++;
				loadData();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// footer views are not messages
				if (position >= listdata.size()) {
					return;
				}
				MessageData dt = listdata.get(position);
				id_sms = dt.id;
				type_sms = dt.type;
				po_sms = position;
				loadMessage();
			}
		});
		return rootView;
	}

	public void onStart() {
		super.onStart();
		if (!startload) {
			loadData();
			startload = true;
		}
	}

	private void loadData() {
		// Recorded so that reConnect repeats a page load rather than a refresh or a message open.
		action = 1;
		new loadData().execute(Configs.Server + Configs.App_jsonv2 + "message&api_key="
				+ Activity_main.data_user[0]
				+ "&email="
				+ Uri.encode(Activity_main.data_user[5])
				+ "&show="
				+ show
				+ "&page=" + page);
	}

	private void loadMessage() {
		action = 3;
		new loadMessage().execute(Configs.Server + Configs.App_jsonv2 + "get_message&api_key="
				+ Activity_main.data_user[0]
				+ "&email="
				+ Uri.encode(Activity_main.data_user[5])
				+ "&id_sms="
				+ id_sms);
	}

	private void refreshData() {
		// The swipe spinner is hidden at once because the loadBar footer shows progress instead.
		refresh.setRefreshing(false);
		action = 2;
		loadmore.setVisibility(View.GONE);
		page = 1;
		// Builds a new list and adapter rather than clearing the old ones. A page load still in
		// flight therefore adds its rows to the list it captured, not to this one.
		listdata = new ArrayList<MessageData>();
		applist = new MessageView(getActivity(), R.layout.item_sms, listdata);
		listview.setAdapter(applist);
		new loadData()
				.execute(Configs.Server + Configs.App_jsonv2 + "message&api_key="
						+ Activity_main.data_user[0] + "&email="
						+ Uri.encode(Activity_main.data_user[5]) + "&show=" + show
						+ "&page=1");
	}

	public class loadMessage extends AsyncTask<String, String, String> {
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
			// "00" offers a reconnect, while "01" and "07" are known errors. Any other string is
			// treated as the message text itself.
			if (result.equals("00")) {
				Configs.reconnect(getActivity(), "", reConnect(), null);
			} else if (result.equals("01")) {
				Configs.showToast(getActivity(),
						"login info incorect. (error code: 01)");
			} else if (result.equals("07")) {
				Configs.showToast(getActivity(),
						"The requirement does not exist. (error code: 07)");
			} else {
				// Type 0 marks an unread message. The counter is lowered and kept from going
				// negative. For example, a count of 3 becomes 2 and the menu title gets " (2)"; a
				// count of 1 becomes 0 and the plain title is restored.
				if (type_sms == 0) {
					String menu = getResources().getString(
							R.string.menu_item_sms);
					MenuData it = Activity_main.itemmenu.get(1);
					Activity_main.sms_new = Activity_main.sms_new - 1;
					if (Activity_main.sms_new > 0) {
						it.setTitle(menu + " (" + Activity_main.sms_new + ")");
					} else {
						Activity_main.sms_new = 0;
						it.setTitle(menu);
					}
					Activity_main.itemmenu.set(1, it);
					Activity_main.menuadapter.notifyDataSetChanged();

					// Marks the tapped row as read in place so the adapter redraws it without
					// another fetch.
					MessageData x = listdata.get(po_sms);
					x.type = 1;
					listdata.set(po_sms, x);
					applist.notifyDataSetChanged();
				}
				Configs.showAlert(getActivity(), "Conten message", result);
			}
		}
	}

	public class loadData extends AsyncTask<String, String, String> {
		private final ArrayList<MessageData> list = listdata; // the list this request was started for
		protected void onPreExecute() {
			super.onPreExecute();
			emptyData.setVisibility(View.GONE);
			loadBar.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... url) {
			return Configs.loadJson(url[0]);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("00")) {
				Configs.reconnect(getActivity(), "", reConnect(), null);
			} else if (result.isEmpty()) {
				// An empty reply on page 1 means there are no messages. On a later page it only
				// means the end of the list, so load-more is hidden.
				if (page < 2) {
					emptyData.setVisibility(View.VISIBLE);
				} else {
					loadmore.setVisibility(View.GONE);
				}
			} else {
				emptyData.setVisibility(View.GONE);
				try {
					JSONArray entries = new JSONArray(result);
					int legItem = entries.length();
					for (int i = 0; i < legItem; i++) {
						JSONObject post = entries.getJSONObject(i);
						MessageData x = new MessageData();
						x.type = post.getInt("type");
						x.id = post.getString("id");
						x.message = post.getString("message");
						x.time = post.getString("time");
						x.title = post.getString("title");
						list.add(x);
					}
					applist.notifyDataSetChanged();
					// A full page suggests there may be more. With show = 10, a reply of 10 rows
					// shows load-more, and a reply of 7 hides it.
					if (legItem >= show) {
						loadmore.setVisibility(View.VISIBLE);
					} else {
						loadmore.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Configs.showToast(getActivity(),
							"Error parse data, please refresh the page!");
					if (page < 2) {
						emptyData.setVisibility(View.VISIBLE);
					} else {
						loadmore.setVisibility(View.GONE);
					}
				}
			}
			// Runs after every outcome, so the spinner never stays up and the footer always
			// becomes clickable again.
			loadBar.setVisibility(View.GONE);
			loadmore.setEnabled(true);
		}
	}

	// retries the last request: 1 = load page, 2 = refresh, otherwise open message
	public Runnable reConnect() {
		return new Runnable() {
			public void run() {
				if (action == 1) {
					// Disables the footer as its click handler does, but leaves page unchanged, so
					// the same page is requested again.
					loadmore.setEnabled(false);
					loadData();
				} else if (action == 2) {
					refreshData();
				} else {
					loadMessage();
				}
			}
		};
	}
}
