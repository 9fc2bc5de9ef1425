/*
 * Robolectric tests drive BrowerseActivity end to end. Each test launches it through launch(),
 * which keeps the ActivityController and activity in fields so later steps can pause, recreate or
 * destroy the same instance. Web engine events are simulated by calling the WebView's shadowed
 * WebViewClient and WebChromeClient directly, and touch input by dispatching MotionEvents, with
 * idle() run afterwards so posted and delayed main-looper work settles before asserting.
 * SharedPreferences written in one launch are still read by a later launch within the same test,
 * which the host-url and back-button tests rely on.
 */
package com.drararia.browser;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowerseActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<BrowerseActivity> controller;
    private BrowerseActivity activity;

    private BrowerseActivity launch(Intent intent) {
        // setup() runs create, start, resume and visible; the controller is kept so tests can
        // later pause, recreate or destroy this same activity.
        controller = Robolectric.buildActivity(BrowerseActivity.class, intent).setup();
        idle();
        return activity = controller.get();
    }

    private BrowerseActivity launch() {
        return launch(new Intent(context, BrowerseActivity.class));
    }

    private static void idle() {
        // Advances the main looper's clock by two seconds, running posted and delayed messages
        // that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    private WebChromeClient chrome() {
        return web().getWebChromeClient();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-off event with equal down and event times and no meta state, dispatched straight
        // to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, 20, fromY);
        // The first move, 50 px on, carries the gesture past the layout's touch slop, so the
        // second move pulls the full distance.
        touch(view, MotionEvent.ACTION_MOVE, 20, fromY + 50);
        touch(view, MotionEvent.ACTION_MOVE, 20, toY);
        touch(view, MotionEvent.ACTION_UP, 20, toY);
        // Lets the release animation play out before the caller checks the reload count.
        idle();
    }

    /**
     * The device's media provider, which the platform asks to scan the camera's output file before
     * the chooser starts: it hands the file's uri back.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers any call by wrapping arg, taken as a file path, in a file uri.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only call has content; the other operations return null or zero.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void startLoadsHomePageConfiguredHostOrPushedUrl() {
        // With no stored host and no extras, the built-in home page loads.
        launch();
        assertEquals("http://www.homepage.example", web().getLastLoadedUrl());
        context.getSharedPreferences("analytics_config", Context.MODE_PRIVATE).edit()
                .putString("hostUrl", "http://host.example/").commit();
        launch();
        assertEquals("http://host.example/", web().getLastLoadedUrl());
        launch(new Intent(context, BrowerseActivity.class)
                .putExtra("data1", "http://pushed.example/").putExtra("pushId", 7));
        assertEquals("http://pushed.example/", web().getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").stream().anyMatch(log -> log.msg.contains(
                "splashAdClick") && log.msg.contains("adUrl=http://pushed.example/") && log.msg.contains("pushId=7")));
    }

    @Test
    public void titleShowsInToolbarAndProgressBarHidesAbove60() {
        launch();
        chrome().onReceivedTitle(activity.webView, "Page title");
        assertEquals("Page title", ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
        View progress = activity.findViewById(R.id.loading_progress);
        // 60 is the last value that keeps the bar visible; 61 hides it.
        chrome().onProgressChanged(activity.webView, 60);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome().onProgressChanged(activity.webView, 61);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullReloadsOnlyAtTopAndFinishedPageStopsSpinner() {
        // The spinner tells the refresh listener only when its animation is drawn to the end.
        ShadowView.setUseRealDrawTraversals(true);
        launch();
        // The first load starts with the spinner on.
        assertTrue(activity.swipeRefresh.isRefreshing());
        web().getWebViewClient().onPageFinished(activity.webView, "http://www.homepage.example");
        idle();
        assertFalse(activity.swipeRefresh.isRefreshing());
        drag(activity.swipeRefresh, 50, 450);
        // A pull at the top reloads once and leaves the spinner running until the next finished
        // page.
        assertEquals(1, web().getReloadInvocations());
        assertTrue(activity.swipeRefresh.isRefreshing());
        web().getWebViewClient().onPageFinished(activity.webView, "http://www.homepage.example");
        idle();
        // With the page scrolled 100 px down, the same pull is not taken as a refresh, so the
        // count stays at 1.
        activity.webView.scrollTo(0, 100);
        drag(activity.swipeRefresh, 50, 450);
        assertEquals(1, web().getReloadInvocations());
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void loadErrorShowsRetryAndTapReloads() {
        launch();
        // A host lookup failure on the main frame.
        web().getWebViewClient().onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "failed", "http://www.homepage.example");
        idle();
        View retry = activity.findViewById(R.id.retry_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(activity.swipeRefresh.isRefreshing());
        // Tapping retry hides it and reloads exactly once.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void backStepsThroughHistoryThenExitsOnSecondPress() {
        launch();
        web().pushEntryToHistory("http://a.example/");
        web().pushEntryToHistory("http://b.example/");
        web().pushEntryToHistory("http://c.example/");
        // The toolbar's home item steps back like the back key, from c to b.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("http://b.example/", activity.webView.getUrl());
        activity.onBackPressed();
        assertEquals("http://a.example/", activity.webView.getUrl());
        // At the start of history the first press only shows the again-exit toast; the second
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(context.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private AlertDialog longPress(int type, String extra) {
        launch();
        // The hit test decides what the long press means; extra carries the image or link url.
        web().setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        web().getOnLongClickListener().onLongClick(activity.webView);
        // The web engine answers requestFocusNodeHref: the node has no href of its own.
        Handler hrefHandler = ReflectionHelpers.getField(activity, "hrefHandler");
        // With no url in the message, any dialog has to be built from the hit test result.
        hrefHandler.obtainMessage().sendToTarget();
        idle();
        // Null when nothing was shown, as for a link.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void longPressOnImageOpensDialogAndOnLinkNothing() {
        assertNull(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://link.example/"));
        AlertDialog dialog = longPress(WebView.HitTestResult.IMAGE_TYPE, "http://img.example/a.png");
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("img.example/a.png", title.getText().toString());
    }

    @Test
    public void imageDialogDownloadsOrOpensTheImage() {
        AlertDialog dialog = longPress(WebView.HitTestResult.IMAGE_TYPE, "http://img.example/a.png");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Positive queues exactly one download of the image url, saved as its last path segment
        // under Download.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("http://img.example/a.png"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/a.png"));
        // Negative loads the image url into the page instead.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("http://img.example/a.png", web().getLastLoadedUrl());
    }

    @Test
    public void fileChooserDeliversPickedFileCancelAndResultAfterRecreation() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.example";
        cameraApp.activityInfo.name = "Camera";
        // Registering a camera app makes the chooser offer a capture intent next to the file
        // picker.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        launch();
        List<Uri[]> picked = new ArrayList<>();
        chrome().onShowFileChooser(activity.webView, picked::add, null);
        ShadowActivity.IntentForResult chooser =
                shadowOf(activity).getNextStartedActivityForResult();
        // The chooser wraps GET_CONTENT and is started with request code 1, which the recreation
        // step reuses below.
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent offered = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, offered.getAction());
        // The capture intent points EXTRA_OUTPUT at a new .jpg file.
        assertTrue(offered.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".jpg"));
        Uri file = Uri.parse("content://files.example/1");
        shadowOf(activity).receiveResult(chooser.intent, BrowerseActivity.RESULT_OK, new Intent().setData(file));
        // A picked file arrives as a one-element array.
        assertArrayEquals(new Uri[]{file}, picked.get(0));

        chrome().onShowFileChooser(activity.webView, picked::add, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                BrowerseActivity.RESULT_CANCELED, null);
        // Cancelling answers the callback with null rather than leaving it pending.
        assertNull(picked.get(1));

        chrome().onShowFileChooser(activity.webView, picked::add, null);
        // The third chooser is left open across a recreation, and its result is then delivered to
        // the new activity under the same request code.
        activity = controller.recreate().get();
        shadowOf(activity).callOnActivityResult(1, BrowerseActivity.RESULT_OK, new Intent().setData(file));
        // The kept result is handed to the next file chooser the page opens.
        chrome().onShowFileChooser(activity.webView, picked::add, null);
        assertArrayEquals(new Uri[]{file}, picked.get(2));
    }

    @Test
    public void fullScreenVideoCoversWindowAndRestoresOrientation() {
        launch();
        // The orientation set before full screen is the one restored on exit.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout video = new FrameLayout(activity);
        VideoView videoView = new VideoView(activity);
        videoView.setFocusableInTouchMode(true);
        video.addView(videoView);
        // Its completion listener is fired below to end full screen.
        videoView.requestFocus();
        int[] hidden = new int[2];
        chrome().onShowCustomView(video, () -> hidden[0]++);
        idle();
        View decor = activity.getWindow().getDecorView();
        // The custom view fills the whole decor view.
        assertEquals(decor.getWidth(), video.getWidth());
        assertEquals(decor.getHeight(), video.getHeight());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A second custom view while one is showing is refused: its hide callback runs once
        // straight away.
        chrome().onShowCustomView(new FrameLayout(activity), () -> hidden[1]++);
        assertEquals(1, hidden[1]);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Finishing playback removes the custom view, restores portrait and shows the WebView
        // again.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertFalse(video.isAttachedToWindow());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void newWindowLoadsInSameWebView() {
        launch();
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The chrome client claims the request and puts a separate WebView into the transport.
        assertTrue(chrome().onCreateWindow(activity.webView, false, true, message));
        WebView popup = transport.getWebView();
        assertNotSame(activity.webView, popup);
        // The popup's client keeps the url from loading in the popup and sends it to the main
        // WebView instead.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "http://popup.example/"));
        assertEquals("http://popup.example/", web().getLastLoadedUrl());
    }

    @Test
    public void recreationKeepsHistoryAndLifecycleReachesWebView() {
        launch();
        web().pushEntryToHistory("http://a.example/");
        web().pushEntryToHistory("http://b.example/");
        controller.pause();
        // Pause and resume of the activity reach the WebView.
        assertTrue(web().wasOnPauseCalled());
        controller.resume();
        assertTrue(web().wasOnResumeCalled());
        activity = controller.recreate().get();
        // Recreation keeps the back history and the last page, b.
        assertTrue(activity.webView.canGoBack());
        assertEquals("http://b.example/", web().getLastLoadedUrl());
        controller.pause().stop().destroy();
        // Destroying the activity destroys the WebView.
        assertTrue(web().wasDestroyCalled());
    }

    @Test
    public void backButtonDragsSavesPlaceAndTapStepsBack() {
        launch();
        View button = activity.findViewById(R.id.bt_back);
        float x = button.getX();
        float y = button.getY();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // The first move, 100 px up, passes the touch slop; the view ends at the drag's total
        // offset of 50 left and 200 up.
        touch(button, MotionEvent.ACTION_MOVE, 10, -90);
        touch(button, MotionEvent.ACTION_MOVE, -40, -190);
        touch(button, MotionEvent.ACTION_UP, -40, -190);
        assertEquals(x - 50, button.getX(), 0.5);
        assertEquals(y - 200, button.getY(), 0.5);
        // A fresh launch places the button at the saved point.
        launch();
        button = activity.findViewById(R.id.bt_back);
        assertEquals(x - 50, button.getX(), 0.5);
        assertEquals(y - 200, button.getY(), 0.5);

        web().pushEntryToHistory("http://a.example/");
        web().pushEntryToHistory("http://b.example/");
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // Down and up with no move in between is a tap, which steps history back from b to a.
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertEquals("http://a.example/", activity.webView.getUrl());
    }

    @Test
    public void guideShowsOnlyWhenAskedAndTapHidesIt() {
        // The guide stays hidden unless the data2 extra is true.
        assertEquals(View.GONE, launch().findViewById(R.id.iv_guide).getVisibility());
        View guide = launch(new Intent(context, BrowerseActivity.class).putExtra("data2", true))
                .findViewById(R.id.iv_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void shareSendsTitleAndUrlAndNothingWithoutTitle() {
        launch();
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.share, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title and url joined by one space.
        assertEquals(activity.webView.getTitle() + " " + activity.webView.getUrl(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // An empty title starts no share at all.
        BrowerseActivity.shareText(activity, "", "http://a.example/");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
