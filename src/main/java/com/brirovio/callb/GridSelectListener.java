package com.brirovio.callb;

/**
 * Receives taps on the cells of an ActionGrid.
 */
public interface GridSelectListener {
	/**
	 * @param item
	 *            the tapped item's index in the string given to setData
	 */
	public void onSelected(int item);
}
