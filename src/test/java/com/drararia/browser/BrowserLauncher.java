/*
 * Runs the app's browser activity inside Robolectric as one test, steered by system properties. It
 * optionally seeds a host url into preferences, then starts the activity with url and guide
 * extras. Finally it reports what the WebView and toolbar got and renders the window to a file.
 */
package com.drararia.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: mvn test -Dtest=BrowserLauncher
 * [-DhostUrl=...] [-Durl=...] [-Dguide=true]. Prints the url the WebView was asked to load and
 * the toolbar's title, and saves the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written to the "analytics_config" file that AnalyticsConfig.getString reads. commit()
        // finishes before the activity is built, so reads during startup find it.
        if (System.getProperty("hostUrl") != null) {
            context.getSharedPreferences("analytics_config", Context.MODE_PRIVATE).edit()
                    .putString("hostUrl", System.getProperty("hostUrl")).commit();
        }
        // Boolean.getBoolean is true only when the guide property equals "true", ignoring case.
        Intent intent = new Intent(context, BrowerseActivity.class)
                .putExtra(BrowerseActivity.urlExtraKey, System.getProperty("url"))
                .putExtra(BrowerseActivity.guideExtraKey, Boolean.getBoolean("guide"));
        // setup() takes the activity through create, start, resume and visible before get()
        // returns it.
        BrowerseActivity activity = Robolectric.buildActivity(BrowerseActivity.class, intent).setup().get();
        System.out.println("Loaded url: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Toolbar title: " + activity.getSupportActionBar().getTitle());
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws if the laid-out decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
    }
}
