package com.bh.sdk.model;

/**
 * Arguments arrive untyped, so each implementation must check count and cast each element itself.
 */
@FunctionalInterface
public interface VarargsCallBack {
    /**
     * 可变参数回调
     *
     * @param args 可变长度参数列表
     */
    void onEvent(Object... args);
}
