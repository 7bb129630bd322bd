/*
 * Toggles the owning video view's sound on each tap by flipping soundState between 0 (sound on)
 * and 1 (muted), swapping the button icon and muting or unmuting the player; the player's start
 * callback reapplies this state whenever playback starts.
 */
package com.bh.sdk.view;

import android.view.View;

import com.bh.sdk.device.ResourceUtil;

/**
 * 音量开关事件监听器
 */
final class SoundToggleListener implements View.OnClickListener {

    private final NativeTextureView textureView;

    SoundToggleListener(NativeTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void onClick(View v) {
        // 0表示打开声音，则点击后为关闭
        if (textureView.soundState == 0) {
            textureView.soundState = 1;
            textureView.soundButton.setImageResource(ResourceUtil.getDrawableId(textureView.context,
                    "main_native_sound_open"));

            textureView.videoPlayer.mute();
        } else { // 1代表关闭声音，则点击后为打开
            textureView.soundState = 0;
            textureView.soundButton.setImageResource(ResourceUtil.getDrawableId(textureView.context,
                    "main_native_sound_close"));

            textureView.videoPlayer.unmute();
        }
    }

}
