/*
 * Shows an ad's landing page in a WebView, for the ad whose id arrives in the adID extra. The ad's
 * slot and type come from the shared adListeners map, and the entry is removed once read. Closing,
 * either by the close button or by back when the page has no history left, finishes the activity
 * and reports event 5 for that ad.
 */
package com.bh.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bh.sdk.MainSDK;
import com.bh.sdk.SdkCore;
import com.bh.sdk.device.ResourceUtil;
import com.bh.sdk.model.AdConfig;

/**
 * 广告落地页
 */
public class WebActivity extends Activity {
    protected int adId;
    String adTag;
    private int adType;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "main_activity_web"));
        Intent intent = getIntent();
        adId = intent.getIntExtra("adID", 0);

        // The entry is removed on first read, so a second onCreate for the same id finds nothing;
        // adTag then stays null and adType 0 in the close report.
        AdConfig adConfig = SdkCore.adListeners.get(adId);
        if (adConfig != null) {
            adTag = adConfig.posId;
            adType = adConfig.adType;
            SdkCore.adListeners.remove(adId);
        }

        webView = findViewById(ResourceUtil.getId(this, "main_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("url"));

        findViewById(ResourceUtil.getId(this, "main_img_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndReport();
            }
        });
    }

    public final void closeAndReport() {
        finish();
        MainSDK.getInstance().reportStat(adTag, adType, adId, 5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks back through the page history, and only when none is left does it
        // close. Returning true stops the default back handling from finishing the activity
        // without a report.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeAndReport();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
