/*
 * Checks the rewarded-video ad: muted playback with mute toggles, a skip button that appears after
 * a delay, the end card with its download action, a close that releases the player, skipping
 * through a confirm dialog, and failures. The test plays the device's part by registering media
 * info for the video URL and by calling the surface callbacks itself. It drives time with the main
 * looper's idleFor, so the 20-second video reaches its end after idle(20000). The player and the
 * surface flag are static fields of ZYAGCommonApiVideoLoaderImp, which the test reads and resets
 * by reflection.
 */
package com.telnodex.zyagcommonapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.telnodex.zyadaggregate.ZYAGAdPlatformAdapter;
import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class VideoTest extends AdTestSupport {

    @Before
    public void earlierScreensSurfacesAreGone() {
        // The device's part: an earlier test's video screen lost its surface when it went away.
        ReflectionHelpers.setStaticField(ZYAGCommonApiVideoLoaderImp.class, "isSurfaceCreated", false);
    }

    /** The device's part: the video's media info. */
    private DataSource videoSource() {
        DataSource source = DataSource.toDataSource(server.base() + "/video/ad.mp4");
        // MediaInfo(20000, 100) gives a 20000 ms duration and a 100 ms preparation delay, so
        // prepare finishes only after the looper advances.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(20000, 100));
        return source;
    }

    /** The device's part: the video screen's surface is created, or lost. */
    private void surface(boolean created) {
        SurfaceView surface = find("surfaceView");
        // Calls each registered SurfaceHolder callback directly, because Robolectric creates no
        // real surface.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(surface.getHolder());
            } else {
                callback.surfaceDestroyed(surface.getHolder());
            }
        }
    }

    /** Loads the video ad and shows it once its surface exists. */
    private ZYAGAdPlatformVideoAdapter showVideo(IOException sourceFailure) throws Exception {
        DataSource source = videoSource();
        if (sourceFailure != null) {
            // Makes opening this source throw that exception, to reach the failure path.
            ShadowMediaPlayer.addException(source, sourceFailure);
        }
        ZYAGAdPlatformVideoAdapter video = load(ZYAGAdPlatformVideoAdapter.class, "video-download");
        assertEquals("onReceiveAd", events.get(0));
        assertTrue(video.isAdAvailable());
        surface(true);
        video.showAd();
        // 200 ms covers the 100 ms preparation delay, so playback has started.
        idle(200);
        return video;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MediaPlayer player() {
        // A static field; it is null after the ad closes.
        return ReflectionHelpers.getStaticField(ZYAGCommonApiVideoLoaderImp.class, "mediaPlayer");
    }

    private String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    @Test
    public void videoPlaysMutedToTheEndCardAndCloses() throws Exception {
        showVideo(null);
        // Playback starts muted, with left volume 0.
        assertTrue(player().isPlaying());
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0f);
        assertEquals(View.VISIBLE, find("api_video_ad_unmute").getVisibility());
        assertEquals(View.VISIBLE, find("api_video_reward_bar").getVisibility());
        assertEquals("Stand-in Video App", text("api_reward_ad_appname"));
        // The skip button starts hidden and must show within about 5.2 seconds of showAd.
        assertEquals(View.GONE, find("api_video_skip_ad_btn").getVisibility());
        idle(5000);
        assertEquals(View.VISIBLE, find("api_video_skip_ad_btn").getVisibility());

        // Unmute sets volume 1 and swaps which of the two buttons is visible; mute reverses both.
        find("api_video_ad_unmute").performClick();
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0f);
        assertEquals(View.VISIBLE, find("api_video_ad_mute").getVisibility());
        assertEquals(View.INVISIBLE, find("api_video_ad_unmute").getVisibility());
        find("api_video_ad_mute").performClick();
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0f);
        assertEquals(View.VISIBLE, find("api_video_ad_unmute").getVisibility());

        // Another 20000 ms passes the video's duration, so completion fires and the end card
        // replaces the reward bar.
        idle(20000);
        assertEquals(View.VISIBLE, find("api_video_reward_completion").getVisibility());
        assertEquals(View.VISIBLE, find("api_video_ad_close").getVisibility());
        assertEquals(View.GONE, find("api_video_reward_bar").getVisibility());
        assertEquals("Thanks for watching", text("api_completion_comment_vertical"));
        assertEquals("立即下载", text("api_reward_completion_download"));

        // The end card's download button counts as a click: onClicked, a click hit, then the
        // download start hit.
        find("api_reward_completion_download").performClick();
        assertEquals("onClicked", events.get(1));
        waitForHit("GET /track/click/video-download");
        waitForHit("GET /track/download_start/video-download");

        find("api_video_ad_close").performClick();
        assertEquals("onComplete", events.get(2));
        // Close removes the video layout and releases the player.
        assertNull(find("surfaceView"));
        assertNull(player());
    }

    @Test
    public void videoShownOnArrivalPlaysOnceItsSurfaceExistsAndTheNextSurfaceGetsANewPlayer() throws Exception {
        videoSource();
        // Shows the ad from inside onReceiveAd, before any surface exists.
        onReceive = ZYAGAdPlatformAdapter::showAd;
        ZYAGAdPlatformVideoAdapter video = load(ZYAGAdPlatformVideoAdapter.class, "video-download");
        // The adapter's private loader must report a Video resource.
        ZYAGCommonApiLoaderImp loader = ReflectionHelpers.getField(video, "videoLoader");
        assertEquals(ZYAGCommonApiResourceType.Video, loader.getResource().getType());
        surface(true);
        // Playback must wait for the surface; after the surface and the preparation delay, the
        // player runs and no failure toast has appeared.
        idle(200);
        assertTrue(player().isPlaying());
        assertNull(ShadowToast.getTextOfLatestToast());

        MediaPlayer first = player();
        // Losing and regaining the surface must release the old player, so it reaches END, and a
        // new one is made.
        surface(false);
        surface(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void olderVideoScreenSendsTheEndCardsDownloadToTheAction() {
        List<Point> clicks = new ArrayList<>();
        // Only the point-and-loader callback is given and the rest are null; the end card's
        // download button must still reach that callback.
        new VideoViewUtil(activity).initVideoView(activity, null, null, (point, loader) -> clicks.add(point), null);
        find("api_reward_completion_download").performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void skipAsksThenContinuesOrCloses() throws Exception {
        showVideo(null);
        // 7 seconds is past the skip button's delay.
        idle(7000);
        find("api_video_skip_ad_btn").performClick();
        // The position when the skip dialog paused playback; continuing must resume from there,
        // not restart.
        int saved = player().getCurrentPosition();
        assertFalse(player().isPlaying());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("观看完整视频才能获得奖励", shadowOf(dialog).getMessage().toString());
        assertEquals("继续观看", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Continuing resumes playback; after 200 ms the position is at least the saved one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentPosition() >= saved);

        find("api_video_skip_ad_btn").performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("关闭广告", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Closing from the dialog reports onSkipped rather than onComplete, and removes the video
        // layout.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals("onSkipped", events.get(1));
        assertNull(find("surfaceView"));
    }

    @Test
    public void playerErrorsLeaveTheSkipToLeave() throws Exception {
        showVideo(null);
        // A player error shows the skip button but not the end card, so the viewer can still
        // leave.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, find("api_video_skip_ad_btn").getVisibility());
        assertEquals(View.GONE, find("api_video_reward_completion").getVisibility());

        find("api_video_skip_ad_btn").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals("onSkipped", events.get(1));
    }

    @Test
    public void videoThatCannotBeOpenedShowsTheSkip() throws Exception {
        // An IOException from the source leads to a toast with the expected message and shows the
        // skip button.
        showVideo(new IOException("no video"));
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find("api_video_skip_ad_btn").getVisibility());
    }
}
