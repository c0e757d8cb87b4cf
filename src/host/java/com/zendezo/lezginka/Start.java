package com.zendezo.lezginka;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app in Robolectric, its host here: launches PlayerActivity as the launcher does and
 * keeps it running for some seconds of real time with the main looper running, printing what the
 * screen shows. It is not a test and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The MediaPlayer the app created last. */
    static MediaPlayer player;

    /**
     * The host's part: Robolectric's MediaPlayer plays only sources it is told of, so this tells it
     * each bundled song's duration, from the song's WAV header, keyed by where the song starts in
     * the APK, since each openFd gives a new descriptor. Returns the song names by data source.
     */
    static Map<DataSource, String> tellSongDurations() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Set before any source is built here, so two descriptors of one song give the same source
        // key, whether opened here or by the app.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Tests and start() read the player through this field, so it must be set before the app
        // creates its player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        Map<DataSource, String> names = new HashMap<>();
        Songs songs = new Songs(new String(assets.open("lezginka.json").readAllBytes()));
        for (int i = 0; i < songs.getSongsCount(); i++) {
            String name = songs.getSongName(i);
            // Only the 44-byte canonical WAV header is read; the byte rate is at offsets 28 to 31,
            // little-endian.
            byte[] header = new byte[44];
            try (InputStream wav = assets.open(name)) {
                wav.read(header);
            }
            // Only the three low bytes are taken. Example: 44100 Hz, 16-bit stereo stores 10 B1 02
            // 00, giving 176400.
            int byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16;
            AssetFileDescriptor afd = assets.openFd(name);
            DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Duration in ms is the data after the header over the byte rate: (1587644 - 44) *
            // 1000 / 176400 = 9000. The sum is done in long before the cast. The second argument
            // is no preparation delay.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) ((afd.getLength() - 44) * 1000 / byteRate), 0));
            names.put(source, name);
            afd.close();
        }
        return names;
    }

    /** Launches PlayerActivity as the launcher does, and shows it. */
    static PlayerActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(PlayerActivity.class, launcher).setup().visible().get();
    }

    @Test
    public void start() throws Exception {
        Map<DataSource, String> names = tellSongDurations();
        PlayerActivity activity = launch();
        HorizontalPager scroller = activity.scroller;
        String shown = "";
        // Run length comes from the system property "seconds", 20 by default.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            // Sleeping real time lets the app's own timers fire; idleFor then advances the looper
            // clock by the same 100 ms and runs what they posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Rounds, so a slide that is partly scrolled counts as the nearest one.
            int slide = Math.round((float) scroller.getScrollX() / scroller.getWidth());
            View inView = scroller.getChildAt(slide);
            String caption = inView == null ? "" : ((TextView) inView.findViewById(R.id.txt_description)).getText()
                    + "" + ((TextView) inView.findViewById(R.id.txt_description_only)).getText();
            int button = shadowOf(activity.<ImageButton>findViewById(R.id.btnPlay).getDrawable()).getCreatedFromResId();
            String now = "song " + names.get(shadowOf(player).getDataSource()) + (player.isPlaying() ? " playing" : " paused")
                    + " | slide " + (slide + 1) + " of " + scroller.getChildCount()
                    + " | caption \"" + caption + "\""
                    + " | button " + activity.getResources().getResourceEntryName(button);
            // Prints only when something shown has changed.
            if (!now.equals(shown))
                System.out.println(now);
            shown = now;
        }
    }
}
