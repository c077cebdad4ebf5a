/*
 * Shows a download progress dialog with a bar, a percentage label and a hint title passed to the
 * constructor. onCreate inflates the layout, and initView resets both progress views to 0 and
 * sizes the content layout. setTip then pushes each new value into the bar and the label. setTip
 * uses views found in onCreate, so it may only be called after the dialog has been created.
 */
package com.dalrevex.qhapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.qhapp.R;

public class ApkDownloadDialog    extends  BaseDialog {
    private ProgressBar pro_state;
    private TextView tv_state;
    /**
     * The constructor always overwrites this default, even when it is given null.
     */
    private String hintTitle="正在下载新版本";
    private TextView show_progress_hint_tv;
    private View dialog_download_layout;
    public ApkDownloadDialog(Context context ,  String hintTitle ) {
        super(context );
        this.hintTitle=hintTitle;
    }

    /**
     * The same number goes to both views: setTip(42) sets the bar to 42 and shows "已下载42%". The
     * bar's maximum comes from the layout, and the label does not scale the value.
     */
    public void setTip(int progress){
        pro_state.setProgress(progress);
        tv_state.setText("已下载"+progress+"%" );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_app_layout);
        initView() ;
    }

    private void initView() {
        pro_state = (ProgressBar) findViewById(R.id.pro_state);
        tv_state = (TextView) findViewById(R.id.tv_state);
        show_progress_hint_tv = (TextView) findViewById(R.id.show_progress_hint_tv);
        dialog_download_layout = findViewById(R.id.dialog_download_layout);
        pro_state.setProgress(0);
        tv_state.setText("已下载"+0+"%" );
        show_progress_hint_tv.setText(hintTitle);

        ViewGroup.LayoutParams layoutParams = dialog_download_layout.getLayoutParams();
        // The width is the window width times the inherited widthSize, rounded to the nearest
        // pixel, so 1080 px at 0.7 gives 756.5, which becomes 756. The cast requires the context
        // to be an Activity.
        layoutParams.width = (int) ( PhoneWindowsUtils.getWindowsWidth((Activity) context)*widthSize+0.5);
        dialog_download_layout.setLayoutParams(layoutParams);
    }

}
