/*
 * Shows one of three server-hosted pages, FAQ, policy or about, in a JavaScript-enabled WebView.
 * The page is chosen by the "type" value stored in the arguments. While it loads, the activity
 * title and progress are updated, and the progress bar is hidden when loading reaches 100.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralroza.online.Configs;
import com.ralroza.online.R;

public class Fragment_web extends Fragment{
	private ProgressBar progress;
	private WebView webview;
	public Fragment_web() {
	}
	/**
	 * Putting type in the arguments Bundle keeps it with the fragment's arguments, and
	 * onCreateView reads it from there.
	 */
	public Fragment_web(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fg_web, container, false);
		int type = getArguments().getInt("type");
		webview = (WebView)rootView.findViewById(R.id.webvew);
		progress = (ProgressBar) rootView.findViewById(R.id.getdata);
		final Activity WebActivity = getActivity();
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress_ ) {
				WebActivity.setTitle("Loading....");
				// Activity progress runs from 0 to 10000, so the WebView's 0 to 100 is scaled by
				// 100; for example, 45 becomes 4500.
				WebActivity.setProgress(progress_ * 100);
				if(progress_ == 100){
		            WebActivity.setTitle(R.string.main_label);
		            progress.setVisibility(View.GONE);
		        }
			}
		});
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Type 1 loads the FAQ and 2 the policy page; any other value, including a missing one
		// read as 0, loads the about page.
		switch (type) {
		case 1:
			webview.loadUrl(Configs.Server + Configs.Web_api + "faq.htm");
			break;
		case 2:
			webview.loadUrl(Configs.Server + Configs.Web_api + "policy.htm");
			break;
		default:
			Log.e("__url", "___url"+Configs.Server + Configs.Web_api + "about.htm");
			webview.loadUrl(Configs.Server + Configs.Web_api + "about.htm");
			break;
		}
		return rootView;
	}
}
