/*
 * Receives the WebView's reply to requestFocusNodeHref and passes the url string from the
 * message's data bundle to onLongPressTarget, which gets null when the reply carries no url.
 */
package com.drararia.browser.util;

import android.os.Handler;
import android.os.Message;

import com.drararia.browser.client.BrowserCallbacks;

/**
 * Receives the focused node's href from WebView.requestFocusNodeHref.
 */
public class HrefHandler extends Handler {

    private final BrowserCallbacks callbacks;

    public HrefHandler(BrowserCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void handleMessage(Message msg) {
        callbacks.onLongPressTarget(msg.getData().getString("url"));
    }
}
