/*
 * Shows one news page from the "newsUrl" extra in a WebView with JavaScript on. A loading view is
 * shown when a page starts and hidden when it finishes. The header reads the "title" extra and
 * falls back to a fixed title. The back image closes the screen, and the comment text opens
 * CommentsActivity with the "newsId" extra, unless "view" is "gone", which hides that text.
 */
package com.selvabex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.utils.WebLoadingUtil;

/**
 * 新闻详情界面
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView head_title;
	private TextView comment_tv;
	private WebView webView;
	private WebLoadingUtil loadingUtil;
	/** 新闻id */
	private String newsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initViews();
	}

	private void initViews() {
		Bundle b = getIntent().getExtras();
		newsId = b.getString("newsId");
		back = (ImageView) findViewById(R.id.left_image);
		head_title = (TextView) findViewById(R.id.head_title);
		comment_tv = (TextView) findViewById(R.id.news_detail_comment_tv);
		webView = (WebView) findViewById(R.id.news_detail_webview);
		loadingUtil = new WebLoadingUtil((LinearLayout) findViewById(R.id.news_detail_loading_lila),
				(ImageView) findViewById(R.id.news_detail_loading_iv));
		head_title.setVisibility(View.VISIBLE);
		// A missing "title" gives the fixed default title.
		head_title.setText(b.getString("title") != null ? b.getString("title") : "新闻详情");
		// "view" = "gone" marks a page without comments (the recipe page).
		if ("gone".equals(b.getString("view"))) {
			comment_tv.setVisibility(View.GONE);
		}
		back.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps links followed inside the page in this WebView, and each
		// page start and finish toggles the loading view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingUtil.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingUtil.hide();
			}
		});
		webView.loadUrl(b.getString("newsUrl"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_image:
				finish();
				break;
			case R.id.news_detail_comment_tv:
				// Only the news id is passed on, so the comments screen must load its own data
				// from it.
				Intent intent = new Intent(this, CommentsActivity.class);
				Bundle b = new Bundle();
				b.putString("newsId", newsId);
				intent.putExtras(b);
				startActivity(intent);
				break;
		}
	}
}
