/*
 * Lists strings as tappable rows and reports the tapped row's position, or -1 for the close view,
 * to the listener set from the Builder. build() passes the Builder to the private constructor,
 * which copies its values and clamps the alpha. onCreate then inflates the layout, attaches the
 * adapter and styles the close view. The adapter reads the dialog's list and flags directly, and
 * it picks each row's background by the row's place in the list.
 */
package com.dalrevex.qhapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.ListUtils;
import com.dalrevex.qhapp.R;

import java.util.List;

public class VerticalListDialog extends BaseDialog {
    private ListView dialogHaveListView;
    private TextView dialogTitleTv;
    private List<String> list;
    private VerticalListDialogAdapter dialogAdapter;
    private View closeDialogView;
    private boolean showChooseIv = false;
    private boolean showDialogTitle = false;
    /**
     * Background resource for the close view, whose drawable then gets defaultAlpha.
     */
    private int defaultBgRes;
    private int defaultAlpha;

    private VerticalListDialog(Context context, Builder builder) {
        super(context);
        this.list = builder.list;
        this.setOnClickDialog(builder.infoDialogListener);
        this.defaultBgRes = builder.defaultBgRes;
        this.defaultAlpha = builder.defaultAlpha;
        // Clamped to 0..255, the range Drawable.setAlpha takes: 300 becomes 255 and -5 becomes 0.
        if (defaultAlpha > 255) {
            defaultAlpha = 255;
        } else if (defaultAlpha < 0) {
            defaultAlpha = 0;
        }
        this.showChooseIv = builder.showChooseIv;
        this.showDialogTitle = builder.showDialogTitle;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_have_list_layout);
        initView();
    }

    private void initView() {
        closeDialogView = findViewById(R.id.close_dialog_tv);
        dialogHaveListView = findViewById(R.id.dialog_have_listview);
        dialogAdapter = new VerticalListDialogAdapter();
        dialogHaveListView.setAdapter(dialogAdapter);
        closeDialogView.setOnClickListener(v -> {
            getOnClickDialog().onDialogItemClicked(-1);
        });
        dialogTitleTv = findViewById(R.id.dialog_title_tv);
        // Only the title's visibility is set here; no title text is assigned.
        dialogTitleTv.setVisibility(showDialogTitle ? View.VISIBLE : View.GONE);
        closeDialogView.setBackgroundResource(defaultBgRes);
        closeDialogView.getBackground().setAlpha(defaultAlpha);
    }


    class VerticalListDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ListUtils.backArrayListSize(list);
        }

        @Override
        public Object getItem(int position) {
            return ListUtils.getDataFormPosition(list, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call; recycled views are not reused
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_ver_dialog, parent, false);
            viewHolder.choose_bt = view.findViewById(R.id.choose_bt);
            viewHolder.choose_iv = view.findViewById(R.id.choose_iv);
            viewHolder.choose_view = view.findViewById(R.id.choose_view);

            // A single row uses the bottom background when a title is shown, and
            // dialog_choose_list_item_bg otherwise. With several rows only the last one gets the
            // bottom background: for three items, positions 0 and 1 get dialog_item_bg and
            // position 2 gets dialog_bottom_item_bg.
            if (list.size() == 1) {
                viewHolder.choose_view.setBackgroundResource(showDialogTitle ? R.drawable.dialog_bottom_item_bg : R.drawable.dialog_choose_list_item_bg);
            } else {
                if (position != list.size() - 1) {
                    viewHolder.choose_view.setBackgroundResource(R.drawable.dialog_item_bg);
                } else {
                    viewHolder.choose_view.setBackgroundResource(R.drawable.dialog_bottom_item_bg);
                }
            }

            viewHolder.choose_bt.setText(list.get(position));
            // With the choose icon shown, the text is left-aligned beside it; otherwise the text
            // is centred.
            viewHolder.choose_iv.setVisibility(showChooseIv ? View.VISIBLE : View.GONE);
            if (showChooseIv)
                viewHolder.choose_bt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else viewHolder.choose_bt.setGravity(Gravity.CENTER);
            // The reported index is the row position, so it matches the list passed to setList.
            view.setOnClickListener(v -> getOnClickDialog().onDialogItemClicked(position));
            return view;
        }
    }

    /**
     * Holds a row's views only while getView fills them; it is never attached to the row as a tag.
     */
    static class ViewHolder {
        TextView choose_bt;
        ImageView choose_iv;
        View choose_view;
    }

    public static class Builder {
        private List<String> list;
        private InfoDialogListener infoDialogListener;
        /**
         * Defaults are dialog_choose_list_item_bg at full alpha, with no choose icon and no title.
         */
        private int defaultBgRes = R.drawable.dialog_choose_list_item_bg;
        private int defaultAlpha = 255;
        private boolean showChooseIv = false;
        private boolean showDialogTitle = false;

        public Builder setList(List<String> list) {
            this.list = list;
            return this;
        }

        public Builder setInfoDialogListener(InfoDialogListener infoDialogListener) {
            this.infoDialogListener = infoDialogListener;
            return this;
        }

        public Builder setDefaultBgRes(int res) {
            defaultBgRes = res;
            return this;
        }

        /**
         * Any int is accepted here; the dialog constructor clamps it.
         */
        public Builder setDefaultAlpha(int alpha) {
            defaultAlpha = alpha;
            return this;
        }

        public Builder setShowChooseIv(boolean isShow) {
            showChooseIv = isShow;
            return this;
        }

        public Builder setShowDialogTitle(boolean showDialogTitle) {
            this.showDialogTitle = showDialogTitle;
            return this;
        }

        /**
         * Each call makes a new dialog from the Builder's current values; the list is shared by
         * reference, not copied.
         */
        public VerticalListDialog build(Context context) {
            return new VerticalListDialog(context, this);
        }
    }
}
