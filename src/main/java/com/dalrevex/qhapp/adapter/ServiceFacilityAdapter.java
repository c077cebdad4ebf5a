/*
 * Shows service facilities as rows with an icon and a name in a list widget. Each row's icon is
 * loaded from the network host joined with the item's relative icon path.
 */
package com.dalrevex.qhapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.lib.view.ImageViewUtils;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.bean.SiteDetailsInfo;
import com.dalrevex.qhapp.network.NetworkConfig;

import java.util.List;

public class ServiceFacilityAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and not copied, so changes made through the caller's list
     * appear once the widget asks for views again.
     */
    List<SiteDetailsInfo.ServiceFacilityListBean> serviceFacilityList;

    public ServiceFacilityAdapter(Context context, List<SiteDetailsInfo.ServiceFacilityListBean> serviceFacilityList) {
        this.context = context;
        this.serviceFacilityList = serviceFacilityList;
    }

    @Override
    public int getCount() {
        return serviceFacilityList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceFacilityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id doesn't follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used, so each call inflates a new row rather than reusing a
        // scrolled-off one.
        View view = View.inflate(context, R.layout.item_site_type_layout, null);
        ImageView imageView = view.findViewById(R.id.item_site_type_logo_iv);
        TextView textView = view.findViewById(R.id.item_site_type_name_tv);

        SiteDetailsInfo.ServiceFacilityListBean serviceFacilityListBean =serviceFacilityList.get(position);

        // An item with an empty icon URL keeps the layout's default icon; the name is always set.
        if(!StringUtils.isStringToNUll(serviceFacilityListBean.getIconUrl())){
            // The address is a plain concatenation of host and path, so the bean's icon path must
            // start where the host string ends.
            ImageViewUtils.getInstance().showUrlImg(context, NetworkConfig.getHost()+serviceFacilityListBean.getIconUrl(), imageView);
        }
        textView.setText(serviceFacilityListBean.getName());
        return view;
    }

}
