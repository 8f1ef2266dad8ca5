/*
 * Plays videos in DiscoveryVideoActivity and VideoActivity with Robolectric's VideoView and
 * MediaPlayer shadows, using data fetched from the backend through the app's own HttpUtility. Each
 * test builds the screen from an Intent shaped like the app's own. It then drives the player by
 * calling the listeners the screen registered on the VideoView, passing a MediaPlayer that played
 * has set up, and checks how the screen restarts, finishes and which result code it sets.
 */
package com.selrito.androidtv.g2a;

import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.DiscoveryVideoActivity;
import com.selrito.androidtv.activity.VideoActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The G2a players: a discovery video and a programme with its demo limit, from the G2 stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class G2aVideoTest {
    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    @Before
    public void media() {
        // Ten-minute clips with no preparation delay, long enough that seeking to 60 000 ms stays
        // inside the clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @Test
    public void theDiscoveryVideoPlaysToItsEndAndStartsAgainAndAnErrorEndsTheScreen() throws Exception {
        FreshExpressData fresh = fetch(HttpURL.FRESH_EXPRESS_URL, null, new FreshExpressData());
        // The first fresh item's content serves as the video address.
        String url = fresh.getFreshList().get(0).getContent();
        Intent intent = new Intent(AppContext.getInstance(), DiscoveryVideoActivity.class).putExtra("video_urls", url);
        DiscoveryVideoActivity screen = Robolectric.buildActivity(DiscoveryVideoActivity.class, intent).setup().get();
        VideoView view = screen.findViewById(R.id.video_activity_videoView);
        assertEquals(url, shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());

        MediaPlayer ended = played(url);
        // Firing the completion listener acts as reaching the end. The screen resets that player
        // to IDLE and sets the same URI again, so playback loops without finishing.
        shadowOf(view).getOnCompletionListener().onCompletion(ended);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(ended).getState());
        assertEquals(url, shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        assertFalse(screen.isFinishing());

        // Any error finishes the screen with RESULT_CODE_VIDEO_ERROR.
        shadowOf(view).getOnErrorListener().onError(ended, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(screen.isFinishing());
        assertEquals(DiscoveryVideoActivity.RESULT_CODE_VIDEO_ERROR, shadowOf(screen).getResultCode());
    }

    @Test
    public void aPaidProgrammeWithoutPermissionStopsAtTheDemoLimit() throws Exception {
        ProgramDetailData programme = fetch(HttpURL.PROGRAM_DETAIL_URL,
                Collections.singletonMap("program_id", "102"), new ProgramDetailData());
        assertFalse(programme.isHasPermisson());
        JSONArray videos = new JSONArray();
        // The episodes are written back to JSON in the shape the screen reads from prg_video_json.
        for (ProgramVideoItemData v : programme.getVideoList()) videos.put(v.toJsonObject());
        Intent intent = new Intent(AppContext.getInstance(), VideoActivity.class)
                .putExtra("program_id", programme.getProgramID())
                .putExtra("program_fee_type", programme.getFeeType())
                .putExtra("hasPermission", programme.isHasPermisson())
                .putExtra("index", 0)
                .putExtra("prg_video_json", new JSONObject().put("video_list", videos).toString());
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView view = screen.findViewById(R.id.video_activity_videoView);
        String first = programme.getVideoList().get(0).getVideoURL();
        assertEquals(first, shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());

        // The screen's prepared listener is run with a started player before seeking, in place of
        // real preparation.
        shadowOf(view).getOnPreparedListener().onPrepared(played(first));
        // At 59 000 ms, and after more than one timer check, the screen must still be open. At 60
        // 000 ms the limit is reached and it finishes with RESULT_CODE_VIDEO_DEMO_NOPERMISSION.
        view.seekTo(59_000);
        Thread.sleep(1500);   // the demo timer checks once a second on its own thread
        assertFalse(screen.isFinishing());
        view.seekTo(60_000);
        waitFor(() -> screen.isFinishing() ? true : null);
        assertEquals(VideoActivity.RESULT_CODE_VIDEO_DEMO_NOPERMISSION, shadowOf(screen).getResultCode());
    }

    /** A player that has been playing url (what VideoView hands to its listeners). */
    private static MediaPlayer played(String url) throws Exception {
        // Set up and started so the shadow is in the started state the screen's listeners expect.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        mp.start();
        return mp;
    }

    /** One request through the app's HttpUtility to the stand-in, parsed into entity. */
    @SuppressWarnings("unchecked")
    private static <T extends CommonEntity> T fetch(String url, Map<String, String> params, T entity) {
        AtomicReference<Object> reply = new AtomicReference<>();
        // The reply arrives as a Message on the main looper. Its obj, the parsed entity, is kept,
        // and the Message counts as handled.
        HttpUtility.sendRequest(new Handler(Looper.getMainLooper(), msg -> {
            reply.set(msg.obj);
            return true;
        }), url, params, entity);
        // Polled until the handler has stored the reply; the cast assumes it is the entity type
        // that was passed in.
        T result = (T) waitFor(reply::get);
        // Only a zero return code counts as a successful fetch.
        assertEquals(0, result.getReturnCode());
        return result;
    }
}
