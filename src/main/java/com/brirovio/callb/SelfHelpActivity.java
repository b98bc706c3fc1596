package com.brirovio.callb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Help screen: a back button, a hint text and the help list read from the file server. A tap on
 * an entry opens its URL.
 */
public final class SelfHelpActivity extends Activity {
	final List<HelpItem> helpList = new ArrayList<HelpItem>();
	HelpListAdapter adapter;
	Handler handler;
	TextView hintText;
	float density;
	HelpListLoadThread listLoadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		density = getResources().getDisplayMetrics().density;
		handler = new HelpListHandler(this);
		adapter = new HelpListAdapter(this);

		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		final TextView backButton = new TextView(this);
		backButton.setText("返回");
		backButton.setTextColor(0xFFFFFFFF);
		backButton.setTextSize(16);
		backButton.setBackgroundColor(0xFF3F8FD2);
		backButton.setGravity(Gravity.CENTER_VERTICAL);
		backButton.setPadding((int)(18 * density), 0, 0, 0);
		backButton.setOnClickListener(new HelpBackClickListener(this));
		root.addView(backButton, ViewGroup.LayoutParams.MATCH_PARENT, (int)(50 * density));

		// The hint is the list's empty view: it shows while the list loads or when it failed.
		hintText = new TextView(this);
		hintText.setText("正在获取列表...");
		hintText.setTextColor(0xFF333333);
		hintText.setGravity(Gravity.CENTER);
		root.addView(hintText, ViewGroup.LayoutParams.MATCH_PARENT, (int)(60 * density));
		final ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HelpItemClickListener(this));
		listView.setEmptyView(hintText);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		listLoadThread = new HelpListLoadThread(this);
	}

	@Override
	protected void onDestroy() {
		if (listLoadThread != null) {
			listLoadThread.cancelled = true;
		}
		super.onDestroy();
	}
}
