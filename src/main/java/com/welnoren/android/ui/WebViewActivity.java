/*
 * Shows the page named in the "url" intent extra in a WebView with JavaScript and zoom enabled,
 * and draws load progress in the window's progress bar. Links stay inside the view, except three
 * callback prefixes, which end the screen and hand the URL back to the caller. The static
 * webViewActivity points at the live instance from onCreate until onDestroy clears it.
 */
package com.welnoren.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnoren.android.BaseActivity;
import com.welnoren.android.R;
import com.welnoren.android.util.LogUtil;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	WebView webView;
	public static WebViewActivity webViewActivity;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webViewActivity = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or the platform rejects the feature request.
		requestWindowFeature(Window.FEATURE_PROGRESS );
		setContentView(R.layout.webview);
		webViewActivity = this;
		// initView has to run first, because getDataFromIntent loads the URL into webView and
		// webView is null until initView finds it.
		initView();
		getDataFromIntent();
	}
	private void getDataFromIntent() {
		String url = getIntent().getStringExtra("url");
		LogUtil.printInfo("url : " + url);
		webView.loadUrl(url);
	}

	@Override
	protected void initView() {
		webView = (WebView)findViewById(R.id.webView);
        // The cache, including files on disk, is cleared each time the view is set up, so pages
        // are fetched again.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {  
             public void onProgressChanged(WebView view, int newProgress)  
             {  
                   super.onProgressChanged(view, newProgress);  
                   // The WebView reports progress from 0 to 100 and the window bar runs from 0 to
                   // 10000, so 45 percent becomes 4500.
                   setProgress(newProgress*100);
             }  
        });
        webView.setWebViewClient(new WebViewClient(){   
               public void onPageFinished(WebView view, String url) {  
                    super.onPageFinished(view, url);  
                    setProgressBarVisibility(false);
                }   
        
                public void onPageStarted(WebView view, String url, Bitmap favicon) {  
                   super.onPageStarted(view, url, favicon);
                   setProgressBarVisibility(true);
                   }
                
                // OAuth callbacks return the redirect URL to the caller with a result code per service
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	
                	// The prefixes are tested in order and the first match wins. Returning true
                	// keeps the WebView from loading the callback URL itself.
                	if(url.startsWith("qweibo4android://oauthactivity"))
                	{
                		Intent intent=new Intent();  
                		intent.setData(Uri.parse(url));  
                		setResult(1, intent);
                		WebViewActivity.this.finish();
                		return true;
                	}
                	else if(url.startsWith("weiboandroidsdk://TimeLineActivity"))
                	{
                		Intent intent=new Intent();  
                		intent.setData(Uri.parse(url));  
                		setResult(2, intent);
                		WebViewActivity.this.finish();
                		return true;
                	}
                	else if(url.startsWith("http://203.0.113.10/SNS_/sns/pin.action"))
                	{
                		Intent intent=new Intent();  
                		intent.setData(Uri.parse(url));  
                		setResult(3, intent);
                		WebViewActivity.this.finish();
                		return true;
                	}
                	
                	// Any other URL loads in this same view, so links never open an outside
                	// browser, and the caller gets no result for them.
                	LogUtil.printInfo("url : " + url);
                	view.loadUrl(url);
                	
                	return true;
                	   
                	}
        });
		
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	

}
