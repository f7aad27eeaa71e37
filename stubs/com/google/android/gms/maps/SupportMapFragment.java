package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Maps fragment: a plain view in place of map tiles, and a GoogleMap handed to
 * getMapAsync's callback on the main thread after that view exists, as the real one does after
 * loading.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private boolean ready;
    private OnMapReadyCallback pending;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(map);
        } else {
            pending = callback;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE0, 0xF2, 0xF1));
        view.setTextColor(Color.rgb(0x26, 0x32, 0x38));
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        view.setPadding(0, 48, 0, 0);
        map.attach(view);
        ready = true;
        if (pending != null) {
            final OnMapReadyCallback callback = pending;
            pending = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }
        return view;
    }
}
