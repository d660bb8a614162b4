/*
 * Keeps one VideoView looping a single URL and registers itself as the view's error, completion
 * and prepared listener. It restarts the stored URL on completion and retries it two seconds after
 * an error. pause cancels a pending retry, and resume restarts the stored URL.
 */
package app.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.VideoView;

class PlaybackController implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private String videoUrl;
    private VideoView videoView;
    private Handler handler = new Handler();

    public PlaybackController(Context context, VideoView videoView) {
        this.videoView = videoView;
        attachListeners();
    }

    private void attachListeners() {
        if (videoView != null) {
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
        }
    }

    public void pause() {
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * The URL is kept even without a view. setVideoPath followed by start plays from the beginning
     * on each call.
     */
    public void playUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        if (videoView != null && videoUrl != null) {
            videoView.setVideoPath(videoUrl);
            videoView.start();
        }
    }

    public void resume() {
        if (videoView != null) {
            playUrl(videoUrl);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playUrl(videoUrl);
    }

    /**
     * Returning true marks the error as handled, so onCompletion is not also called. The retry is
     * posted on the handler so that pause can cancel it.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playUrl(videoUrl);
            }
        }, 2000);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }
}
