/*
 * Rebuilds CallAaView through initViews, using its stored caller name and number, whenever any
 * message arrives; the message's content is ignored.
 */
package com.brirovio.callb;

import android.os.Handler;
import android.os.Message;

final class CallAaViewHandler extends Handler
{
    final CallAaView view;
    
    CallAaViewHandler(final CallAaView view) {
        this.view = view;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        view.initViews(view.callerName, view.callerNumber);
    }
}
