// Stand-in for cn.bertsir.zbar.QrManager (the app's zbar build, not served). The camera is a device:
// startScan opens no camera screen but waits for frames, which come in through onCameraFrame; the
// first QR code read from a frame (with ZXing, QRUtils) is the scan result.
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

import java.util.List;

public class QrManager {
    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);

        /** The album button of the scanner screen was tapped. */
        void openAlbum();
    }

    private static final QrManager INSTANCE = new QrManager();
    private QrConfig config = new QrConfig.Builder().create();
    private OnScanResultCallback callback;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.callback = callback;
    }

    /** A camera frame; returns whether a QR code was read from it. A scan without looperScan then ends. */
    public boolean onCameraFrame(Bitmap frame) {
        OnScanResultCallback scanCallback = callback;
        if (scanCallback == null) {
            return false;
        }
        List<ShowQrCodeInfo> codes = QRUtils.getInstance().backPicQrCodeInfo(frame);
        if (codes.isEmpty()) {
            return false;
        }
        if (!config.looperScan) {
            callback = null;
        }
        scanCallback.onScanSuccess(new ScanResult(codes.get(0).getQrCodeData()));
        return true;
    }
}
