/*
 * Shows a full-screen video ad in the host activity and reports its life to a delegate. loadVideo
 * requests an ad and, on success with a delegate, builds a hidden player layout over the activity
 * content before calling onLoadVideoSuccess. playVideo reveals the layout, and Play prepares and
 * starts the video, starting muted, once the surface exists. Pause, Resume, the skip dialog and
 * surface loss all save the position in curIndex and replay from it. Nearly all view, player and
 * playback state is static, so it is shared by every instance, and the last initSurfaceView call
 * owns it.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.media.AudioManager;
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

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

/**
 * Loader for the Video zone type; request, resource and tracking objects come from the base loader
 * and its _adapter.
 */
class ZYAGCommonApiVideoLoaderImp extends ZYAGCommonApiLoaderImp implements ZYAGCommonApiVideoLoader {
    /**
     * Receives load results and the onClose, onSkip and onClick events; set once per loader by
     * loadVideo.
     */
    private ZYAGCommonApiVideoLoader.Delegate _delegate;
    /**
     * Root of the inflated player layout; null before initSurfaceView and after any teardown,
     * which makes playVideo a no-op.
     */
    private ViewGroup _presentedViewGroup;
    private static AQuery mAQuery;
    private static mySurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private static MediaPlayer mediaPlayer;
    private static ProgressBar mProgressBar;
    private static TextView videoTitle;
    private static ImageView videoRewardadIcon;
    private static ImageView videoUnMute;

    /**
     * Playback position in milliseconds used as the start point for the next Play; reset to 0 on
     * completion, error, failure or closing.
     */
    private static int curIndex = 0;
    private static ImageView videoMute;
    private static ViewGroup videoBarView;
    /**
     * True between surfaceCreated and surfaceDestroyed; only then does a usable player exist for
     * Play.
     */
    private static boolean isSurfaceCreated = false;
    /**
     * Set in onPrepared and left true across pauses and surface loss, so that Resume and the
     * dialog's continue button can replay; cleared on completion, error or closing.
     */
    private static boolean isPlaying = false;
    /**
     * Set by the error listener so that the completion callback that follows an error does not
     * show the end card.
     */
    private static boolean isOnError = false;
    private static ImageView videoClose;
    private static TextView videoDownload;
    private static TextView videoSkip;
    private static TextView videoCompletionDownload;
    private static ViewGroup videoCompletion;
    private static ImageView videoCompletionImg;
    private static ImageView videoCompletionIcon;
    private static TextView videoCompletionTitle;

    /**
     * Ad fields copied from the video resource in initSurfaceView; static because the static Play
     * and its listeners read them.
     */
    private static String _videoUrl;
    private String _desc;
    private static String _title;
    private static String _iconUrl;
    private static String _endtitle;
    private static String _endimgUrl;
    private static String _endbutton;

    ZYAGCommonApiVideoLoaderImp(String symbol) {
        super(symbol);
    }

