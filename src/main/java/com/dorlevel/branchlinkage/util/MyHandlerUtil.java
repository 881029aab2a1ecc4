/*
 * Handler that passes messages to a listener only while the object it was given is still
 * reachable, holding that object weakly so queued messages do not keep it alive.
 */
package com.dorlevel.branchlinkage.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MyHandlerUtil extends Handler {
    private final WeakReference<Object> ref;
    private HandlerListener listener;

    public MyHandlerUtil(Object ref, HandlerListener listener) {
        this.ref = new WeakReference<Object>(ref);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the owner has been collected, messages are silently dropped.
        Object obj = ref.get();
        if (obj != null && listener!=null) {
            listener.handleMessage(msg);
        }
    }

    public interface HandlerListener {
        void handleMessage(Message msg);
    }
}
