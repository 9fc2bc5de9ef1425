/*
 * Handles both buttons of the image dialog for one image url. The positive button queues a
 * DownloadManager request that saves the image in the public Downloads folder under the url's last
 * path segment, and any other button loads the url in the page.
 */
package com.drararia.browser;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

/**
 * The image dialog's buttons: download saves the image under the public Downloads folder, open
 * loads it in the page.
 */
class ImageDialogListener implements DialogInterface.OnClickListener {
    private final BrowerseActivity activity;
    private final String url;

    ImageDialogListener(BrowerseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } else {
            activity.openUrl(url);
        }
    }
}
