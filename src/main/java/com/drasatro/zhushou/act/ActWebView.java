/*
 * Shows a web page in an embedded WebView configured from the Intent extras url, title, useCache
 * and allowResetTitle. onCreate sets up the view, JavaScript and the clients, and onResume loads
 * url. The page therefore loads after creation and reloads each time the activity returns to the
 * foreground. URLs starting with http stay in the WebView, other schemes go to an external app
 * when one can handle them, and APK downloads go to the system viewer. The progress bar follows
 * load progress, and the page's own title can replace the toolbar title.
 */
package com.drasatro.zhushou.act;

import app.res.ResourceIds.Id;
import app.res.ResourceIds.Layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网页内容展示
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActWebView extends Activity {
	private String type = "";
	private String id = "";
	private String url;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * When true, titles reported by the page replace the title passed in the Intent.
	 */
	private boolean allowResetTitle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.act_web_view);
		
		// Keeps the screen on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		id = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		// Defaults to false, which selects LOAD_NO_CACHE below, so each load goes to the network
		// instead of the cache.
		boolean useCache = intent.getBooleanExtra("useCache",false);
		boolean allowOpenLocal = intent.getBooleanExtra("allowOpenLocal",false);
		allowResetTitle = intent.getBooleanExtra("allowResetTitle",false);

		TextView titleView = findViewById(Id.title_text);
		titleView.setText(title);

		findViewById(Id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		progressBar = (ProgressBar) findViewById(Id.progress_bar);
		progressBar.setMax(100);

		webView = (WebView) findViewById(Id.web_view);
		webView.getSettings().setSupportZoom(false);
		
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Wide viewport with overview mode lays pages out at their declared width and zooms out to
		// fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		WebSettings websetting = webView.getSettings();
		// Pages may run scripts and may open windows without a user gesture.
		websetting.setJavaScriptEnabled(true);
		websetting.setJavaScriptCanOpenWindowsAutomatically(true);
		websetting.setPluginState(WebSettings.PluginState.ON);
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Only APK downloads, matched by URL suffix or by MIME type, go to a viewer
				// through ACTION_VIEW. Any other download is ignored.
				if(url.endsWith(".apk") || "application/vnd.android.package-archive".equals(mimetype)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
					startActivity(intent);
				}
			}
		});
		
		webView.setWebChromeClient(new ChromeClient());

		webView.setWebViewClient(new WebViewClient() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView, java.lang.String)
			 */
			@Override
			public void onLoadResource(WebView view, String url) {
				// tel: resources return here and are not passed to the default handling.
				if (url.startsWith("tel:")) {
					return;
				}
				super.onLoadResource(view, url);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.webkit.WebViewClient#shouldInterceptRequest(android.
			 * webkit.WebView, java.lang.String)
			 */
			@SuppressLint("NewApi") public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Returning null means no custom response is supplied, so the WebView loads the
				// request itself.
				if (url.startsWith("http") || url.startsWith("https")
						|| url.startsWith("data:")) {
					return super.shouldInterceptRequest(view, url);
				}else if (url.equalsIgnoreCase("about:blank")) {
					return null;
				} else {
					return null;
				}
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android
			 * .webkit.WebView, java.lang.String)
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// http and https stay inside this WebView. mqqwpa links go to openExternalUrl too.
				// about:blank and data: return false and are left to the WebView. Any other scheme
				// goes to openExternalUrl.
				if (url.startsWith("http") || url.startsWith("https")) {
					webView.loadUrl(url);
				} else if (url.startsWith("mqqwpa")) {
					openExternalUrl(url);
					return true;
				} else if (!url.equalsIgnoreCase("about:blank") && !url.startsWith("data:")) {
					openExternalUrl(url);
					return true;
				}
				return false;
			}
		});
		
		// Set in onCreate so it applies before onResume issues the first load.
		webView.getSettings().setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
	}
	
	/**
	 * Clearing the component and selector makes the intent resolve only through the intent filters
	 * of browsable activities. resolveActivity returns null when none matches, and the link is
	 * then dropped instead of starting an activity that does not exist.
	 */
	private void openExternalUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}
	
	private class ChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// At 100 the bar is hidden. Any later progress below 100, such as a new navigation,
			// shows it again.
			if(newProgress == 100){
				progressBar.setVisibility(View.GONE);
			}else{
				progressBar.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title view is looked up on each call and is changed only when the Intent allowed
			// it.
			if(allowResetTitle) {
				TextView titleView = findViewById(Id.title_text);
				titleView.setText(title);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Loading a blank page stops the current page's content; the WebView is then detached
			// and destroyed so it does not hold the activity once it goes away.
			webView.loadUrl("about:blank");
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			// Pauses the WebView's processing together with the activity; onResume resumes it.
			webView.onPause();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
			// Loads the Intent's url again on every resume, so returning from another page or app
			// starts over from that url. An empty or missing url loads nothing.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
	}

}
