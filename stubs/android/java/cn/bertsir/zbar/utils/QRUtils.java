// Stand-in for cn.bertsir.zbar.utils.QRUtils (the app's zbar build, not served): reads every QR code in
// a picture with ZXing core.
package cn.bertsir.zbar.utils;

import android.graphics.Bitmap;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRUtils {
    private static final QRUtils INSTANCE = new QRUtils();

    public static QRUtils getInstance() {
        return INSTANCE;
    }

    /** The QR codes in the picture (none: an empty list), each with the box its finder patterns span. */
    public List<ShowQrCodeInfo> backPicQrCodeInfo(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Result[] results;
        try {
            results = new QRCodeMultiReader().decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            return new ArrayList<>();
        }
        List<ShowQrCodeInfo> codes = new ArrayList<>();
        for (Result result : results) {
            float minX = Float.MAX_VALUE, maxX = 0, minY = Float.MAX_VALUE, maxY = 0;
            for (ResultPoint point : result.getResultPoints()) {
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
            codes.add(new ShowQrCodeInfo(result.getText(), minX, maxX, minY, maxY));
        }
        return codes;
    }
}
