/*
 * Drives a MediaPlayer that draws onto a TextureView and reports playback milestones. bindSurface
 * tracks the Surface and, when the texture goes away, saves the position and tears the player
 * down. play builds a PlayerHandler whose message 1 replaces the player, prepares it synchronously
 * and seeks to the saved position; the seek callback starts playback and a Timer that posts
 * message -1 each second, so progress checks run on the handler's thread. volumeOn and position
 * carry over to the next player.
 */
package com.bh.sdk.device;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.bh.sdk.model.ThirdReportUrls;
import com.bh.sdk.net.TrackingReporter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a video on a TextureView and keeps the play position across surface loss. Each tracking
 * list (start, quarter, half, three quarters, end) fires at most once per instance, because the
 * reported flags are never reset. reportUrls must be set before play, pause or resume, because they
 * dereference it.
 */
public final class VideoPlayer {
    /**
     * Set to null by release and on completion.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Made anew at each seek completion; cancelled by release and on completion.
     */
    Timer timer;
    public boolean surfaceReady = false;
    PlayerCallback callback;
    /**
     * Playback position in milliseconds; refreshed on every handler message, on pause and on
     * texture loss, used as the seek target when a player is prepared, and reset to 0 at
     * completion.
     */
    int position = 0;
    public ThirdReportUrls reportUrls;
    /**
     * Length in whole seconds, read on the first progress tick while still 0 and kept afterwards.
     */
    int duration = 0;
    Activity activity;
    Surface surface;
    /**
     * Remembered even with no player so the next prepared player gets the same volume.
     */
    public boolean volumeOn = true;
    boolean startReported = false;
    boolean quarterReported = false;
    boolean halfReported = false;
    boolean threeQuarterReported = false;
    boolean completeReported = false;

    public VideoPlayer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call before play: message 1 hands the player whatever surface is held at that moment. The
     * callback gets onReady on each new texture, then onStarted and onCompleted.
     */
    public final void bindSurface(TextureView textureView, final PlayerCallback callback) {
        this.callback = callback;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.log("zhazha", "onSurfaceTextureAvailable");
                // A new Surface is made on each callback; the one before it was released when the
                // texture was destroyed. A player only uses the surface that was set when it was
                // prepared.
                VideoPlayer.this.surface = new Surface(surface);
                // onReady runs before surfaceReady is set, so on the first texture the callback
                // still sees false.
                if (callback != null) {
                    callback.onReady();
                }
                if (!VideoPlayer.this.surfaceReady) {
                    VideoPlayer.this.surfaceReady = true;
                }
            }

            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Logger.log("zhazha", "onSurfaceTextureSizeChanged");
                if (VideoPlayer.this.surface != null) {
                    VideoPlayer.this.surface.release();
                }
                VideoPlayer.this.surface = new Surface(surface);
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.log("zhazha", "onSurfaceTextureDestroyed");
                if (VideoPlayer.this.mediaPlayer != null) {
                    // Saved before release so the next play seeks back here instead of starting
                    // over.
                    VideoPlayer.this.position = VideoPlayer.this.mediaPlayer.getCurrentPosition();
                    Logger.log("zhazha", "结束播放位置：" + VideoPlayer.this.position);
                    VideoPlayer.this.release();
                }
                // Dropped only after release(), which needs a surface to release the player.
                if (VideoPlayer.this.surface != null) {
                    VideoPlayer.this.surface.release();
                }
                VideoPlayer.this.surface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Each call makes a fresh PlayerHandler, and so a fresh Handler bound to the calling thread's
     * Looper; that thread needs a Looper, such as the main thread.
     */
    public final void play(String url) {
        PlayerHandler playerHandler = new PlayerHandler();
        playerHandler.url = url;
        playerHandler.prepare();
    }

    public interface PlayerCallback {
        void onCompleted();

        void onReady();

        void onStarted();
    }

