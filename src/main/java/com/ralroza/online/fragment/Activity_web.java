/*
 * Shows a web page inside a WebView, with the title and page path taken from the launching intent.
 * The URL is Configs.Server + "/event/" + the "url" extra + "?code=" + data_user[1]. The spinner
 * is hidden once loading reaches 100.
 */
package com.ralroza.online.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralroza.online.Activity_main;
import com.ralroza.online.Configs;
import com.ralroza.online.R;

public class Activity_web extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbartitle;
    private WebView webview;
    private ImageView close_app;
    private ProgressBar progress;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbartitle = (TextView) findViewById(R.id.titletool);
        // close_app is never bound to a view here
        if (close_app != null)
            close_app.setVisibility(View.GONE);

        toolbar.inflateMenu(R.menu.intro);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_back);
        final Intent i = getIntent();
        toolbartitle.setText(i.getStringExtra("name"));
        // The listener covers the whole toolbar, so a tap anywhere on it calls finish.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webvew);
        progress = (ProgressBar) findViewById(R.id.getdata);
        webview.setWebChromeClient(new WebChromeClient() {
            // The window progress scale runs 0..10000, so the 0..100 value is multiplied by 100:
            // 50 becomes 5000. At 100 the title is restored and the spinner is hidden, and nothing
            // here shows it again.
            public void onProgressChanged(WebView view, int _progress) {
                Activity_web.this.setTitle("Loading....");
                Activity_web.this.setProgress(_progress * 100);
                if (_progress == 100) {
                    Activity_web.this.setTitle(R.string.main_label);
                    progress.setVisibility(View.GONE);
                }
            }
        });
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.loadUrl(Configs.Server + "/event/"+i.getStringExtra("url")+"?code="+Activity_main.data_user[1]);
    }
}
