/*
 * Supplies list rows backed by the activity's appList. Each row is a translucent layout holding
 * one full-size image view, tagged with a holder so recycled rows are reused. Icons come only from
 * BitmapCache: on a miss the position is queued for loading, and the handler sets the icon later
 * once it is cached.
 */
package com.brirovio.callb;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class AppListAdapter extends BaseAdapter {
	final SelfAppActivity activity;
	AppListAdapter(final SelfAppActivity selfAppActivity) {
		super();
		activity = selfAppActivity;
	}

	@Override
	public final int getCount() {
		return activity.appList.size();
	}

	@Override
	public final Object getItem(final int position) {
		return activity.appList.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int pos, View view, final ViewGroup vg) {
		AppViewHolder holder = null;
		if (view == null) {
			final RelativeLayout rl = new RelativeLayout(activity.getApplicationContext());
			view = rl;
			rl.setBackgroundColor(0x11FFFFFF);//半透明白色
			final ImageView iv = new ImageView(activity.getApplicationContext());
			rl.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder = new AppViewHolder(activity);
			holder.imageView = iv;
			view.setTag(holder);
		} else {
			holder = (AppViewHolder)view.getTag();
		}//使用holder
		final AppInfo ai = activity.appList.get(pos);
		final Bitmap bm = BitmapCache.getBitmap(ai.imageFileName);
		if (bm == null) {
			// The null bitmap is still set below, which clears any icon left over from a recycled
			// row.
			activity.queueIconLoad(pos, false);//图标未缓存时加入加载队列
		}
		holder.imageView.setImageBitmap(bm);
		activity.bindItemView(bm, holder);
		return view;
	}
}
