// Stand-in for cn.bertsir.zbar.Qr.ShowQrCodeInfo (the app's zbar build, not served): one QR code found
// in a picture, its text and its box in the picture's pixels.
package cn.bertsir.zbar.Qr;

public class ShowQrCodeInfo {
    private final String qrCodeData;
    private final float xStartLocation;
    private final float xEndLocation;
    private final float yStartLocation;
    private final float yEndLocation;

    public ShowQrCodeInfo(String qrCodeData, float xStartLocation, float xEndLocation, float yStartLocation, float yEndLocation) {
        this.qrCodeData = qrCodeData;
        this.xStartLocation = xStartLocation;
        this.xEndLocation = xEndLocation;
        this.yStartLocation = yStartLocation;
        this.yEndLocation = yEndLocation;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public float getxStartLocation() {
        return xStartLocation;
    }

    public float getxEndLocation() {
        return xEndLocation;
    }

    public float getyStartLocation() {
        return yStartLocation;
    }

    public float getyEndLocation() {
        return yEndLocation;
    }
}
