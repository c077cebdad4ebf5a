package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's Inputtips: place names from PlaceData that contain the typed
 * text (or lie in a district or city that does), at most 10, answered on the main thread with 1000.
 */
public class Inputtips {
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips(), 1000);
            }
        });
    }

    private List<Tip> tips() {
        List<Tip> tips = new ArrayList<>();
        if (query.keyword.isEmpty()) return tips;
        for (PlaceData.Place place : PlaceData.all()) {
            if (tips.size() == MAX_TIPS) break;
            boolean cityOk = !query.cityLimit || query.city.isEmpty() || place.city.contains(query.city);
            if (cityOk && (place.name + place.area()).contains(query.keyword)) {
                tips.add(new Tip(place.name, new LatLonPoint(place.latitude, place.longitude)));
            }
        }
        return tips;
    }
}
