/*
 * Pop-up that shows an amount of growth value gained. Its layout is inflated in onCreate, and a
 * tap on dialog_integral_tv dismisses it.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.lib.view.AppNoDoubleClick;
import com.dalrevex.qhapp.R;

public class IntegralDialog extends BaseDialog {
   private ImageView goldBgIv;
   private TextView goldHintTv,addIntegralTv,dialogIntegralTv;

    public IntegralDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_integral_layout);
        initView();
    }

    void initView(){
        goldBgIv = findViewById(R.id.gold_bg_iv);
        goldHintTv = findViewById(R.id.gold_hint_tv);
        addIntegralTv = findViewById(R.id.add_integral_tv);
        dialogIntegralTv = findViewById(R.id.dialog_integral_tv);
        dialogIntegralTv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * show() must come first, because it runs onCreate on the first show, and that binds
     * addIntegralTv. For an integral of "20" the text becomes "+20 成长值".
     */
    public void customShow(String integral) {
        show();
        addIntegralTv.setText("+" + integral + " 成长值");
    }
}
