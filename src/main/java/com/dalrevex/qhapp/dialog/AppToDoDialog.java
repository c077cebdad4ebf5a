/*
 * Shows a to-do reminder on the shared hint layout, with a fixed title, the item's content as the
 * body and fixed cancel and handle buttons. The constructor takes the body from the AppToDoInfo,
 * initView sizes the layout and wires the buttons, and setTvData applies fixed texts, backgrounds
 * and colors. Both buttons dismiss the dialog before calling the listener. The right button passes
 * back the stored AppToDoInfo, which stays null if none was given.
 */
package com.dalrevex.qhapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.bean.AppToDoInfo;

public class AppToDoDialog extends BaseDialog {
    private LinearLayout have_dialog_layout;
    private TextView title_textview, body_textview;
    private Button leftButton, rightButton;
    /**
     * Nothing changes this title, so the title view is always shown.
     */
    private String title = "提示";
    /**
     * Stays empty when no AppToDoInfo is given, so the body view is then hidden.
     */
    private String body = "";
    private AppToDoInfo appToDoInfo;
    DialogClickListener dialogClickListener;


    public AppToDoDialog(Context context, AppToDoInfo appToDoInfo, DialogClickListener dialogClickListener) {
        super(context, R.style.my_dialog);
        if (appToDoInfo != null) {
            this.appToDoInfo = appToDoInfo;
            this.body = appToDoInfo.getContent();
        }
        // The listener may stay null; both click handlers check it before calling.
        if (dialogClickListener != null) {
            this.dialogClickListener = dialogClickListener;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_layout);
        initView();
    }

    private void initView() {
        have_dialog_layout = (LinearLayout) findViewById(R.id.have_dialog_layout);
        title_textview = (TextView) findViewById(R.id.title_textview);
        body_textview = (TextView) findViewById(R.id.body_textview);
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);

        leftButton.setOnClickListener(view -> {
            this.dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onLeftClicked();
            }
        });
        // The item given to the constructor is handed back, so the listener knows which to-do to
        // open.
        rightButton.setOnClickListener(view -> {
            this.dismiss();
            if (dialogClickListener != null) {
                dialogClickListener.onRightClicked(appToDoInfo);
            }
        });
        ViewGroup.LayoutParams layoutParams = have_dialog_layout.getLayoutParams();
        // The width uses the inherited widthSize, which this class never sets; the cast requires
        // the context to be an Activity.
        layoutParams.width = (int) (PhoneWindowsUtils.getWindowsWidth((Activity) context) * widthSize + 0.5);
        have_dialog_layout.setLayoutParams(layoutParams);
        setTvData();
    }

    private void setTvData() {//参数为null时，不显示
        if (title != null && !title.isEmpty()) {
            title_textview.setVisibility(View.VISIBLE);
            title_textview.setText(title);
        } else {
            title_textview.setVisibility(View.GONE);
        }

        if (body != null && !body.isEmpty()) {
            body_textview.setVisibility(View.VISIBLE);
            // Turns literal backslash-n sequences in the content into real line breaks.
            body = body.replace("\\n", "\n");
            body_textview.setText(body);
        } else {
            body_textview.setVisibility(View.GONE);
        }
        body_textview.setGravity(Gravity.CENTER);

        // The button texts, backgrounds and colors are fixed: cancel on the left and "go handle"
        // on the right. The divider lines keep whatever the layout defines.
        leftButton.setText("取消");
        leftButton.setBackgroundResource(R.drawable.left_bottom_wtite_bg);
        leftButton.setTextColor(context.getResources().getColor(R.color.color_666666));


        rightButton.setText("去处理");
        rightButton.setBackgroundResource(R.drawable.right_bottom_white_bg);
        rightButton.setTextColor(context.getResources().getColor(R.color.color_theme_app));

    }


}
