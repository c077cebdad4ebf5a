/*
 * Downloads a file with FileDownloader and, when built with a non-empty title, shows an
 * ApkDownloadDialog whose tip carries the percent done. downFile and downloadApk each build a
 * target path, store it in downloadFilePath and call startDownLoad. startDownLoad starts a task
 * with the shared fileDownloadListener. The listener updates the dialog and fileSize as progress
 * arrives, and closes the dialog on completion or error. On completion it calls the
 * OnDownloadFinish, so setOnDownloadFinish must be called before any download completes. The
 * getters read back the path and size those calls leave.
 */
package com.dalrevex.lib.toolboxlibrary;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalrevex.qhapp.dialog.ApkDownloadDialog;

public class AppFileDownload {
    private String downloadFilePath = "";
    private String Tag = "AppFileDownload";
    private int downloadId;
    private Context mContext;
    private ApkDownloadDialog alert;

    public AppFileDownload(Context mContext) {
        this.mContext = mContext;
        // FileDownloader must be set up before startDownLoad uses getImpl, and both constructors
        // do this.
        FileDownloader.setup(mContext);
    }

    public AppFileDownload(Context mContext, String title) {
        this.mContext = mContext;
        // A dialog is made only for a non-empty title. Otherwise alert stays null and every dialog
        // update below is skipped.
        if (!StringUtils.isStringToNUll(title)) {
            alert = new ApkDownloadDialog(mContext, title);
        }
        FileDownloader.setup(mContext);
    }

    public void downFile(String fileUrl, String fileName) {
        String mFileName;
        if (StringUtils.isStringToNUll(fileName)) {
            // With no name given, the name is the URL's last path segment, for example
            // ".../files/app.apk" gives "app.apk". A URL with no "/" gives index −1 + 1 = 0, so
            // the whole URL becomes the name.
            mFileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        } else {
            mFileName = fileName;
        }
        downloadFilePath = FileUtils.backCacheFilePath(mContext, "download_file") + "/" + mFileName;
        LogUtil.showLog(Tag, "downFile url:" + fileUrl);
        LogUtil.showLog(Tag, "downFile downloadFilePath:" + downloadFilePath);
        startDownLoad(fileUrl, downloadFilePath);
    }

    /**
     * 下载apk，通过 fileDownloadListener 监听下载进度
     */
    public void downloadApk(String appUrl, String appName) {
        //文件名
        downloadFilePath = FileUtils.createFile(mContext) + "/" + appName + "_" + appUrl.substring(appUrl.lastIndexOf("/") + 1);
        // The name just built is appName, an underscore, then the URL's last segment. For example,
        // appName "shop" and a URL ending "/v2.apk" give "shop_v2.apk".
        LogUtil.showLog(Tag, "downloadApk url:" + appUrl);
        LogUtil.showLog(Tag, "downloadApk downloadFilePath:" + downloadFilePath);
        startDownLoad(appUrl, downloadFilePath);
    }

    private void startDownLoad(String appUrl, String filePath) {
        //启动下载
        downloadId = FileDownloader.getImpl().create(appUrl)
                .setPath(filePath)
                .setListener(fileDownloadListener)
                .start();
        // The dialog is shown after the task is queued, not when bytes start to arrive.
        LogUtil.showLog(Tag, "downloadId:" + downloadId);
        if (alert != null) {
            alert.show();//显示弹窗
        }
    }

    /**
     * Holds the last total byte count reported. It stays 0 until a progress or warn callback runs.
     */
    int fileSize = 0;

    /**
     * One listener serves every task started by this object. A second download overwrites
     * downloadFilePath and fileSize from the first.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        //等待，已经进入下载队列
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag, "pending");
        }

        //连接已经建立成功
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            LogUtil.showLog(Tag, "connected");

        }

        /**
         * 下载进度回调，更新弹窗进度并记录文件总大小
         *
         * @param soFarBytes 是下载进度
         */
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag, "progress");
            if (alert != null) {
                // The ratio is taken as a double, then scaled and cut to a whole percent. For
                // example, 1500 of 4000 bytes gives 0.375 → 37.5 → 37.
                double tipProgress = (double) soFarBytes / totalBytes;
                tipProgress = (int)(tipProgress*100);
                alert.setTip((int) tipProgress);
            }
            fileSize = totalBytes;
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            LogUtil.showLog(Tag, "blockcmplte");
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            LogUtil.showLog(Tag, "retry");
        }

        /**
         * 下载完成，关闭弹窗并通知回调
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtil.showLog(Tag, "completed");
            if (alert != null) {
                // The tip is set to 100 because the last progress callback may have reported less
                // than the full size.
                alert.setTip(100);
                alert.dismiss();
                LogUtil.showToast(mContext, "下载完成");
            }
            // Runs with or without a dialog and has no null check on the listener.
            getOnDownloadFinish().onDownloadFinish();

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag, "paused");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtil.showLog(Tag, "error");
            if (alert != null) {
                alert.dismiss();
                LogUtil.showToast(mContext, "下载失败");
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtil.showLog(Tag, "warn 已存在文件继续下载");
//            继续下载
            continueDownLoad(task);
        }
    };

    /**
     * 文件已存在
     */
    private void continueDownLoad(BaseDownloadTask task) {
        // Polls the task in a loop with no pause, so the calling thread stays here until the two
        // small-file byte counts match. When they already match, it returns at once.
        while (task.getSmallFileSoFarBytes() != task.getSmallFileTotalBytes()) {
            // Here the multiplication comes after the division. For example, 300 of 1200 gives
            // 0.25 × 100 = 25.0, which is cut to 25 for the tip.
            double tipProgress = (double) task.getSmallFileSoFarBytes() / task.getSmallFileTotalBytes()* 100;

            if (alert != null) {
                alert.setTip((int) tipProgress);
            }
            fileSize = task.getSmallFileTotalBytes();
        }


    }

    /**
     * Returns the path from the latest downFile or downloadApk call, or "" before either has run.
     */
    public String getDownLoadFilePath() {
        return downloadFilePath;
    }

    /**
     * Returns 0 until a progress or warn callback has stored a total.
     */
    public int getDownLoadFileSize() {
        LogUtil.showLog("fileSize", fileSize);
        return fileSize;
    }

    OnDownloadFinish onDownloadFinish;

    private OnDownloadFinish getOnDownloadFinish() {
        return onDownloadFinish;
    }

    public void setOnDownloadFinish(OnDownloadFinish onDownloadFinish) {
        this.onDownloadFinish = onDownloadFinish;
    }

    public interface OnDownloadFinish {
        void onDownloadFinish();
    }
}
