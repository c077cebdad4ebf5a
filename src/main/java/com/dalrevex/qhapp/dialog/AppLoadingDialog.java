/*
 * Shows a loading indicator: onCreate inflates the layout and plays the asset appLoading.gif in
 * the image view, and setShowLoadingText replaces the label beneath it.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;

public class AppLoadingDialog  extends BaseDialog {
    private ImageView loadingIv;
    private TextView loadingTv;

    public AppLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_loading_layout);
        initView() ;
    }

    private void initView() {
        loadingIv = (ImageView) findViewById(R.id.loading_iv);
        loadingTv = (TextView) findViewById(R.id.loading_tv);
        ImageViewUtils.getInstance().showGifFromAsset(context,"appLoading.gif",loadingIv);

    }



    /**
     * Null or empty text keeps the previous label. Because loadingTv is null until onCreate, a
     * call made before the dialog is created does nothing.
     */
    public void setShowLoadingText (String textString) {
        if (!StringUtils.isStringToNUll(textString)) {
            if (loadingTv != null) {
                loadingTv.setText(textString);
            }

        }
    }
}
