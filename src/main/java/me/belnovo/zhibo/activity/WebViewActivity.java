/*
 * Shows a web page in a WebView, taking the address and an optional title from the launching
 * intent's "url" and "title" extras; the page is loaded during setContentView, because the base
 * class calls initViews from there.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.utils.StringUtils;

public class WebViewActivity extends BaseActivity {

    WebView webView;

    String url; 

    @Override
    protected void initViews(View rootView){
        webView = (WebView) findViewById(R.id.wv);
        // Reads the url field, so onCreate must store the extra before setContentView triggers
        // this method.
        webView.loadUrl(url);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, since setContentView runs initViews, which loads
        // this url.
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_webview_stlib);
        String title = getIntent().getStringExtra("title");
        // The title is set after setContentView so the toolbar title view already exists; an empty
        // or missing title keeps the default.
        if (StringUtils.isNotEmpty(title)){
          setTitle(title);
        }
    }
}
