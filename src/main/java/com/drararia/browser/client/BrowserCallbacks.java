/*
 * Events WebViewController forwards from the web engine to the activity, plus action-bar,
 * ad-banner and reload actions.
 */
package com.drararia.browser.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.drararia.browser.view.WebViewController;

/**
 * What the WebView controller hands on to the activity that shows the page.
 */
public interface BrowserCallbacks {

    /**
     * WebViewController always passes the WebView's current url and false for isOverriding.
     */
    void onReceivedTitle(String title, String url, boolean isOverriding);

    void onProgressChanged(int newProgress);

    void onShowFileChooser(ValueCallback<Uri[]> callback);

    void requestNodeHref();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingView();

    /**
     * The controller returns true for the window request, so the implementation has to send
     * resultMsg with a WebView set in its transport.
     */
    void onWebWindowRequested(Message resultMsg);

    void onWebControllerReady(WebViewController controller);

    void onLongPressTarget(String url);

    void hideActionBar();

    void showActionBar();

    boolean isActionBarVisible();

    void setAdBannerVisible(boolean visible);

    void reloadPage();
}
