package com.bh.sdk.device;

import android.app.Activity;
import android.graphics.SurfaceTexture;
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
 * reported flags are never reset. config must be set before play, pause or resume, because they
 * dereference it.
 */
public final class VideoPlayer {
    public MediaPlayer mediaPlayer;
    Timer timer;
    public boolean surfaceReady = false;
    PlayerCallback callback;
    int position = 0;
    public ThirdReportUrls config;
    int duration = 0;
    Activity activity;
    Surface surface;
    public boolean volumeOn = true;
    boolean startReported = false;
    boolean quarterReported = false;
    boolean halfReported = false;
    boolean threeQuarterReported = false;
    boolean completeReported = false;

    public VideoPlayer(Activity activity) {
        this.activity = activity;
    }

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
                    // Saves the position so the next prepare seeks back to it.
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
     * Each call builds a new handler. It is bound to the calling thread's looper, so the call must
     * come from a looper thread.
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

    public final boolean resume() {
        boolean resumed;
        // Needs a live surface. After the surface is destroyed this returns false, and play must
        // be called again.
        if (this.mediaPlayer != null && this.surface != null && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
            TrackingReporter.fireTrackers(this.config.videoGoOnUrls);
            resumed = true;
        } else {
            resumed = false;
        }
        return resumed;
    }

