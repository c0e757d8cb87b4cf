/*
 * Drives PlayerActivity in Robolectric and checks its song, slide, button, footer, wallpaper and
 * video behaviour. Before each test, Start.tellSongDurations registers every bundled song's
 * duration and records the newest MediaPlayer in Start.player, which lets song() map the player's
 * data source back to a file name. Two clocks matter: the slide and footer timers follow real
 * time, so those tests sleep with waitReal, while a song's completion follows the main looper's
 * clock, which idle advances. After each test the timers are cancelled so they post nothing into
 * later tests.
 */
package com.zendezo.lezginka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Static, so it outlives each test instance and the warm-up runs before the first test only.
     */
    private static boolean warmedUp = false;
    private Map<DataSource, String> songNames;
    private PlayerActivity activity;

    @Before
    public void launch() throws Exception {
        // Registered before each launch, so the player the activity creates has known durations.
        songNames = Start.tellSongDurations();
        if (!warmedUp) {
            // The host's first activity is slow to show, so late that the 4 s slide timer, which
            // starts in onCreate, could fire before a test begins; a throwaway one goes first.
            activity = Start.launch();
            // At this point the field holds the throwaway activity, so backing out and cancelling
            // here acts on it before it is replaced.
            activity.onBackPressed();
            stopTimers();
            warmedUp = true;
        }
        activity = Start.launch();
    }

    @After
    public void stopTimers() {
        activity.timer.cancel();
        // Only cancelled where it exists, as the null check shows.
        if (activity.hideMedia != null)
            activity.hideMedia.cancel();
    }

    private static void idle(long millis) {
        // Advances the looper's clock and runs what falls due; idle(0) runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits in real time, as the app's timers do, then runs what they posted. */
    private static void waitReal(long millis) throws InterruptedException {
        // The sleep lets the real-time timers post their work, which idle(0) then runs on the main
        // looper.
        Thread.sleep(millis);
        idle(0);
    }

    private String song() {
        return songNames.get(shadowOf(Start.player).getDataSource());
    }

    private int slideInView() {
        // One second of looper time lets a 400 ms snap finish first; the integer division floors,
        // so a half-done snap would read as the earlier slide. Example: scrollX 960 on a 480-pixel
        // pager gives slide 2.
        idle(1000);
        return activity.scroller.getScrollX() / activity.scroller.getWidth();
    }

    private String caption(int slide, int id) {
        return ((TextView) activity.scroller.getChildAt(slide).findViewById(id)).getText().toString();
    }

    private int playImage() {
        return shadowOf(((ImageButton) activity.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Down, one move and up, all at toX after the down; with fromX equal to toX no move passes the
     * slop, so the pager treats it as a tap.
     */
    private void touch(float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        activity.scroller.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        activity.scroller.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, toX, 100, 0));
        activity.scroller.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void startPlaysTheFirstSongWithItsSlides() throws Exception {
        assertEquals("song1.wav", song());
        assertTrue(Start.player.isPlaying());
        assertEquals(R.drawable.btn_pause, playImage());
        assertEquals(3, activity.scroller.getChildCount());
        assertEquals(0, slideInView());
        assertEquals("Dancers in red", caption(0, R.id.txt_description));
        assertEquals("A dance of the mountains", caption(1, R.id.txt_description_only));
        TextView textOnly = activity.scroller.getChildAt(1).findViewById(R.id.txt_description_only);
        assertEquals(Color.parseColor("#FFEB3B"), textOnly.getCurrentTextColor());
        assertEquals(Color.parseColor("#263238"), ((ColorDrawable) textOnly.getBackground()).getColor());
        // Dividing pixels by scaledDensity gives the size in sp, so the slide asks for 28 sp.
        assertEquals(28f, textOnly.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        ImageView picture = activity.scroller.getChildAt(0).findViewById(R.id.img_slide);
        // Polls for up to about five seconds of real time, giving up once the picture is set.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++)
            waitReal(50);
        assertNotNull(picture.getDrawable());

        assertEquals(View.GONE, activity.findViewById(R.id.player_footer_bg).getVisibility());
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void slidesAdvanceEveryFourSecondsAndWrap() throws Exception {
        // At 3 s the first slide still shows, by 4.5 s the second, and by 9.5 s the third; next()
        // on the last slide wraps to the first.
        waitReal(3000);
        assertEquals(0, slideInView());
        waitReal(1500);
        assertEquals(1, slideInView());
        waitReal(5000);
        assertEquals(2, slideInView());
        activity.next();
        assertEquals(0, slideInView());
    }

    @Test
    public void swipeMovesTheSlideAndRestartsTheTimer() throws Exception {
        waitReal(2000);
        int width = activity.scroller.getWidth();
        // A leftward drag of 0.6 of the width passes half, so it advances; the next drag of 0.1
        // springs back; a rightward 0.6 returns to the first slide.
        touch(width * 0.9f, width * 0.3f);
        assertEquals(1, slideInView());
        touch(width * 0.5f, width * 0.4f);
        assertEquals(1, slideInView());
        touch(width * 0.2f, width * 0.8f);
        assertEquals(0, slideInView());

        // Still on the first slide 3 s after the last swipe but on the second 5 s after, which
        // shows the swipe restarted the 4 s timer.
        waitReal(3000);
        assertEquals(0, slideInView());
        waitReal(2000);
        assertEquals(1, slideInView());
    }

    @Test
    public void playButtonPausesAndResumesTheSongAndSlides() {
        activity.findViewById(R.id.btnPlay).performClick();
        assertFalse(Start.player.isPlaying());
        assertEquals(R.drawable.btn_play, playImage());
        // While paused, next() leaves the slide where it is; after resuming it advances.
        activity.next();
        assertEquals(0, slideInView());

        activity.findViewById(R.id.btnPlay).performClick();
        assertTrue(Start.player.isPlaying());
        assertEquals(R.drawable.btn_pause, playImage());
        activity.next();
        assertEquals(1, slideInView());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        activity.next();
        // Prev from the first song wraps to the second and resets its slides to the first; the
        // later two Next presses land back on song1, so the assertions need exactly two songs.
        activity.findViewById(R.id.btnPrev).performClick();
        assertEquals("song2.wav", song());
        assertEquals(0, slideInView());
        assertEquals("The eagle step", caption(0, R.id.txt_description));
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("song1.wav", song());
        activity.findViewById(R.id.btnNext).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("song1.wav", song());
        assertTrue(Start.player.isPlaying());
    }

    @Test
    public void aCompletedSongIsFollowedByTheNextAndTheLastByTheFirst() {
        // Each step advances looper time, which is what the player's completion follows; the
        // assertions need each song to end within 9100 ms.
        idle(9100);
        assertEquals("song2.wav", song());
        idle(9100);
        assertEquals("song1.wav", song());
        assertTrue(Start.player.isPlaying());
    }

    @Test
    public void aTapShowsTheFooterWhichHidesAfterTwoSecondsUnlessPaused() throws Exception {
        View footer = activity.findViewById(R.id.player_footer_bg);
        // A tap shows the footer; it is still there after 1 s and gone after 3 s, while after a
        // pause it stays past 3 s.
        touch(100, 100);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitReal(1000);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitReal(2000);
        assertEquals(View.GONE, footer.getVisibility());

        activity.findViewById(R.id.btnPlay).performClick();
        touch(100, 100);
        waitReal(3000);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void backStopsTheMusicAndFinishes() {
        activity.onBackPressed();
        assertEquals(State.STOPPED, shadowOf(Start.player).getState());
        assertTrue(activity.isFinishing());
    }

    private void menuKeyThen(int button) {
        // The menu key opens a dialog, fetched as the newest one; idle(0) runs whatever its button
        // posted.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    @Test
    public void menuKeyOkSetsTheSlidesPictureAsWallpaper() {
        // Shadow.extract returns the ShadowWallpaper attached to the manager, whose bitmap field
        // records the last bitmap set.
        ShadowWallpaper wallpaper = Shadow.extract(WallpaperManager.getInstance(activity));
        // The first OK comes on the second slide, which shows text only, and the Cancel on the
        // third; the null checks below cover both, so neither sets a wallpaper or shows a toast.
        activity.next();
        menuKeyThen(AlertDialog.BUTTON_POSITIVE);
        activity.next();
        menuKeyThen(AlertDialog.BUTTON_NEGATIVE);
        assertNull(wallpaper.bitmap);
        assertNull(ShadowToast.getLatestToast());
        menuKeyThen(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.parseColor("#00838F"), wallpaper.bitmap.getPixel(10, 10));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoButtonPausesTheMusicAndOpensTheVideoListAndPlayResumesIt() {
        // As on a device, a call in a state that forbids it puts the player in its error state.
        shadowOf(Start.player).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        // EMULATE is set first so resuming after this pause must be a legal call; isPlaying true
        // at the end shows no error state was entered.
        activity.findViewById(R.id.video).performClick();
        assertFalse(Start.player.isPlaying());
        assertEquals(VideoListDemoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnPlay).performClick();
        assertTrue(Start.player.isPlaying());
    }
}
