/*
 * Shows a web page inside the app with a title bar, a loading bar and a return button. The page
 * defaults to the URL field, but a non-empty "URL" extra replaces it, and a non-empty "name" extra
 * sets the title; CodeLoginActivity opens this screen that way for its policy links. Links open in
 * the same WebView, and the back key walks back through its history before leaving the screen.
 */
package com.ralvano.ldb.ds.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;

public class BrowserUsActivity extends AppCompatActivity {

	/**
	 * Default page, used when no "URL" extra is given.
	 */
	private String URL = "https://cdn.docs-host.example/pages/privacy_policy.html";

	ImageView bReturn;
	TextView bTitleTv;
	ProgressBar bProgressBarLoading;
	WebView bWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_browser);
		bReturn = findViewById(R.id.b_return);
		bTitleTv = findViewById(R.id.b_title_tv);
		bProgressBarLoading = findViewById(R.id.b_progressBarLoading);
		bWebView = findViewById(R.id.b_webView);

		// Empty or missing extras keep the defaults; if reading the intent throws, URL is set to
		// an empty string before loading.
		try {
			String url = getIntent().getStringExtra("URL");
			if (!TextUtils.isEmpty(url)) {
				URL = url;
			}
			String name = getIntent().getStringExtra("name");
			if (!TextUtils.isEmpty(name)) {
				bTitleTv.setText(name);
			}
		} catch (Exception e) {
			URL = "";
		}

		setProgressBar();

		bReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setProgressBar() {
		// A max of 100 matches the 0 to 100 progress values that WebChromeClient reports.
		bProgressBarLoading.setMax(100);
		bWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webView的大小
		bWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		bWebView.getSettings().setSupportZoom(true); // 支持缩放
		bWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// 加载需要显示的网页
		bWebView.loadUrl(URL);

		bWebView.setWebChromeClient(new WebChromeClientProgress());

		bWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				view.setWebChromeClient(new WebChromeClientProgress());
				return true;
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}




	/**
	 * 设置后退键返回上一页面而不是直接退出应用程序
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with page history goes back one page and consumes the key; otherwise the default
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && bWebView.canGoBack()) {
			bWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private class WebChromeClientProgress extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (bProgressBarLoading != null) {
				bProgressBarLoading.setProgress(newProgress);
				// The bar is hidden once loading reaches 100.
				if (newProgress == 100) {
					bProgressBarLoading.setVisibility(View.GONE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
