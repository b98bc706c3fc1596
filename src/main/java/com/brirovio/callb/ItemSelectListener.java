package com.brirovio.callb;

/**
 * Receives grid selections from ActionPopup.
 */
public interface ItemSelectListener {
	/**
	 * @param item
	 *            选择的item
	 * @param index
	 *            传入show()方法的index
	 */
	public void onItemSelected(int item, int index);
}
