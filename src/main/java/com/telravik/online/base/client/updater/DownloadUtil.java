package com.telravik.online.base.client.updater;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file at a time into a folder under external storage. The listener is called on
 * OkHttp's thread; a stopped download reports nothing.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private Call call;

    public static DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * Starts downloading url into saveDir (relative to external storage) as fileName, stopping the
     * download that runs. The file gets its name only once complete, so a partial file is never
     * taken for the whole one.
     */
    public void download(String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        stop();
        Request request = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    listener.onDownloadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = null;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    File file = new File(isExistDir(saveDir), fileName);
                    part = new File(file.getPath() + ".part");
                    long total = body.contentLength();
                    long sum = 0;
                    int progress = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(part)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress goes out once per whole percent.
                            if (total > 0 && (int) (sum * 100 / total) != progress) {
                                progress = (int) (sum * 100 / total);
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("rename " + part);
                    }
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    // A stopped download leaves the part file alone: the next one may be writing it.
                    if (!call.isCanceled()) {
                        if (part != null) {
                            part.delete();
                        }
                        listener.onDownloadFailed();
                    }
                }
            }
        });
    }

    /**
     * Cancels the running download, if any.
     */
    public void stop() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Creates saveDir under external storage when missing and returns its absolute path.
     */
    public String isExistDir(String saveDir) throws IOException {
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.isDirectory() && !downloadFile.mkdirs()) {
            throw new IOException("cannot create " + downloadFile);
        }
        return downloadFile.getAbsolutePath();
    }

    public interface OnDownloadListener {
        /**
         * The file is complete at path.
         */
        void onDownloadSuccess(String path);

        /**
         * progress is the percent done.
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
