package com.bh.sdk.device;

import android.content.Context;

/**
 * 资源工具
 */
public final class ResourceUtil {

    /**
     * 通过资源名获取layout id
     *
     * @param context 上下文
     * @param resName 资源名
     * @return int
     */
    public static int getLayoutId(Context context, String resName) {
        // getIdentifier returns 0 when no layout of that name exists in the host package, so
        // callers must check for 0.
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    /**
     * 通过资源名获取id
     *
     * @param context 上下文
     * @param resName 资源名
     * @return int
     */
    public static int getId(Context context, String resName) {
        // Returns 0 when the name is unknown; that value cannot be used as a view id.
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }

    /**
     * 通过资源名获取drawable id
     *
     * @param context 上下文
     * @param resName 资源名
     * @return int
     */
    public static int getDrawableId(Context context, String resName) {
        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * 通过资源名获取字符串
     *
     * @param context 上下文
     * @param resName 资源名
     * @return 字符串，失败时为空串
     */
    public static String getString(Context context, String resName) {
        String text = "";
        // An unknown name gives id 0, and getString then throws, so the catch returns the empty
        // string.
        try {
            int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
            text = context.getString(id);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return text;
    }
}
