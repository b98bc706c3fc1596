package com.brirovio.callb;

/**
 * Unlike ItemSelectListener, the caller's code comes first and the row second.
 */
public interface ListItemSelectListener {
	/**
	 * @param item
	 *            选择的item
	 * @param requestCode
	 *            传入show()方法的值
	 */
	public void onItemSelected(int requestCode, int item);
}
