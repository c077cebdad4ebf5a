/*
 * Displays a code image decoded from a Base64 string, with a close icon that dismisses the dialog.
 * setQrCodeBitMap uses the image view found in onCreate, so the dialog must be created before it
 * is called.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrevex.lib.toolboxlibrary.BitmapUtils;
import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.qhapp.R;

public class AppShowQrCodeDialog extends BaseDialog {
    private ImageView dialogCodeCloseIv;
    private ImageView dialogShowCodeIv;

    public AppShowQrCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_member_code_layout);
        initView();
    }

    private void initView() {
        dialogCodeCloseIv = (ImageView) findViewById(R.id.dialog_code_close_iv);
        dialogShowCodeIv = (ImageView) findViewById(R.id.dialog_show_code_iv);
        dialogCodeCloseIv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The decoded bitmap replaces whatever the image view showed before.
     */
    public void setQrCodeBitMap (String bitmapCode) {
        Bitmap codeBitmap = BitmapUtils.base64ToBitmap(bitmapCode);
        dialogShowCodeIv.setImageBitmap(codeBitmap);
    }
}
