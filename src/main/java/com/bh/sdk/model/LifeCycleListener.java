package com.bh.sdk.model;

/**
 * 生命周期监听器
 */

public interface LifeCycleListener {

    /**
     * 宿主Fragment onStart时调用
     */
    void onStart();

    /**
     * 宿主Fragment onPause时调用
     */
    void onPause();
}
