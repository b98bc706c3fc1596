package com.brirovio.callb;

/**
 * finished is false when an action starts and true when its animation listener reports that the
 * action's animation has ended.
 */
public interface CallActionListener {
	void onAnswer(boolean finished);
	void onReject(boolean finished);
	void onSpeaker(boolean on);
	void onClose();
}
