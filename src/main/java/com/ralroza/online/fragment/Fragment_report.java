/*
 * Sends user feedback of at most 1000 characters. A text watcher shows how many characters remain,
 * and the send button checks the length before starting a loadData task. That task posts the
 * message as a UTF-8 form field to the report endpoint while a progress dialog is shown. The reply
 * string is then turned into a toast.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class Fragment_report extends Fragment{
	private EditText msg;
	private Dialog progress;
	private TextView send,count;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fg_report, container, false);
		msg = (EditText) rootView.findViewById(R.id.msg);
		send = (TextView) rootView.findViewById(R.id.send);
		count = (TextView) rootView.findViewById(R.id.count);
		msg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Shows the remaining allowance; for example, 250 typed characters give 750, and
				// text past the limit shows a negative number.
				Fragment_report.this.count.setText(""+(1000 - s.length()));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = msg.getText().toString();
				// Exactly 1000 characters is still accepted; an empty message is not blocked here.
				if (message.length() <= 1000) {
					new loadData(message).execute(Configs.Server + Configs.App_jsonv2 + "report&api_key="+Activity_main.data_user[0]+"&email="+Uri.encode(Activity_main.data_user[5]));
				} else {
					Configs.showToast(getActivity(), "You can only send a maximum of 1000 characters.");
				}
			}
		});
		return rootView;
	}
	public class loadData extends AsyncTask<String, String, String>{
		String message;
		/**
		 * The text is taken on the UI thread at click time, so later edits do not change what is
		 * sent.
		 */
		public loadData(String msg) {
			this.message = msg;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = Configs.progressDialog(getActivity());
			progress.show();
		}
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("message", message));
			// Stays "error" if form encoding throws; that string then reaches the final branch of
			// onPostExecute.
			String val = "error";
			try {
				val = Configs.postJson(params[0], new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			} catch (UnsupportedEncodingException e) {}
			return val;
		}
		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			if (!isAdded()) return; // the screen is gone, and its dialog with it
			progress.dismiss();
			// "00" means no connection and "09" the server's one-report-per-day limit; any other
			// reply is shown as success.
			if (data.equals("00")) {
				Configs.showToast(getActivity(), "Can't connect, try again. (error code: 00)");
			} else if (data.equals("09")) {
				Configs.showToast(getActivity(), "To limit spam, every day you can only submit one response. (error code: 09)");
			} else {
				Configs.showToast(getActivity(), "Send feedback Success, you will be answered in the shortest time");
			}
		}
	}
}
