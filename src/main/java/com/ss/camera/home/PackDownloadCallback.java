/*
 * Reports an OkGo download of a pack's zip in the dialog's text and bar, then handles the result.
 * FileCallback writes the file to saveDir/zipName, and zipFile keeps that same path so it can be
 * removed afterwards. onSuccess unpacks, sets downloadKey, reports completion and broadcasts
 * update_status, while onError and a failed unpack both end in fail, which toasts and closes the
 * fragment's shared downloadDialog.
 */
package com.ss.camera.home;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.ss.camera.UI.NumberProgressBar;
import com.utanyk.butter.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a pack's zip for the download dialog: shows the progress, unpacks the zip so that
 * unzipDir/folder holds the pack, marks the pack downloaded and refreshes the home page's badges.
 * A failed download or unpack says so and leaves no partial files behind.
 */
class PackDownloadCallback extends FileCallback {
    private final HomeFragment fragment;
    private final File zipFile;
    private final File unzipDir;
    private final String folder;
    private final String downloadKey;
    private final TextView contentText;
    private final NumberProgressBar progressBar;

    /** downloadKey: the preference that marks this pack downloaded. */
    PackDownloadCallback(HomeFragment fragment, String saveDir, String zipName, String unzipDir, String folder,
                         String downloadKey, TextView contentText, NumberProgressBar progressBar) {
        super(saveDir, zipName);
        this.fragment = fragment;
        this.zipFile = new File(saveDir, zipName);
        this.unzipDir = new File(unzipDir);
        this.folder = folder;
        this.downloadKey = downloadKey;
        this.contentText = contentText;
        this.progressBar = progressBar;
    }

    @Override
    public void downloadProgress(Progress progress) {
        // fraction runs from 0 to 1: 0.456 gives 45.6, rounded to 46, and the bar and the
        // formatted text both show 46.
        int percent = Math.round(progress.fraction * 100);
        progressBar.setProgress(percent);
        contentText.setText(contentText.getContext().getString(R.string.home_downloading_percent, percent));
    }

    @Override
    public void onSuccess(Response<File> response) {
        Context context = contentText.getContext();
        try {
            // An IOException from opening, reading or writing the archive lands in the catch, so
            // downloadKey is set only after every entry is written.
            unzip();
        } catch (IOException e) {
            e.printStackTrace();
            // Only unzipDir/folder is removed, the folder unzip writes into, so other packs in
            // unzipDir stay.
            deleteTree(new File(unzipDir, folder));
            fail(context);
            return;
        } finally {
            // Runs on both paths, the early return included, so the zip never stays in saveDir
            // once handled.
            zipFile.delete();
        }
        // apply updates the in-memory preferences at once, so receivers of the broadcast below
        // already read true.
        fragment.preferencesEditor.putBoolean(downloadKey, true).apply();
        progressBar.setProgress(100);
        contentText.setText(R.string.home_download_completed);
        context.sendBroadcast(new Intent("update_status"));
        // With an ad in the dialog the user closes it; otherwise it goes away on its own.
        if (!fragment.adShown) {
            fragment.downloadDialog.dismiss();
        }
    }

    @Override
    public void onError(Response<File> response) {
        // Removes whatever part of the zip was written; nothing has been unpacked at this point.
        zipFile.delete();
        fail(contentText.getContext());
    }

    private void fail(Context context) {
        Toast.makeText(context, R.string.home_download_failed, Toast.LENGTH_SHORT).show();
        fragment.downloadDialog.dismiss();
    }

    /**
     * An archive whose entries all sit under folder/ is unpacked into unzipDir as it is; a flat
     * one is unpacked into unzipDir/folder.
     */
    private void unzip() throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            // A single entry outside folder/ makes the archive flat. With folder star, the entries
            // star/ and star/a.png are rooted and give unzipDir/star/a.png, and a lone a.png gives
            // the same path. An archive with no entries counts as rooted.
            boolean rooted = true;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                if (!e.nextElement().getName().startsWith(folder + "/")) {
                    rooted = false;
                }
            }
            File dest = rooted ? unzipDir : new File(unzipDir, folder);
            // Created in both cases, so unzipDir/folder exists even for an empty archive.
            new File(unzipDir, folder).mkdirs();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An archive need not list a directory entry before its files, so each file's
                // parent is created here.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void deleteTree(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion;
        // children go first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
