/*
 * Runs a single WebView browser screen. onCreate picks the start URL and wraps the WebView in a
 * WebViewController, passing this activity as its BrowserCallbacks. It then restores saved WebView
 * state or loads the URL. The overridden callback methods set the toolbar title, the loading bar,
 * the file chooser, video fullscreen, popup windows and long-press dialogs. callbackFlag links
 * onShowFileChooser, onSaveInstanceState, onCreate and onActivityResult, so a chooser result can
 * outlive recreation of the activity. The lifecycle methods forward to the controller, the two
 * analytics trackers and the BrowserSession singleton, which attaches the activity in onCreate and
 * detaches it in onDestroy.
 */
package com.drararia.browser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.drararia.analytics.AnalyticsTracker;
import com.drararia.analytics.config.AnalyticsConfig;
import com.drararia.browser.SessionHolder.BrowserSession;
import com.drararia.browser.client.BrowserCallbacks;
import com.drararia.browser.util.AppUtils;
import com.drararia.browser.util.HrefHandler;
import com.drararia.browser.util.PermissionManager;
import com.drararia.browser.util.Toaster;
import com.drararia.browser.view.BackView;
import com.drararia.browser.view.ScrollSwipeRefreshLayout;
import com.drararia.browser.view.WebViewController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BrowerseActivity extends AppCompatActivity implements BrowserCallbacks {

    /**
     * File-chooser state. 0 means idle, flagPending means a chooser is open, and flagDone is
     * written to the saved state when the activity is saved while one is open. onCreate turns that
     * into flagResultReady, so the next onActivityResult buffers its result until the page asks
     * for a chooser again.
     */
    private int callbackFlag = 0;
    private int flagResultReady = 4;
    private int flagDone = 3;
    private int flagPending = 2;
    private RelativeLayout adLayout;
    protected BackView backView;
    /**
     * 是否全屏模式
     */
    private boolean fullScreen = false;
    /**
     * 是否沉浸模式
     */
    private boolean immersive = false;
    /**
     * Replaced by the requested orientation whenever a custom view goes fullscreen.
     * onHideCustomView restores it afterwards.
     */
    private int savedOrientation = 0xFF000000;
    /**
     * setFullScreen reads this to decide whether the ad layout shows once fullscreen ends.
     */
    private boolean adVisibleWhenNormal = false;

    ScrollSwipeRefreshLayout swipeRefresh;
    WebViewController webViewController;
    WebView webView;
    private FrameLayout contentFrame;

    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private MaterialProgressBar loadingProgress;
    private VideoView videoView;
    private Handler handler;
    View retryLayout;
    /**
     * Read once, for the version branches in onActivityResult and onHideCustomView.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Shared by every addView call for the fullscreen container and the custom view inside it.
     */
    private static final FrameLayout.LayoutParams fillParentParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private static final ViewGroup.LayoutParams wrapContentParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private Toolbar toolbar;
    /**
     * Callback from the Uri[] chooser API. It is answered once and then set to null, so a later
     * request can tell whether one is still open.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri callback. onActivityResult only serves it below Lollipop, for request code 1.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * "file:"-prefixed path of the camera output file. It is used when the chooser returns no data
     * string.
     */
    private String cameraPhotoPath;
    /**
     * Time of the last back press that had no history to go back to, compared against
     * exitIntervalMs (1500 ms) for double-press exit.
     */
    long lastBackPressTime;
    long exitIntervalMs = 1500;
    int lastState;
    /**
     * Result buffered while callbackFlag is flagResultReady and replayed by onShowFileChooser.
     */
    private int pendingRequestCode;
    private int pendingResultCode;
    private Intent pendingIntent;
    private HrefHandler hrefHandler;
    int lastVisibility;
    /**
     * Intent extra keys: urlExtraKey carries a URL that overrides the configured one,
     * guideExtraKey a boolean that shows the guide overlay.
     */
    public static String urlExtraKey = "data1";
    public static String guideExtraKey = "data2";


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Registers this activity with the session singleton. onDestroy detaches it.
        BrowserSession.getInstance().attach(this);
        setContentView(R.layout.activity_browerse);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        initBackButton();
        contentFrame = findViewById(R.id.ll_content);
        loadingProgress = findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.GONE);
        handler = new Handler();
        webView = findViewById(R.id.webview);
        swipeRefresh.setViewGroup(webView);
        backView = findViewById(R.id.backview);

        adLayout = findViewById(R.id.ad_layout);

        // The guide image shows only when the extra is explicitly true, and defaults to hidden.
        if (getIntent().getBooleanExtra(guideExtraKey, false)) {
            View iv = findViewById(R.id.iv_guide);
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(new GuideClickListener(this));
        }
        // URL precedence is a non-empty urlExtraKey extra, then the configured "hostUrl", then the
        // fixed default. An extra of "" keeps hostUrl. A pushed URL also logs a "splashAdClick"
        // event, with pushId defaulting to 0.
        String url = AnalyticsConfig.getString(this, "hostUrl");
        if (getIntent() != null) {
            String pushedUrl = getIntent().getStringExtra(urlExtraKey);
            Log.i("---1>", "" + pushedUrl);
            int pushId = getIntent().getIntExtra("pushId", 0);
            if (!TextUtils.isEmpty(pushedUrl)) {
                url = pushedUrl;
                Map<String, Object> params = new HashMap<>();
                params.put("adUrl", pushedUrl);
                params.put("pushId", pushId);
                AnalyticsTracker.trackEvent(this, "splashAdClick", params);
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = "http://www.homepage.example";
        }
        Log.i("---1>", "" + url);
        webViewController = new WebViewController(this, webView, url, false, false, this);
        // On recreation the WebView history is restored instead of reloaded, so the progress bar
        // is not shown here.
        if (icicle != null) {
            webView.restoreState(icicle);
            callbackFlag = icicle.getInt("callbackFlag", 0);
            // A chooser was open when the state was saved. Promoting the flag makes the coming
            // onActivityResult keep its result for replay.
            if (callbackFlag == flagDone) {
                callbackFlag = flagResultReady;
            }
        }else{
            webView.loadUrl(url);
            loadingProgress.setVisibility(View.VISIBLE);
        }
        initToolbar();
        BrowserSession.getInstance().setOption("checkUpdate", false);
        Toaster.initAd(this, "YOUR_AD_PLACEMENT_ID", adLayout);
        // Posted through the handler, so the refresh indicator starts after onCreate returns.
        setRefreshing(true);
    }

    /**
     * Both animators start and end on the same value, so the button jumps to the point instead of
     * sliding, and the 200 ms duration has no visible motion.
     */
    private void moveBackButton(Point point) {
        Log.i("BrowerseActivity", "point=" + point);
        ObjectAnimator.ofFloat(backButton, "y",
                point.y, point.y).setDuration(200).start();
        ObjectAnimator.ofFloat(backButton, "x",
                point.x, point.x).setDuration(200).start();
    }

    /**
     * Floating back button, placed by initBackButton and moved by moveBackButton.
     */
    View backButton;

    //初始化悬浮返回按钮，并移动到保存的位置
    private void initBackButton() {
        backButton = findViewById(R.id.bt_back);
        Point savedPoint = ScreenSettings.ScreenHelper.getInstance().getSavedPoint();
        // A saved y of 0 counts as no saved position, so the button keeps its layout place.
        if (savedPoint.y != 0) moveBackButton(savedPoint);
        backButton.setOnClickListener(new BackClickListener(this));
        backButton.setOnTouchListener(new BackTouchListener(this));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e(this.getClass().getSimpleName(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Only a chooser left open is written out. In every other state the key is absent and
        // onCreate reads 0.
        if (callbackFlag == flagPending) {
            callbackFlag = flagDone;
            outState.putInt("callbackFlag", callbackFlag);
        }
        webView.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The toolbar's up arrow steps back in web history rather than leaving the activity.
            case android.R.id.home:
                webViewController.goBack();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 监听toolbar菜单事件
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolBar);
        retryLayout = findViewById(R.id.retry_layout);
        retryLayout.setOnClickListener(new RetryClickListener(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
    }


    @Override
    public void onReceivedTitle(String title, String url, boolean isOverriding) {
        // An empty title leaves the previous toolbar title in place.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
    }


    @Override
    public void onProgressChanged(int newProgress) {

        // The bar hides once loading passes 60: 61 hides it, 60 still shows it.
        if (newProgress > 60) {
            loadingProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Log.e(this.getClass().getSimpleName(), "onActivityResult" + callbackFlag);
        // The result is kept only in flagResultReady. In any other state the buffer is cleared, so
        // a stale result can't be replayed later.
        if (callbackFlag == flagResultReady) {
            pendingRequestCode = requestCode;
            pendingResultCode = resultCode;
            pendingIntent = intent;
        } else {
            pendingRequestCode = 0;
            pendingResultCode = 0;
            pendingIntent = null;
        }
        // Below Lollipop, request 1 answers the single-Uri callback. A cancel or a missing intent
        // sends null, so the page still gets an answer.
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 1) {
                if (uploadMessage == null) {
                    return;
                }

                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
                callbackFlag = 0;
            }
        }
        // Runs whenever a Uri[] callback is open, on any version. A camera shot with no data
        // string falls back to cameraPhotoPath. A picked file's data string is assigned second, so
        // it wins. A cancel leaves results null, which tells the page nothing was chosen.
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                String dataString = intent == null ? null : intent.getDataString();
                if (TextUtils.isEmpty(dataString) && cameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(cameraPhotoPath)};
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
            callbackFlag = 0;
        } else {
            // Other request codes, or request 1 with no open Uri[] callback, go to the default
            // handling.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> callback) {
        // An older callback still waiting is answered with null before being replaced, so no page
        // request is left unanswered.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        // After recreation, a buffered result is delivered to the new callback instead of opening
        // another chooser.
        if (callbackFlag == flagResultReady && pendingIntent != null) {
            onActivityResult(pendingRequestCode, pendingResultCode, pendingIntent);
        } else {
            callbackFlag = flagPending;
            // The camera intent is offered only when some activity resolves it and the image file
            // was created. Otherwise it is dropped.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = AppUtils.createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("Browser", "Unable to create Image File", ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The "file:" prefix lets Uri.parse in onActivityResult turn the path back
                    // into a file URI.
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            // The chooser's main intent is the any-type content picker, with the camera as an
            // extra initial choice. Request code 1 matches the checks in onActivityResult.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, 1);
        }
    }

    @Override
    public void requestNodeHref() {
        // The handler is created lazily and reused. requestFocusNodeHref fills the message with
        // data about the focused link and delivers it to this handler.
        if (hrefHandler == null) {
            hrefHandler = new HrefHandler(this);
        }
        Message msg = hrefHandler.obtainMessage();
        if (msg != null) {
            msg.setTarget(hrefHandler);
            webView.requestFocusNodeHref(msg);
        }
    }


    /**
     * 监听Video切换全屏事件
     */

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A null view is ignored. If a custom view is already showing, the new request is refused
        // by hiding it straight away.
        if (view == null) {
            return;
        }
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }
        try {
            view.setKeepScreenOn(true);
        } catch (SecurityException e) {
            Log.e("Browser", "WebView is not allowed to keep the screen on");
        }
        // The current orientation is stored before setFullScreen forces landscape, so
        // onHideCustomView can put it back.
        savedOrientation = this.getRequestedOrientation();
        // The black container goes on the decor view, so it covers the toolbar and all content,
        // not just the WebView area.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FrameLayout(this);
        fullscreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
        customView = view;
        fullscreenContainer.addView(customView, fillParentParams);
        decor.addView(fullscreenContainer, fillParentParams);
        setFullScreen(true);
        webViewController.setVisibility(View.GONE);
        // When the focused child is a VideoView, the media listener closes fullscreen as soon as
        // the video ends.
        if (view instanceof FrameLayout) {
            if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                videoView.setOnErrorListener(new MediaListener());
                videoView.setOnCompletionListener(new MediaListener());
            }
        }
        // Stored last. onHideCustomView does nothing until this and customView are both set.
        customViewCallback = callback;

    }


    @Override
    public void onHideCustomView() {
        // With no custom view or no stored callback there is nothing to undo, so repeated calls do
        // nothing.
        if (customView == null || customViewCallback == null
                || webViewController == null) {
            return;
        }
        Log.d("Browser", "onHideCustomView");
        webViewController.setVisibility(View.VISIBLE);
        try {
            customView.setKeepScreenOn(false);
        } catch (SecurityException e) {
            Log.e("Browser", "WebView is not allowed to keep the screen on");
        }
        // setFullScreen(false) forces portrait. The setRequestedOrientation call at the end then
        // restores the orientation saved on entry.
        setFullScreen(false);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(fullscreenContainer);
        }
        // The WebView is told the view is hidden only below KitKat, and any throwable from that
        // call is dropped.
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable t) {
            }
        }
        fullscreenContainer = null;
        customView = null;
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
        setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The stored modes are applied again each time focus returns, so fullscreen flags lost
        // while focus was elsewhere come back.
        if (hasFocus) {
            applySystemUi(fullScreen, immersive);
        }
    }

    /**
     * 隐藏状态条
     *
     * @param fullScreen 是否全屏
     * @param immersive  是否沉浸
     */
    private void applySystemUi(boolean fullScreen, boolean immersive) {
        // Stored so onWindowFocusChanged can apply the same mode again later.
        this.fullScreen = fullScreen;
        this.immersive = immersive;
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (fullScreen) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Plain fullscreen sets only the window flag. Immersive mode also hides the navigation
            // bar, with sticky behaviour.
            if (immersive) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 设置全屏模式
     *
     * @param fullScreen 是否全屏模式
     */
    public void setFullScreen(boolean fullScreen) {
        // Immersive mode always matches fullscreen here. The orientation switches between
        // landscape and portrait, and the ad layout is hidden while fullscreen.
        applySystemUi(fullScreen, fullScreen);
        setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        adLayout.setVisibility(fullScreen ? View.GONE : adVisibleWhenNormal ? View.VISIBLE : View.GONE);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A system drawable is decoded to serve as the poster shown before a video starts.
        return BitmapFactory.decodeResource(getResources(), android.R.drawable.spinner_background);
    }

    @Override
    public View getVideoLoadingView() {
        // Inflated with no parent. The WebView places the returned view itself.
        return LayoutInflater.from(this).inflate(R.layout.video_loading_progress, null);
    }


    @Override
    public void onWebWindowRequested(Message resultMsg) {
        // A WebView can't host its own popup, so a new one takes the request and hands the target
        // url to this WebView. The target page loads in place.
        if (resultMsg != null) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            WebView popup = new WebView(this);
            popup.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true keeps the popup from loading anything itself.
                    webView.loadUrl(url);
                    return true;
                }
            });
            transport.setWebView(popup);
            resultMsg.sendToTarget();
        }
    }

    @Override
    public void onWebControllerReady(WebViewController controller) {

    }

    /**
     * On completion the video leaves fullscreen. onError returns false, which leaves the error to
     * the player's default handling.
     */
    private class MediaListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }


    @Override
    public void onLongPressTarget(String url) {
        WebView.HitTestResult result = null;
        if (webView != null) {
            result = webView.getHitTestResult();
        }
        // A given URL takes priority, and the hit-test type chooses between the image dialog and
        // link handling. With no URL, the hit test's extra is used instead. If both are missing,
        // nothing happens.
        if (url != null) {
            if (result != null) {
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    showImageDialog(url);
                } else {
                    handleLink(url);
                }
            } else {
                handleLink(url);
            }
        } else {
            if (result != null) {
                if (result.getExtra() != null) {
                    String extra = result.getExtra();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        showImageDialog(extra);
                    } else {
                        handleLink(extra);
                    }
                }
            }
        }

    }

    private void showImageDialog(String url) {
        ImageDialogListener listener = new ImageDialogListener(this, url);

        new AlertDialog.Builder(this)
                .setTitle(url.replace("http://", ""))
                .setCancelable(true)
                .setMessage(R.string.dialog_image)
                .setPositiveButton(R.string.action_download,
                        listener).setNegativeButton(R.string.action_open,
                listener).show();
    }

    /**
     * Loads through the controller. The call does nothing if the controller is null.
     */
    void openUrl(String url) {
        if (webViewController != null) {
            webViewController.loadUrl(url);
        }
    }

    // 长按普通链接时不做处理
    private void handleLink(String url) {
    }


    @Override
    public void hideActionBar() {
        // These action-bar callbacks only log. isActionBarVisible always reports false.
        Log.e("hideActionBar", "hideActionBar");
    }

    @Override
    public void showActionBar() {
        Log.e("showActionBar", "showActionBar");
    }

    @Override
    public boolean isActionBarVisible() {
        return false;
    }

    /**
     * Left empty, so controller requests to toggle the ad banner change nothing.
     */
    @Override
    public void setAdBannerVisible(boolean visible) {

    }


    @Override
    public void onBackPressed() {
        // With history, back hides backView and goes back a page. Without history, two presses
        // under 1500 ms apart exit. For example, presses at 10000 and 11200 ms exit, while a
        // second press at 11600 shows the toast again and restarts the window.
        if (webView.canGoBack()) {
            backView.hide();
            webViewController.goBack();
        } else {
            long millis = System.currentTimeMillis();
            if (millis - lastBackPressTime < exitIntervalMs) {
                super.onBackPressed();
            } else {
                AppUtils.showToast(this, R.string.again_exit);
                lastBackPressTime = millis;
            }
        }
    }

    @Override
    public void reloadPage() {
        // Posted through the handler, so both run on the main thread after the current callback
        // returns.
        handler.post(new RetryRunnable(this));
    }

    public void setRefreshing(boolean refreshing) {
        handler.post(new RefreshRunnable(this, refreshing));
    }

    /**
     * Does nothing if the title or body is empty. The shared text is the title, a space, then the
     * body. Any exception, such as no app able to share, is dropped.
     */
    public static void shareText(Activity context, String title, String body) {
        try {
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, title + " " + body);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "分享"));
        } catch (Exception e) {
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the permission names are forwarded. The grant results go to the default handling.
        PermissionManager.getInstance().onRequestResult(permissions);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume go to the controller and to both analytics trackers, so WebView work
        // and session timing stop and restart with the activity.
        webViewController.pause();
        AnalyticsTracker.pause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewController.resume();
        AnalyticsTracker.resume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches from the session before the controller is destroyed, and the default handling
        // runs last.
        BrowserSession.getInstance().detach(this);
        webViewController.destroy();
        AnalyticsTracker.destroy(this);
        super.onDestroy();
    }

}