    /**
     * Returns true only when a player and surface exist and the player is not playing;
     * videoGoOnUrls fire on every such resume, not once. pause leaves the progress timer running,
     * so none is started here.
     */
    public final boolean resume() {
        boolean resumed;
        if (this.mediaPlayer != null && this.surface != null && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
            TrackingReporter.fireTrackers(this.reportUrls.videoGoOnUrls);
            resumed = true;
        } else {
            resumed = false;
        }
        return resumed;
    }

    /**
     * Stops and frees the player only while a surface is held, and cancels the progress timer in
     * every case; position is left as is so a later prepare resumes from it.
     */
    public final void release() {
        if (this.mediaPlayer != null && this.surface != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Saves the position for the next prepare; videoPauseUrls fire on every call that passes the
     * guard.
     */
    public final void pause() {
        if (this.mediaPlayer == null || this.surface == null) {
            return;
        }
        this.mediaPlayer.pause();
        this.position = this.mediaPlayer.getCurrentPosition();
        TrackingReporter.fireTrackers(this.reportUrls.videoPauseUrls);
    }

    public final void unmute() {
        this.volumeOn = true;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    public final void mute() {
        this.volumeOn = false;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(0.0f, 0.0f);
        }
    }

    /**
     * Handles one load of one source: prepare posts message 1 to this handler, and the player's
     * callbacks and the timer's message -1 come back to the same thread.
     */
    public final class PlayerHandler {
        public String uri = "";
        // Message 1 prepares and starts playback, message -1 is the once-a-second progress tick
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                // Runs before release in message 1, so the old player's position is captured and
                // becomes the seek target of the new one.
                if (VideoPlayer.this.mediaPlayer != null) {
                    VideoPlayer.this.position = VideoPlayer.this.mediaPlayer.getCurrentPosition();
                }
                switch (msg.what) {
                    case 1:
                        try {
                            VideoPlayer.this.release();
                            // A new player is made only when release cleared the field.
                            if (VideoPlayer.this.mediaPlayer == null) {
                                VideoPlayer.this.mediaPlayer = new MediaPlayer();
                            }
                            VideoPlayer.this.mediaPlayer.setSurface(VideoPlayer.this.surface);
                            // url takes precedence; when it is null or empty the source is the uri
                            // field, resolved through the activity.
                            if (!TextUtils.isEmpty(PlayerHandler.this.url)) {
                                VideoPlayer.this.mediaPlayer.setDataSource(PlayerHandler.this.url);
                            } else {
                                VideoPlayer.this.mediaPlayer.setDataSource(VideoPlayer.this.activity, Uri.parse(PlayerHandler.this.uri));
                            }
                            VideoPlayer.this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // prepare() blocks this thread until the source is ready. The
                            // listeners below are set after seekTo and still catch its event,
                            // because MediaPlayer posts events to the Looper of the thread that
                            // created it, and that Looper stays busy until this message returns.
                            VideoPlayer.this.mediaPlayer.prepare();
                            VideoPlayer.this.mediaPlayer.seekTo(VideoPlayer.this.position);
                            Logger.log("zhazha", "开始播放位置：" + VideoPlayer.this.position);
                            VideoPlayer.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public final void onCompletion(MediaPlayer mp) {
                                    Logger.log("zhazha", "播放结束");
                                    if (VideoPlayer.this.mediaPlayer != null) {
                                        VideoPlayer.this.mediaPlayer.release();
                                        VideoPlayer.this.mediaPlayer = null;
                                    }
                                    // Back to 0 so a later play starts at the beginning rather
                                    // than at the last saved spot.
                                    VideoPlayer.this.position = 0;
                                    if (!VideoPlayer.this.completeReported) {
                                        VideoPlayer.this.completeReported = true;
                                        TrackingReporter.fireTrackers(VideoPlayer.this.reportUrls.videoEndUrls);
                                    }
                                    if (VideoPlayer.this.timer != null) {
                                        VideoPlayer.this.timer.cancel();
                                        VideoPlayer.this.timer = null;
                                    }
                                    if (VideoPlayer.this.callback != null) {
                                        VideoPlayer.this.callback.onCompleted();
                                    }
                                }
                            });
                            VideoPlayer.this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public final void onSeekComplete(MediaPlayer mp) {
                                    Logger.log("zhazha", "开始播放");
                                    // Playback starts only once the seek lands, so it begins at
                                    // the saved position.
                                    VideoPlayer.this.mediaPlayer.start();
                                    if (VideoPlayer.this.callback != null) {
                                        VideoPlayer.this.callback.onStarted();
                                    }
                                    if (!VideoPlayer.this.startReported) {
                                        VideoPlayer.this.startReported = true;
                                        TrackingReporter.fireTrackers(VideoPlayer.this.reportUrls.videoStartUrls);
                                    }
                                    VideoPlayer.this.timer = new Timer();
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public final void run() {
                                            PlayerHandler.this.handler.sendEmptyMessage(-1);
                                        }
                                    };
                                    // First tick after one second, then every second; the Timer
                                    // thread only posts -1, so the player is read on the handler's
                                    // thread.
                                    VideoPlayer.this.timer.schedule(timerTask, 1000, 1000);
                                }
                            });
                            // Applies the remembered volume to the new player.
                            if (VideoPlayer.this.volumeOn) {
                                VideoPlayer.this.unmute();
                            } else {
                                VideoPlayer.this.mute();
                            }
                        } catch (Exception e) {
                            // Failures while loading are only logged; no callback is told.
                            Logger.logError(e);
                        }
                        return false;
                    case -1:
                        Logger.log("zhazha", "mMediaPlayer = " + VideoPlayer.this.mediaPlayer);
                        if (VideoPlayer.this.mediaPlayer == null) {
                            return false;
                        }
                        // Whole seconds, truncated: 22,900 ms gives 22.
                        int curPosition = VideoPlayer.this.mediaPlayer.getCurrentPosition() / 1000;
                        Logger.log("zhazha", "curPosition = " + curPosition);
                        // 0 means not read yet; a clip shorter than one second yields 0 again, so
                        // it is read on every tick.
                        if (VideoPlayer.this.duration == 0) {
                            VideoPlayer.this.duration = VideoPlayer.this.mediaPlayer.getDuration() / 1000;
                            Logger.log("zhazha", "totalPos*0.25 = " + ((int) (VideoPlayer.this.duration * 0.25d)));
                            Logger.log("zhazha", "totalPos*0.5 = " + ((int) (VideoPlayer.this.duration * 0.5d)));
                            Logger.log("zhazha", "totalPos*0.75 = " + ((int) (VideoPlayer.this.duration * 0.75d)));
                        }
                        // Marks are truncated fractions of the length: for 30 s they are 7, 15 and
                        // 22. A mark fires only on a tick whose whole second equals it, and the
                        // else-if chain fires at most one mark per tick.
                        if (((int) (VideoPlayer.this.duration * 0.25d)) == curPosition && !VideoPlayer.this.quarterReported) {
                            VideoPlayer.this.quarterReported = true;
                            TrackingReporter.fireTrackers(VideoPlayer.this.reportUrls.videoQuarterUrls);
                            return false;
                        } else if (((int) (VideoPlayer.this.duration * 0.5d)) == curPosition && !VideoPlayer.this.halfReported) {
                            VideoPlayer.this.halfReported = true;
                            TrackingReporter.fireTrackers(VideoPlayer.this.reportUrls.videoMiddleUrls);
                            return false;
                        } else if (((int) (VideoPlayer.this.duration * 0.75d)) != curPosition || VideoPlayer.this.threeQuarterReported) {
                            return false;
                        } else {
                            VideoPlayer.this.threeQuarterReported = true;
                            TrackingReporter.fireTrackers(VideoPlayer.this.reportUrls.videoThreeQuartersUrls);
                            return false;
                        }
                    default:
                        return false;
                }
            }
        });
        String url = "";

        /**
         * Posts instead of loading directly, so the work runs on the handler's thread after
         * messages already queued.
         */
        public final void prepare() {
            this.handler.sendEmptyMessage(1);
        }
    }
}
