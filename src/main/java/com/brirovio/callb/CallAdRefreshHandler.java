package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

/**
 * 通话界面刷新Handler
 */
final class CallAdRefreshHandler extends Handler {

    final CallAdView view;

    CallAdRefreshHandler(CallAdView callIncomingView) {
        this.view = callIncomingView;
    }

    /**
     * Every message, whatever its what code, rebuilds the views from the current callerData and
     * answered.
     */
    @Override
    public final void handleMessage(Message message) {
        this.view.initViews(this.view.callerData, this.view.answered);
    }
}
