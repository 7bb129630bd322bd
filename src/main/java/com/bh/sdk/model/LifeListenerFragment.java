/*
 * A Fragment that forwards its own onStart and onPause to an attached LifeCycleListener; its other
 * lifecycle callbacks only log or call the superclass.
 */
package com.bh.sdk.model;

import android.app.Fragment;
import android.os.Bundle;

import com.bh.sdk.device.Logger;

/**
 * 监听生命周期的Fragment
 */
public final class LifeListenerFragment extends Fragment {
    /**
     * Set by the caller after the fragment is created and not saved, so a fragment the system
     * recreates has none and only logs.
     */
    public LifeCycleListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("zhazha", "LifeListenerFragment onStart");
        if (listener != null)
            listener.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("zhazha", "LifeListenerFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("zhazha", "LifeListenerFragment onPause");
        if (listener != null)
            listener.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("zhazha", "LifeListenerFragment onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
