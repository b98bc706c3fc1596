/*
 * Passes only the new vertical offset t of each scroll change to the ScrollListener given to
 * setScrollViewListener, after ScrollView has handled the change.
 */
package com.brirovio.callb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position to the start screen.
 */
public class MainScrollView extends ScrollView {
	ScrollListener scrollViewListener;

	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void setScrollViewListener(ScrollListener listener) {
		scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Until a listener is set, scroll changes go unreported.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(t);
		}
	}
}
