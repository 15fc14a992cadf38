/*
 * Builds a full-screen video ad overlay on top of an activity and plays a video into its
 * SurfaceView with MediaPlayer. initVideoView must run first: it inflates the layout and finds
 * each control by resource name at runtime. It then wires the close, mute, unmute and download
 * buttons to the loader's delegate, the click action and the reporter. Play sets up the player and
 * its listeners. When the video is prepared, playback starts muted, the controls appear and the
 * skip button shows after five seconds. When the video ends, the playback controls are hidden and
 * the close button is shown.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class VideoViewUtil implements SurfaceHolder.Callback {
    private Context mContext;
    /**
     * Root of the inflated overlay; it is set to null once closed, which the close handler checks
     * before tearing it down.
     */
    private ViewGroup VideoLayout;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private ProgressBar mProgressBar;
    /**
     * Set when playback starts and cleared on completion, on error or when setup fails.
     */
    private boolean isPlaying = false;
    private mySurfaceView surfaceView;
    private int curIndex = 0;
    private TextView videoTitle;
    private ViewGroup videoBarView;
    private ImageView videoMute;
    private ImageView videoUnMute;
    private ImageView videoClose;
    private TextView videoSkip;
    private TextView videoDownload;
    private ViewGroup videoCompletion;
    private TextView videoCompletionDownload;
    private String _title;

    public VideoViewUtil(Context context) {
        mContext = context;
    }

    public void initVideoView(Activity activity, ZYAGCommonApiVideoLoaderImp loaderImp, ZYAGCommonApiVideoLoader.Delegate delegate, ZYAGCommonApiAction apiAction, ZYAGCommonApiReporter reporter) {
        //设置界面
        VideoLayout = (ViewGroup) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("activity_video_common", "layout", activity.getPackageName()), null);
        // The layout and every view below are looked up by name with getIdentifier, which returns
        // 0 for a name the host app's resources lack and breaks this setup. The overlay is laid
        // over the activity's existing content and fills it in both directions.
        activity.addContentView(VideoLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The views are found through the activity rather than the inflated layout, which works
        // only because addContentView has already attached the overlay.
        surfaceView = activity.findViewById(activity.getResources().getIdentifier("surfaceView", "id", activity.getPackageName()));
        mProgressBar = activity.findViewById(activity.getResources().getIdentifier("video_loading_progress", "id", activity.getPackageName()));
        videoTitle = activity.findViewById(activity.getResources().getIdentifier("api_reward_ad_appname", "id", activity.getPackageName()));
        videoBarView = activity.findViewById(activity.getResources().getIdentifier("api_video_reward_bar", "id", activity.getPackageName()));
        videoMute = activity.findViewById(activity.getResources().getIdentifier("api_video_ad_mute", "id", activity.getPackageName()));
        videoUnMute = activity.findViewById(activity.getResources().getIdentifier("api_video_ad_unmute", "id", activity.getPackageName()));
        videoCompletion = activity.findViewById(activity.getResources().getIdentifier("api_video_reward_completion", "id", activity.getPackageName()));
        videoClose = activity.findViewById(activity.getResources().getIdentifier("api_video_ad_close", "id", activity.getPackageName()));
        videoSkip = activity.findViewById(activity.getResources().getIdentifier("api_video_skip_ad_btn", "id", activity.getPackageName()));
        videoDownload = activity.findViewById(activity.getResources().getIdentifier("api_reward_ad_download", "id", activity.getPackageName()));
        videoCompletionDownload = activity.findViewById(activity.getResources().getIdentifier("api_reward_completion_download", "id", activity.getPackageName()));
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this object gives it the surface lifecycle events, which the empty methods
        // below ignore.
        surfaceHolder.addCallback(VideoViewUtil.this);

        //监听
        videoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is told first. The overlay is then emptied, detached from its
                // parent, hidden and dropped, and a repeated call skips the teardown because
                // VideoLayout is null.
                delegate.onClose(loaderImp);
                if (VideoLayout != null) {
                    VideoLayout.removeAllViews();
                    if (VideoLayout.getParent() != null) {
                        ((ViewGroup) VideoLayout.getParent()).removeView(VideoLayout);
                    }
                    VideoLayout.setVisibility(View.GONE);
                    VideoLayout = null;
                }
            }
        });

        videoSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        videoMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ZYAGCommonApiVideo", "关闭声音");
                // Mute and unmute swap which of the two icons is visible, so only the action the
                // user can take next is shown.
                mediaPlayer.setVolume(0f, 0f);
                videoUnMute.setVisibility(View.VISIBLE);
                videoMute.setVisibility(View.INVISIBLE);
            }
        });

        videoUnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.setVolume(1f, 1f);
                Log.i("ZYAGCommonApiVideo", "开启声音");
                videoMute.setVisibility(View.VISIBLE);
                videoUnMute.setVisibility(View.INVISIBLE);
            }
        });

        videoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delegate, the click action and the reporter are each optional and are called
                // in that order.
                if (delegate != null) {
                    delegate.onClick(loaderImp);
                }
                // The reported point is the button's position inside its parent, not where the
                // finger touched.
                Point touchPoint = new Point();
                touchPoint.x = (int)v.getX();
                touchPoint.y = (int)v.getY();
                if (apiAction != null) {
                    apiAction.onClick(touchPoint, loaderImp);
                }
                if (reporter != null) {
                    reporter.onClick(touchPoint, loaderImp);
                }
                Log.i("ZYAGCommonApiVideo", "开始下载");
            }
        });

        // Handles the button on the completion view the same way as the download button above.
        videoCompletionDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (delegate != null) {
                    delegate.onClick(loaderImp);
                }
                Point touchPoint = new Point();
                touchPoint.x = (int)v.getX();
                touchPoint.y = (int)v.getY();
                if (apiAction != null) {
                    apiAction.onClick(touchPoint, loaderImp);
                }
                if (reporter != null) {
                    reporter.onClick(touchPoint, loaderImp);
                }
                Log.i("ZYAGCommonApiVideo", "开始下载");
            }
        });
    }

    /**
     * Surface lifecycle events do nothing here; Play attaches the display itself through
     * setDisplay.
     */
    public void surfaceCreated(SurfaceHolder holder) {

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Prepares and plays uri, resuming at currentPosition in milliseconds; for example, 0 starts
     * from the beginning. Any exception during setup shows the skip button and a toast instead of
     * playing.
     */
    private void Play(Activity activity, int currentPosition, Uri uri) {
        try {
            // reset returns the player to the idle state, so a new data source can be set even on
            // a player that was used before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(activity, uri);
            // 把视屏画面输出到SurfaceView
            mediaPlayer.setDisplay(surfaceView.getHolder());
            //设置是否循环播放
            mediaPlayer.setLooping(false);
            // prepareAsync returns at once; playback only begins in onPrepared below.
            mediaPlayer.prepareAsync();
            // 准备完成后开始播放视频
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoBarView.setVisibility(View.VISIBLE);
                    videoUnMute.setVisibility(View.VISIBLE);
                    isPlaying = true;
                    // Playback begins muted, which is why the unmute icon is made visible above.
                    mediaPlayer.seekTo(currentPosition);
                    mediaPlayer.start();
                    mediaPlayer.setVolume(0f, 0f);
                    videoTitle.setText(Html.fromHtml(_title));
                    mProgressBar.setVisibility(View.GONE);
                    // Handler() uses the Looper of the calling thread. The skip button becomes
                    // visible 5000 ms after playback starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoSkip.setVisibility(View.VISIBLE);
                        }
                    }, 5000);
                }
            });
            //监听视频是否播放到指定位置
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    Log.e("ContentValues", "onSeekComplete: ");
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Log.e("ContentValues", "onBufferingUpdate: " + percent);
                }
            });
            //监听视频播放完毕的事件
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the video ends, the bar, mute and unmute controls are hidden and the
                    // close button is shown.
                    isPlaying = false;
                    curIndex = 0;
                    videoBarView.setVisibility(View.GONE);
                    videoMute.setVisibility(View.GONE);
                    videoUnMute.setVisibility(View.GONE);
                    videoSkip.setVisibility(View.INVISIBLE);
                    videoClose.setVisibility(View.VISIBLE);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isPlaying = false;
                    curIndex = 0;
                    // Returning false marks the error as not handled here, so MediaPlayer then
                    // calls the completion listener, which shows the close button.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying = false;
            curIndex = 0;
            videoSkip.setVisibility(View.VISIBLE);
            Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }
}
