/*
 * Subclasses FileProvider with an empty public constructor, adding no behavior.
 */
package com.bh.sdk.provider;

import android.support.v4.content.FileProvider;

public class Provider extends FileProvider {
    public Provider() {
    }
}
