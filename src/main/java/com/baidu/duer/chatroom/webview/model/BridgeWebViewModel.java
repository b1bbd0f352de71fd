/*
 * Holds the payload of the current bridge action and the listeners to notify. A caller sets the
 * payload, then calls notifyDataSetChanged, which hands each listener the action name and this
 * model so it can read the payload.
 */
package com.baidu.duer.chatroom.webview.model;

import com.baidu.duer.chatroom.webview.WebHandlerData;

import java.util.LinkedList;
import java.util.List;

public class BridgeWebViewModel {

    /**
     * Set to null by removeAllListener, after which addChangeListener and notifyDataSetChanged do
     * nothing.
     */
    private List<BridgeWebViewModelChangeListener> mChangeListener = new LinkedList<BridgeWebViewModelChangeListener>();
    private WebHandlerData handlerData;
    private String serviceName;

    public void addChangeListener(BridgeWebViewModelChangeListener listener) {
        if (listener != null && mChangeListener != null) {
            mChangeListener.add(listener);
        }
    }

    /**
     * Calls listeners in the order they were added, skipping null entries.
     */
    public void notifyDataSetChanged(String action) {
        synchronized (this) {
            synchronized (this) {
                if (mChangeListener != null) {
                    for (BridgeWebViewModelChangeListener listener : mChangeListener) {
                        if (listener != null) {
                            listener.onWebViewModelChange(action, this);
                        }
                    }
                }
            }
        }
    }

    public void removeAllListener() {
        if (mChangeListener != null) {
            mChangeListener.clear();
            mChangeListener = null;
        }
    }

    public WebHandlerData getHandlerData() {
        return handlerData;
    }

    public void setHandlerData(WebHandlerData handlerData) {
        this.handlerData = handlerData;
    }

    public void destroy () {
         this.handlerData = null;
        removeAllListener();
    }

    public void recycle() {
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
