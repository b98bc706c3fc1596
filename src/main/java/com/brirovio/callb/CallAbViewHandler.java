/*
 * Whenever a message arrives, whatever it carries, CallAbView rebuilds itself by passing its saved
 * caller name and number to initViews.
 */
package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

final class CallAbViewHandler extends Handler
{
    final CallAbView view;
    
    CallAbViewHandler(final CallAbView view) {
        this.view = view;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        view.initViews(view.callerName, view.callerNumber);
    }
}
