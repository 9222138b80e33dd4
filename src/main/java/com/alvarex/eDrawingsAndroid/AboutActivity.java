/*
 * Shows an about screen made of two web views. A header page from the app's assets runs with
 * JavaScript on, and its page client and touch handling are handed to listener objects that
 * receive this activity. The lower view is filled by loadAboutPage. The action bar's Up/Home
 * button closes the screen.
 */
package com.alvarex.eDrawingsAndroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

public class AboutActivity extends Activity
{
    int headerTouchCount = 0;
    WebView headerView;
    WebView eulaView;
    /**
     * Does nothing while eulaView is null, so it must run after onCreate has found the view. With
     * bProportional true, the page is laid out on a wide viewport and zoomed out to fit the view's
     * width.
     */
    final void loadAboutPage(String url, boolean bProportional){
        if (eulaView != null) {
            eulaView.loadUrl(url);
            eulaView.getSettings().setLoadWithOverviewMode(bProportional);
            eulaView.getSettings().setUseWideViewPort(bProportional);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        headerView = (WebView)this.findViewById(R.id.about_header);
        headerView.loadUrl("file:///android_asset/about/aboutTop.htm");
        headerView.getSettings().setJavaScriptEnabled(true);
        headerView.setWebViewClient(new AboutPageClient(this));
        headerView.setOnTouchListener(new AboutTouchListener(this));
        eulaView = (WebView)findViewById(R.id.EULA);
        loadAboutPage("file:///android_asset/about/about.html",true);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