    @Override
    public void unload() {
        // Teardown mirrors the close button: the layout is detached from its parent and the shared
        // player is stopped and released.
        super.unload();
        if (_presentedViewGroup != null) {
            _presentedViewGroup.removeAllViews();
            if (_presentedViewGroup.getParent() != null) {
                ((ViewGroup) _presentedViewGroup.getParent()).removeView(_presentedViewGroup);
            }
            _presentedViewGroup = null;
        }
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void loadVideo(Activity activity, ZYAGCommonApiVideoLoader.Delegate delegate) {
        // A loader requests an ad only once; further calls return without touching the delegate.
        if (_hasLoaded) {
            return;
        }
        _delegate = delegate;
        _hasLoaded = true;
        _activity = activity;

        ZYAGCommonApiRequest request = new ZYAGCommonApiRequest();
        // The request parameters carry the Video zone type and this loader's symbol.
        ZYAGCommonApiRequestParam param = _adapter.createRequestParamWithZoneType(ZYAGCommonApiAdZoneType.Video, _symbol);
        request.request(this, param, new ZYAGCommonApiRequest.Callback() {
            @Override
            public void callback(String errMsg, ZYAGCommonApiResponseParam responseParam) {
                // A non-null error message means the request failed; the delegate, if any, gets
                // the message unchanged.
                if (errMsg != null) {
                    _isReady = false;
                    if (_delegate != null) {
                        _delegate.onLoadVideoFail(ZYAGCommonApiVideoLoaderImp.this, errMsg);
                    }
                    Log.e("ZYAGCommonApiVideo", "error : " + errMsg);
                } else {
                    // Action, resource and reporter are all derived from the same response; action
                    // and reporter serve the download clicks later.
                    _action = _adapter.createActionWithResponseParam(responseParam);
                    _resource = _adapter.createResourceWithResponseParam(responseParam);
                    _reporter = _adapter.createReporterWithResponseParam(responseParam);

                    // A null resource means the adapter could not turn the response into a known
                    // material type, so the load is reported as failed and _isReady stays as it
                    // was.
                    if (_resource == null) {
                        if (_delegate != null) {
                            _delegate.onLoadVideoFail(ZYAGCommonApiVideoLoaderImp.this, "不支持此素材类型");
                        }
                        return;
                    }
                    _isReady = true;
                    if (_delegate != null) {
                        // The player layout is built only when a delegate is set, and before the
                        // delegate hears of the ad, so that it may call playVideo from there.
                        // Without one, playVideo finds _presentedViewGroup null and does nothing.
                        initSurfaceView(_activity);
                        _delegate.onLoadVideoSuccess(ZYAGCommonApiVideoLoaderImp.this);
                    }
                }
            }
        });
    }

    /**
     * Builds the player UI and wires its callbacks; it relies on _resource being a
     * ZYAGCommonApiResourceVideo, and the cast throws otherwise.
     */
    private void initSurfaceView(final Activity activity) {
        // 初始化Surface，控制展示
        ZYAGCommonApiResourceVideo res = (ZYAGCommonApiResourceVideo)_resource;
                _videoUrl = res.getVideoUrl();
                _desc = res.getDesc();
                _title = res.getTitle();
                _iconUrl = res.getIconUrl();
                _endtitle = res.getEndtitle();
                _endimgUrl = res.getEndimgUrl();
                _endbutton = res.getEndbutton();

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // The layout and every view below are looked up by name at run time, so the host app must
        // ship resources with exactly these names in its own package.
        int rewardVideoResId = activity.getResources().getIdentifier("activity_video_common", "layout", activity.getPackageName());
        _presentedViewGroup = (ViewGroup)layoutInflater.inflate(rewardVideoResId, null);
        _presentedViewGroup.setVisibility(View.INVISIBLE);
        // The layout goes on top of the activity's content, hidden until playVideo. It must be
        // added before the findViewById calls below, because those search the activity's view
        // tree.
        activity.addContentView(_presentedViewGroup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // AQuery loads the icon and end-card images once the video is prepared.
        mAQuery = new AQuery(activity);
        int surfaceViewResId = activity.getResources().getIdentifier("surfaceView", "id", activity.getPackageName());
        surfaceView = (mySurfaceView) activity.findViewById(surfaceViewResId);

        int videoLoadingId = activity.getResources().getIdentifier("video_loading_progress", "id", activity.getPackageName());
        mProgressBar = (ProgressBar) activity.findViewById(videoLoadingId);

        int videoTitleId = activity.getResources().getIdentifier("api_reward_ad_appname", "id", activity.getPackageName());
        videoTitle = (TextView) activity.findViewById(videoTitleId);

        int videoRewardadIconId = activity.getResources().getIdentifier("api_reward_ad_icon", "id", activity.getPackageName());
        videoRewardadIcon = (ImageView) activity.findViewById(videoRewardadIconId);

        int videoBarViewId = activity.getResources().getIdentifier("api_video_reward_bar", "id", activity.getPackageName());
        videoBarView = (ViewGroup) activity.findViewById(videoBarViewId);

        int videoMuteId = activity.getResources().getIdentifier("api_video_ad_mute", "id", activity.getPackageName());
        videoMute = (ImageView) activity.findViewById(videoMuteId);

        int videoUnMuteId = activity.getResources().getIdentifier("api_video_ad_unmute", "id", activity.getPackageName());
        videoUnMute = (ImageView) activity.findViewById(videoUnMuteId);

        int videoCompletionId = activity.getResources().getIdentifier("api_video_reward_completion", "id", activity.getPackageName());
        videoCompletion = (ViewGroup) activity.findViewById(videoCompletionId);

        int videoCloseId = activity.getResources().getIdentifier("api_video_ad_close", "id", activity.getPackageName());
        videoClose = (ImageView) activity.findViewById(videoCloseId);

        int videoSkipId = activity.getResources().getIdentifier("api_video_skip_ad_btn", "id", activity.getPackageName());
        videoSkip = (TextView) activity.findViewById(videoSkipId);

        // 下载组件
        int videoDownloadId = activity.getResources().getIdentifier("api_reward_ad_download", "id", activity.getPackageName());
        videoDownload = (TextView) activity.findViewById(videoDownloadId);
        int videoCompletionDownloadId = activity.getResources().getIdentifier("api_reward_completion_download", "id", activity.getPackageName());
        videoCompletionDownload = (TextView) activity.findViewById(videoCompletionDownloadId);

        int videoImgId = activity.getResources().getIdentifier("api_reward_completion_img", "id", activity.getPackageName());
        videoCompletionImg = (ImageView) activity.findViewById(videoImgId);

        int videoCompletionIconId = activity.getResources().getIdentifier("api_reward_completion_icon", "id", activity.getPackageName());
        videoCompletionIcon = (ImageView) activity.findViewById(videoCompletionIconId);

        int videoCompletionTitleId = activity.getResources().getIdentifier("api_completion_comment_vertical", "id", activity.getPackageName());
        videoCompletionTitle = (TextView) activity.findViewById(videoCompletionTitleId);

        // The MediaPlayer exists only after surfaceCreated runs, so a playVideo that comes before
        // the surface leaves the start of the video to surfaceCreated.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void  surfaceCreated(SurfaceHolder holder) {
                // Flag first, so a playVideo arriving later takes the direct Play path.
                isSurfaceCreated = true;
                // A new player is made on every surface creation, and the old one released.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Shown and still loading: playVideo came before the surface, or the video had
                // not yet started on the old one.
                if (_presentedViewGroup.getVisibility() == View.VISIBLE && mProgressBar.getVisibility() == View.VISIBLE) {
                    // Playback resumes from curIndex, which is the saved position if the surface
                    // was lost mid-video.
                    Play(curIndex, Uri.parse(_videoUrl));
                }
            }

            @Override
            public void  surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i("SurfaceHolder","change width: " + width + " eight: " + height);
            }

            @Override
            public void  surfaceDestroyed(SurfaceHolder holder) {
                // The position is kept and the player stopped, but isPlaying stays true, so a
                // later Resume restarts from curIndex on the new surface and player.
                isSurfaceCreated = false;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    curIndex = mediaPlayer.getCurrentPosition();
                    mediaPlayer.stop();
                }
            }
        });
        // Closing reports onClose and then tears everything down; this button is made visible by
        // the completion callback.
        videoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void  onClick(View view) {
                _delegate.onClose(ZYAGCommonApiVideoLoaderImp.this);
                if (_presentedViewGroup != null) {
                    _presentedViewGroup.removeAllViews();
                    if (_presentedViewGroup.getParent() != null) {
                        ((ViewGroup) _presentedViewGroup.getParent()).removeView(_presentedViewGroup);
                    }
                    _presentedViewGroup = null;
                }
                if (mediaPlayer != null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        videoSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void  onClick(View view) {
                // 弹窗提示看完整视频才能获得奖励
                showAlertDialog();
            }
        });

        // Mute and unmute swap volume and swap which of the two buttons is visible, so exactly one
        // of them shows at a time; both use the shared player without a null check.
        videoMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void  onClick(View view) {
                Log.i("ZYAGCommonApiVideo","关闭声音");
                mediaPlayer.setVolume(0f, 0f);
                videoUnMute.setVisibility(View.VISIBLE);
                videoMute.setVisibility(View.INVISIBLE);
            }
        });

        videoUnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void  onClick(View view) {
                mediaPlayer.setVolume(1f, 1f);
                Log.i("ZYAGCommonApiVideo","开启声音");
                videoMute.setVisibility(View.VISIBLE);
                videoUnMute.setVisibility(View.INVISIBLE);
            }
        });

        // Download press: the delegate's click callback comes first, then the action and reporter
        // receive the button's position in its parent as the click point.
        videoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void  onClick(View view) {
                if (_delegate != null) {
                    _delegate.onClick(ZYAGCommonApiVideoLoaderImp.this);
                }
                Point p = new Point();
                p.x = (int)view.getX();
                p.y = (int)view.getY();

                if (_action != null) {
                    _action.onClick(p, ZYAGCommonApiVideoLoaderImp.this);
                }
                if (_reporter != null) {
                    _reporter.onClick(p, ZYAGCommonApiVideoLoaderImp.this);
                }
                Log.i("ZYAGCommonApiVideo","开始下载");
            }
        });

        // The end card's download button behaves exactly like the in-video one.
        videoCompletionDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void  onClick(View view) {
                if (_delegate != null) {
                    _delegate.onClick(ZYAGCommonApiVideoLoaderImp.this);
                }
                Point p = new Point();
                p.x = (int)view.getX();
                p.y = (int)view.getY();

                if (_action != null) {
                    _action.onClick(p, ZYAGCommonApiVideoLoaderImp.this);
                }
                if (_reporter != null) {
                    _reporter.onClick(p, ZYAGCommonApiVideoLoaderImp.this);
                }
                Log.i("ZYAGCommonApiVideo","开始下载");
            }
        });

        // Tapping anywhere on the end card counts as the same click as the download buttons.
        videoCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void  onClick(View view) {
                if (_delegate != null) {
                    _delegate.onClick(ZYAGCommonApiVideoLoaderImp.this);
                }
                Point p = new Point();
                p.x = (int)view.getX();
                p.y = (int)view.getY();

                if (_action != null) {
                    _action.onClick(p, ZYAGCommonApiVideoLoaderImp.this);
                }
                if (_reporter != null) {
                    _reporter.onClick(p, ZYAGCommonApiVideoLoaderImp.this);
                }
                Log.i("ZYAGCommonApiVideo","开始下载");
            }
        });
    }

    @Override
    public void playVideo(final Activity activity) {
        // Calling this before a successful load with a delegate does nothing, since no layout
        // exists yet.
        if (_presentedViewGroup != null) {
            _presentedViewGroup.setVisibility(View.VISIBLE);
            // curIndex is 0 on first play and holds the saved position after a pause or a surface
            // loss. Without a surface there is no player yet: surfaceCreated plays it then.
            if (isSurfaceCreated) {
                Play(curIndex, Uri.parse(_videoUrl));
            }
            // The progress bar is shown after Play returns; onPrepared runs later and hides it.
            // surfaceCreated uses this bar's visibility to decide whether to start playback.
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays uri from currentPosition in milliseconds. The player is reset and given the source on
     * every call, so each resume re-prepares the stream. prepareAsync returns at once, and
     * playback actually starts in onPrepared.
     */
    private static void Play(final int currentPosition, Uri uri) {
        try {
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed, so the same player can be reused for every resume.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(_activity, uri);
            // Rendering goes to the current surface's holder, so a player made in surfaceCreated
            // draws on the new surface.
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setLooping(false);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Once prepared, the bar and the unmute button appear because playback starts
                    // silent: the volume is set to 0 right after start.
                    videoBarView.setVisibility(View.VISIBLE);
                    videoUnMute.setVisibility(View.VISIBLE);
                    isPlaying = true;
                    // Seeks to the saved start, e.g. Play(12345, uri) after a pause at 12,345 ms
                    // continues there; on first play it is 0.
                    mediaPlayer.seekTo(currentPosition);
                    mediaPlayer.start();
                    mediaPlayer.setVolume(0f, 0f);
                    // The title and end-card texts are parsed as HTML, and each field that is null
                    // leaves its view untouched.
                    if (_title != null){
                        videoTitle.setText(Html.fromHtml(_title));
                    }
                    // The same icon URL fills both the bar icon and the end-card icon.
                    if (_iconUrl != null){
                        ImageOptions imageOptions = new ImageOptions();
                        mAQuery.id(videoRewardadIcon).image(_iconUrl, imageOptions);
                        mAQuery.id(videoCompletionIcon).image(_iconUrl, imageOptions);
                    }
                    if (_endimgUrl != null){
                        ImageOptions imageOptions = new ImageOptions();
                        mAQuery.id(videoCompletionImg).image(_endimgUrl, imageOptions);
                    }
                    if (_endtitle != null){
                        videoCompletionTitle.setText(Html.fromHtml(_endtitle));
                    }
                    if (_endbutton != null){
                        videoCompletionDownload.setText(Html.fromHtml(_endbutton));
                        videoDownload.setText(Html.fromHtml(_endbutton));
                    }
                    mProgressBar.setVisibility(View.GONE);

                    // The skip button appears 5000 ms after each prepare, so every resume restarts
                    // that wait.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            videoSkip.setVisibility(View.VISIBLE);
                        }
                    }, 5000);
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void  onSeekComplete(MediaPlayer mediaPlayer) {
                    Log.i("ContentValues", "onSeekComplete: ");
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void  onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    Log.i("ContentValues", "onBufferingUpdate: " + i);
                }
            });
            // With no error, completion hides the bar and sound buttons, shows the close button
            // and the end card, and hides skip.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isOnError == false) {
                        isPlaying = false;
                        curIndex = 0;
                        videoBarView.setVisibility(View.GONE);
                        videoMute.setVisibility(View.GONE);
                        videoUnMute.setVisibility(View.GONE);
                        videoClose.setVisibility(View.VISIBLE);
                        videoSkip.setVisibility(View.INVISIBLE);
                        videoCompletion.setVisibility(View.VISIBLE);
                    }else {
                        // 出现错误，仍然可以关闭视频页
                        isOnError = false;
                        videoSkip.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Returning false makes MediaPlayer call the completion listener next, which is how
            // the else branch above is reached.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isOnError = true;
                    isPlaying = false;
                    curIndex = 0;
                    return false;
                }
            });
        } catch (Exception e) {
            // Any failure while configuring the player ends playback state, shows skip so the ad
            // can be left, and shows a short toast.
            e.printStackTrace();
            isPlaying = false;
            curIndex = 0;
            videoSkip.setVisibility(View.VISIBLE);
            Toast.makeText(_activity, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the position for Resume; it does nothing if there is no player or it is not playing.
     */
    public static void Pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            curIndex = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * Replays from curIndex after a 5 ms delay, but only if a surface exists and playback had been
     * started and not finished; the progress bar shows until onPrepared.
     */
    public static void Resume() {
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if (isSurfaceCreated && isPlaying) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    Play(curIndex, Uri.parse(_videoUrl));
                }
            }
        }, 5);
    }

    /**
     * Skip pauses the video and asks whether to continue or close; closing gives up the reward.
     */
    private void showAlertDialog() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            curIndex = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(_activity);
        alertDialog.setMessage("观看完整视频才能获得奖励");//文字
        // Continue replays from the saved position just as Resume does; if playback had already
        // ended or failed, isPlaying is false and nothing restarts.
        alertDialog.setPositiveButton("继续观看",new DialogInterface.OnClickListener(){//添加"Yes"按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if (isSurfaceCreated && isPlaying) {
                            mProgressBar.setVisibility(View.VISIBLE);
                            Play(curIndex, Uri.parse(_videoUrl));
                        }

                    }
                }, 5);
            }
        });

        alertDialog.setNegativeButton("关闭广告",new DialogInterface.OnClickListener(){//添加取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing from the dialog reports onSkip instead of onClose, then resets the
                // position and tears down the layout and player like the close button.
                _delegate.onSkip(ZYAGCommonApiVideoLoaderImp.this);
                isPlaying = false;
                curIndex = 0;

                if (_presentedViewGroup != null) {
                    _presentedViewGroup.removeAllViews();
                    if (_presentedViewGroup.getParent() != null) {
                        ((ViewGroup) _presentedViewGroup.getParent()).removeView(_presentedViewGroup);
                    }
                    _presentedViewGroup = null;
                }
                if (mediaPlayer != null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        alertDialog.show();
    }
}
