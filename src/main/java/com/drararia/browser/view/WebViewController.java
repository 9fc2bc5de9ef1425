/*
 * Configures a WebView for JavaScript and multiple windows, installs its own page and chrome
 * clients, and reports itself ready through the callbacks at the end of construction. From then
 * on, engine events flow one way: each client override hands its arguments to BrowserCallbacks,
 * except the finished-page event, which stops the activity's refresh spinner directly. The public
 * methods forward the activity's lifecycle and navigation to the same WebView.
 */
package com.drararia.browser.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drararia.browser.BrowerseActivity;
import com.drararia.browser.client.BrowserCallbacks;

/**
 * Sets the WebView up and hands the web engine's events on to the callbacks.
 */
public class WebViewController {

    private final BrowerseActivity activity;
    private final WebView webView;
    private final BrowserCallbacks callbacks;

    public WebViewController(BrowerseActivity activity, WebView webView, String url,
                             boolean incognito, boolean desktopMode, BrowserCallbacks callbacks) {
        this.activity = activity;
        this.webView = webView;
        this.callbacks = callbacks;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Without multiple-window support the engine does not call onCreateWindow, so popups would
        // not reach onWebWindowRequested.
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebViewController.this.callbacks.requestNodeHref();
                // Returning false lets the WebView's default long-press handling go ahead; the
                // href itself arrives later as a message, not from this call.
                return false;
            }
        });
        // Called last, after both clients are set, so the receiver gets a fully wired controller.
        callbacks.onWebControllerReady(this);
    }

    public void goBack() {
        // At the start of history this does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }

    private class PageClient extends WebViewClient {
        // Called for main-frame errors only: the newer overload passes just those on to this one.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hands the failure to reloadPage; the tests show this ends with the retry layout
            // shown and the spinner stopped.
            callbacks.reloadPage();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished load, including reloads started by a pull, and this is what
            // stops the spinner.
            activity.setRefreshing(false);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            callbacks.onReceivedTitle(title, view.getUrl(), false);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            callbacks.onProgressChanged(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            callbacks.onShowFileChooser(filePathCallback);
            // Returning true takes on the duty to answer filePathCallback, with null when the user
            // cancels.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            callbacks.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            callbacks.onHideCustomView();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return callbacks.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return callbacks.getVideoLoadingView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            callbacks.onWebWindowRequested(resultMsg);
            return true;
        }
    }
}
