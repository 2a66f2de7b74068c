/*
 * Unpacks the zip at zipPath under destDir on an AsyncTask pool thread, making directory entries
 * and each file's parent folder as it goes. It then calls the OnCompleted listener on the main
 * thread. A failure to read or write is wrapped with the zip's name and ends in onBackgroundError,
 * which only logs it, so the listener isn't called then. The listener is read once, in
 * onPostExecute, so it must be set before the work ends.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.cpp.async.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a downloaded zip, folders too, into a folder off the main thread, then tells its listener.
 */
public class AsyncExtractor extends AsyncTask<Void, Void, Void> {

    public interface OnCompleted {
        void onComplete();
    }

    private final String zipPath;
    private final String destDir;
    private final String zipName;
    private OnCompleted onCompleted;

    public AsyncExtractor(String zipPath, String destDir, Context context, String zipName) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.zipName = zipName;
    }

    public void setOnCompletedListner(OnCompleted onCompleted) {
        this.onCompleted = onCompleted;
    }

    @Override
    protected Void doInBackground(Void unused) {
        // One 10 KB buffer serves every entry in turn.
        byte[] buffer = new byte[10240];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here as well, since a zip may list a file without a
                // folder entry before it.
                target.getParentFile().mkdirs();
                try (OutputStream output = new FileOutputStream(target)) {
                    int count;
                    // zip.read returns -1 at the end of the current entry, not of the whole
                    // archive, so each file gets only its own bytes.
                    while ((count = zip.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            // The wrap keeps doInBackground free of a throws clause; AsyncTask catches it as an
            // Exception and hands it to onBackgroundError.
            throw new RuntimeException("Can't extract " + zipName, e);
        }
        return null;
    }

    @Override
    protected void onBackgroundError(Exception e) {
        Log.e("AsyncExtractor", "extracting " + zipName + " failed", e);
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (onCompleted != null) {
            onCompleted.onComplete();
        }
    }
}
