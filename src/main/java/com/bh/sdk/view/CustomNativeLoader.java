/*
 * An empty public class with no fields or methods.
 */
package com.bh.sdk.view;

public class CustomNativeLoader {
}
