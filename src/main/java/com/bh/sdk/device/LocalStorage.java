/*
 * Keeps string key/value pairs in the app-private SharedPreferences file "local_data":
 * putLocalData writes, getLocalData reads, and ApplyCompat picks between asynchronous apply() and
 * synchronous commit().
 */
package com.bh.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LocalStorage {
    /**
     * Null values are dropped, leaving any earlier value in place; other objects are saved as
     * their toString(), so every value reads back as a String.
     */
    public static void putLocalData(Context context, String key, Object value) {
        if (value != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("local_data", Context.MODE_PRIVATE).edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else {
                editor.putString(key, value.toString());
            }
            ApplyCompat.applyOrCommit(editor);
        }
    }

    // Uses Editor.apply() when it is available, otherwise falls back to commit()
    static final class ApplyCompat {
        /**
         * Looked up once when the class loads; null when Editor has no apply().
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
            // Reached when apply() is absent or its reflective call threw, so the edit is still
            // written.
            editor.commit();
        }
    }

    /**
     * defaultValue comes back when the key is absent.
     */
    public static String getLocalData(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("local_data", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
