package com.alvarex.eDrawingsAndroid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutPageClient extends  WebViewClient {
    AboutPageClient(AboutActivity activity) {
        super();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A string pattern in replace swaps only the first DSCOPYRIGHT in the body.
        String js =
                "javascript:(function(){document.body.innerHTML = document.body.innerHTML.replace('DSCOPYRIGHT', '"
                        + UIActions.getDSCopyright() + "')})()";
        view.loadUrl(js);

        String app_version = UIActions.getVersionID() + " (" + UIActions.getProductVersion() + ")";
        js = "javascript:(function(){document.body.innerHTML = document.body.innerHTML.replace('BUILDID', '"
                + app_version + "')})()";
        view.loadUrl(js);
    }
}