    public final void release() {
        // The player is released only while a surface exists. The timer is cancelled in either
        // case.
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

    public final void pause() {
        if (this.mediaPlayer == null || this.surface == null) {
            return;
        }
        this.mediaPlayer.pause();
        // Keeps the position so a later prepare resumes from it.
        this.position = this.mediaPlayer.getCurrentPosition();
        TrackingReporter.fireTrackers(this.config.videoPauseUrls);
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
     * Runs preparation and progress ticks on one handler. Message 1 prepares and message -1 is a
     * progress tick.
     */
    public final class PlayerHandler {
        public String uri = "";
        // Message 1 prepares and starts playback, message -1 is the once-a-second progress tick
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                // Every message refreshes the stored position before it is handled.
                if (VideoPlayer.this.mediaPlayer != null) {
                    VideoPlayer.this.position = VideoPlayer.this.mediaPlayer.getCurrentPosition();
                }
                switch (msg.what) {
                    case 1:
                        try {
                            // Drops any earlier player and timer before a new one is built.
                            PlayerHandler.this.getOuter().release();
                            if (PlayerHandler.this.getOuter().mediaPlayer == null) {
                                PlayerHandler.this.getOuter().mediaPlayer = new MediaPlayer();
                            }
                            PlayerHandler.this.getOuter().mediaPlayer.setSurface(PlayerHandler.this.getOuter().surface);
                            // A non-empty url takes priority over uri.
                            if (!TextUtils.isEmpty(PlayerHandler.this.url)) {
                                PlayerHandler.this.getOuter().mediaPlayer.setDataSource(PlayerHandler.this.url);
                            } else {
                                PlayerHandler.this.getOuter().mediaPlayer.setDataSource(PlayerHandler.this.getOuter().activity, Uri.parse(PlayerHandler.this.uri));
                            }
                            // 3 is the music stream.
                            PlayerHandler.this.getOuter().mediaPlayer.setAudioStreamType(3);
                            // The synchronous prepare blocks the handler's thread until the source
                            // is ready.
                            PlayerHandler.this.getOuter().mediaPlayer.prepare();
                            // Playback starts only in the seek-complete listener, even when the
                            // position is 0.
                            PlayerHandler.this.getOuter().mediaPlayer.seekTo(PlayerHandler.this.getOuter().position);
                            Logger.log("zhazha", "开始播放位置：" + PlayerHandler.this.getOuter().position);
                            PlayerHandler.this.getOuter().mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public final void onCompletion(MediaPlayer mp) {
                                    Logger.log("zhazha", "播放结束");
                                    if (PlayerHandler.this.getOuter().mediaPlayer != null) {
                                        PlayerHandler.this.getOuter().mediaPlayer.release();
                                        PlayerHandler.this.getOuter().mediaPlayer = null;
                                    }
                                    // Resets the position so the next play starts from the
                                    // beginning.
                                    PlayerHandler.this.getOuter().position = 0;
                                    if (!PlayerHandler.this.getOuter().completeReported) {
                                        PlayerHandler.this.getOuter().completeReported = true;
                                        TrackingReporter.fireTrackers(PlayerHandler.this.getOuter().config.videoEndUrls);
                                    }
                                    if (PlayerHandler.this.getOuter().timer != null) {
                                        PlayerHandler.this.getOuter().timer.cancel();
                                        PlayerHandler.this.getOuter().timer = null;
                                    }
                                    if (PlayerHandler.this.getOuter().callback != null) {
                                        PlayerHandler.this.getOuter().callback.onCompleted();
                                    }
                                }
                            });
                            PlayerHandler.this.getOuter().mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public final void onSeekComplete(MediaPlayer mp) {
                                    Logger.log("zhazha", "开始播放");
                                    PlayerHandler.this.getOuter().mediaPlayer.start();
                                    if (PlayerHandler.this.getOuter().callback != null) {
                                        PlayerHandler.this.getOuter().callback.onStarted();
                                    }
                                    if (!PlayerHandler.this.getOuter().startReported) {
                                        PlayerHandler.this.getOuter().startReported = true;
                                        TrackingReporter.fireTrackers(PlayerHandler.this.getOuter().config.videoStartUrls);
                                    }
                                    PlayerHandler.this.getOuter().timer = new Timer();
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public final void run() {
                                            PlayerHandler.this.handler.sendEmptyMessage(-1);
                                        }
                                    };
                                    // The first tick comes 1 s after start, and ticks repeat every
                                    // 1 s.
                                    PlayerHandler.this.getOuter().timer.schedule(timerTask, 1000, 1000);
                                }
                            });
                            // Applies the stored volume state to the new player.
                            if (PlayerHandler.this.getOuter().volumeOn) {
                                PlayerHandler.this.getOuter().unmute();
                            } else {
                                PlayerHandler.this.getOuter().mute();
                            }
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                        return false;
                    case -1:
                        Logger.log("zhazha", "mMediaPlayer = " + PlayerHandler.this.getOuter().mediaPlayer);
                        if (PlayerHandler.this.getOuter().mediaPlayer == null) {
                            return false;
                        }
                        // Progress is compared in whole seconds.
                        int curPosition = PlayerHandler.this.getOuter().mediaPlayer.getCurrentPosition() / 1000;
                        Logger.log("zhazha", "curPosition = " + curPosition);
                        // Duration is computed once and kept for later plays on this instance.
                        if (PlayerHandler.this.getOuter().duration == 0) {
                            PlayerHandler.this.getOuter().duration = PlayerHandler.this.getOuter().mediaPlayer.getDuration() / 1000;
                            Logger.log("zhazha", "totalPos*0.25 = " + ((int) (PlayerHandler.this.getOuter().duration * 0.25d)));
                            Logger.log("zhazha", "totalPos*0.5 = " + ((int) (PlayerHandler.this.getOuter().duration * 0.5d)));
                            Logger.log("zhazha", "totalPos*0.75 = " + ((int) (PlayerHandler.this.getOuter().duration * 0.75d)));
                        }
                        // Milestones need exact equality. For a 30 s video they are 7, 15 and 22.
                        // A tick that skips that second misses the milestone, and at most one
                        // milestone fires per tick.
                        if (((int) (PlayerHandler.this.getOuter().duration * 0.25d)) == curPosition && !PlayerHandler.this.getOuter().quarterReported) {
                            PlayerHandler.this.getOuter().quarterReported = true;
                            TrackingReporter.reportStartUrls(PlayerHandler.this.getOuter().config.videoQuarterUrls);
                            return false;
                        } else if (((int) (PlayerHandler.this.getOuter().duration * 0.5d)) == curPosition && !PlayerHandler.this.getOuter().halfReported) {
                            PlayerHandler.this.getOuter().halfReported = true;
                            TrackingReporter.reportEndUrls(PlayerHandler.this.getOuter().config.videoMiddleUrls);
                            return false;
                        } else if (((int) (PlayerHandler.this.getOuter().duration * 0.75d)) != curPosition || PlayerHandler.this.getOuter().threeQuarterReported) {
                            return false;
                        } else {
                            PlayerHandler.this.getOuter().threeQuarterReported = true;
                            TrackingReporter.reportRewardUrls(PlayerHandler.this.getOuter().config.videoThreeQuartersUrls);
                            return false;
                        }
                    default:
                        return false;
                }
            }
        });
        String url = "";

        public final void prepare() {
            this.handler.sendEmptyMessage(1);
        }

        VideoPlayer getOuter() {
            return VideoPlayer.this;
        }
    }
}
