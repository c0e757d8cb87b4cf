/*
 * Opens the video list in Robolectric with and without an activity registered for the player's
 * play action, and checks each row's text, its enabled state and the intent a tap starts.
 */
package com.zendezo.lezginka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoListDemoActivityTest {

    private ListView open() {
        ListView list = Robolectric.setupActivity(VideoListDemoActivity.class).getListView();
        // The list creates row views only when laid out, so it is measured and given a 320 by 480
        // frame; the three rows then exist for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        return list;
    }

    @Test
    public void tapPlaysTheVideoInTheYouTubePlayer() {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.PlayerActivity";
        // Registering an activity for the play action makes resolveActivity find one for each
        // video intent, since the extras play no part in matching, so every row is enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(YouTubeStandalonePlayer.ACTION_PLAY), player);

        ListView list = open();
        assertEquals(3, list.getCount());
        assertEquals("Lezginka on the square", ((TextView) list.getChildAt(1)).getText().toString());
        assertTrue(list.getAdapter().isEnabled(1));

        // Row 1 pairs with the second video id, which the extra must carry along with the
        // developer key.
        shadowOf(list).performItemClick(1);
        // The started intent is read from the application's shadow, which records activities
        // started by the list's activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YouTubeStandalonePlayer.ACTION_PLAY, started.getAction());
        assertEquals("VIDEO_ID_02", started.getStringExtra(YouTubeStandalonePlayer.EXTRA_VIDEO_ID));
        assertEquals(DeveloperKey.DEVELOPER_KEY, started.getStringExtra(YouTubeStandalonePlayer.EXTRA_DEVELOPER_KEY));
    }

    @Test
    public void rowsAreDisabledWhereThePlayerIsMissing() {
        // Nothing is registered here, so each intent resolves to no activity and every row shows
        // the disabled text and takes no taps.
        ListView list = open();
        assertEquals(3, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse(list.getAdapter().isEnabled(i));
            assertEquals("Install the YouTube app to play this video", ((TextView) list.getChildAt(i)).getText().toString());
        }
    }
}
