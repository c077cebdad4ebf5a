// Stand-in for cn.bertsir.zbar.Qr.ScanResult (zbar scanner library, not served): the text of a scanned code.
package cn.bertsir.zbar.Qr;

public class ScanResult {
    private final String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
