package com.brirovio.callb;

/**
 * isLongClick is false for every call made from CallAgClickListener and SlideTouchListener.
 */
public interface CallActionListener {
	void onAnswer(boolean isLongClick);
	void onReject(boolean isLongClick);
	void onSpeaker(boolean on);
	void onClose();
}
