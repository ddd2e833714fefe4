/*
 * Base for screens that show one web page. onCreate reads the id and title extras, sets the window
 * title and the helper fields, then calls createWebViewClient and loadWebView in that order, so a
 * subclass's client is installed before its first load. The progress view stays visible until
 * webViewReady runs.
 */
package com.zalralor.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.zalralor.app_2224.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.MenuHelper;

/**
 * A screen showing one web page, opened with the extras "id" and "title"; the progress shows
 * until a subclass posts webViewReady.
 */
public abstract class AbstractWebContainer extends SherlockActivity {

    protected Bundle extras;
    protected String id;
    protected String title;
    protected Context context;
    protected Handler handler;
    protected ConfigManager confMan;
    protected MenuHelper menuHelper;
    protected String serviceUrl;
    protected WebView webView;

    protected final Runnable webViewReady = new Runnable() {
        @Override
        public void run() {
            // This changes a view, so it must run on the main thread; other threads post it
            // through handler.
            findViewById(R.id.progress).setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_container);
        context = this;
        handler = new Handler();
        confMan = ConfigManager.get();
        menuHelper = new MenuHelper();
        extras = getIntent().getExtras();
        id = getIntent().getStringExtra(IntentExtras.get("id"));
        title = getIntent().getStringExtra(IntentExtras.get("title"));
        setTitle(title);
        // Looked up after setContentView. This field and all those above are set before the
        // abstract calls below, which may use them.
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(createWebViewClient());
        // Runs inside onCreate, so fields a subclass initializes in their declarations are already
        // set, but any code the subclass runs after super.onCreate has not run yet.
        loadWebView();
    }

    protected abstract WebViewClient createWebViewClient();

    protected abstract void loadWebView();
}
