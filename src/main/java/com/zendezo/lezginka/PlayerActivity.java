/*
 * Plays a list of audio assets described by a JSON asset, one after another, and for each song
 * fills a horizontal pager with slides of pictures and styled captions that advance on their own.
 * onCreate reads the JSON through getJSONFile, wraps it in Songs and calls playSong, which wraps
 * songIndex into range, loads the asset into the single MediaPlayer and rebuilds the pager for
 * that song. Two Timers share the isPaused flag: startTimeOut moves to the next slide after four
 * seconds, and hideMediaController hides the footer after two, each re-armed on every call with
 * its work posted back through a Handler. Songs change through the previous and next buttons and
 * on playback completion, and the menu key offers to set the shown slide's picture as wallpaper.
 */
package com.zendezo.lezginka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the completion listener in playSong, so each finished song leads straight
 * into the following one.
 */
public class PlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {

    private ImageButton btnVideo;
    private ImageButton btnPlay;
    private ImageButton btnNext;
    private ImageButton btnPrev;

    /**
     * One player is reused for every song: playSong resets it instead of creating a new one, and
     * onDestroy releases it.
     */
    private MediaPlayer mp;
    private Songs songs;

    /**
     * Index into Songs; the buttons can briefly push it to -1 or past the end, and playSong wraps
     * it back into range.
     */
    private int songIndex = 0;
    /**
     * Slide shown in the pager for the current song; set by swipes and by next, and reset to 0
     * whenever a song starts.
     */
    private int imageIndex = 0;

    /**
     * Set by the play button's pause; while true, next leaves the slide where it is and the footer
     * is not hidden.
     */
    private boolean isPaused = false;
    HorizontalPager scroller;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Slide timer, replaced on every startTimeOut call after cancelling the previous one, so an
     * earlier pending advance does not also fire.
     */
    Timer timer;
    /**
     * Footer-hiding timer, handled the same way by hideMediaController.
     */
    Timer hideMedia;
    private LinearLayout mediaController;
    /**
     * Counts previous and next presses; from the third press on, every further press calls
     * displayInterstitial.
     */
    private  int ads_counter=0;
    Context context;
    LinearLayout linearscroller;
    /**
     * Pauses the music before opening the video list so both never play at once; the play button
     * resumes it.
     */
    View.OnClickListener toggleVideo = new View.OnClickListener() {
        public void onClick(View v) {
            if (mp != null) {
                mp.pause();
            }

            // The video list opens as a separate activity on top of this one, so coming back shows
            // the player still paused.
            Intent intent = new Intent(v.getContext(), VideoListDemoActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Reads the whole lezginka.json asset into one buffer sized by available() and decodes it with
     * the default charset; on any exception it logs and returns the empty string, which Songs
     * turns into an empty list.
     */
    public String getJSONFile() {
        String json = "";
        try {

            InputStream is = getApplicationContext().getAssets().open("lezginka.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // All player buttons
        btnVideo = (ImageButton) findViewById(R.id.video);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrev = (ImageButton) findViewById(R.id.btnPrev);
        scroller = (HorizontalPager) findViewById(R.id.scroller);
        mediaController = (LinearLayout) findViewById(R.id.player_footer_bg);
        // The footer starts hidden and is shown again only through showActionBar.
        mediaController.setVisibility(View.GONE);

        mp = new MediaPlayer();
        imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader singleton must be initialised before playSong asks it to display
        // slide images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // A slide image with an empty URI shows the app icon instead.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.app_icon)
                .build();

        btnPlay.setImageResource(R.drawable.btn_play);

        btnPlay.setOnClickListener(lisPlay);
        btnNext.setOnClickListener(lisNext);
        btnPrev.setOnClickListener(lisPrev);
        btnVideo.setOnClickListener(toggleVideo);
        String JSONString = getJSONFile();
        Log.d("Lezginka", "JsonFile = " + JSONString);
        // Must exist before playSong, which reads song counts, file names and slides from it.
        songs = new Songs(JSONString);

        // Music starts as soon as the activity is created, with song 0.
        playSong();

        // A manual swipe updates imageIndex and restarts the four-second countdown, so automatic
        // advancing continues from the slide swiped to.
        scroller.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {

            public void onScreenSwitched(int screen) {
                imageIndex = screen;
                startTimeOut();
            }
        });
        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest  = new AdRequest.Builder().setRequestAgent("android_studio:ad_template")
                .build();
        adView.loadAd(adRequest);
        // Keeps the display on while this window is visible, so the screen timeout does not
        // interrupt the slideshow.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      

    }
     public void displayInterstitial() {

    }



    View.OnClickListener lisPrev = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Going back from song 0 gives -1, which playSong turns into the last song.
            songIndex--;
            playSong();

            ads_counter++;
            if (ads_counter >= 3) {
                // Interstitial ads
                displayInterstitial();
            }
        }
    };

    View.OnClickListener lisNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Going forward from the last song passes the end, and playSong wraps it to 0.
            songIndex++;
            playSong();
            ads_counter++;
            if (ads_counter >= 3) {
                // Interstitial ads
                displayInterstitial();
            }
        }
    };

    /**
     * Wraps songIndex, loads and starts the asset on the reused player, then rebuilds every slide
     * and restarts the slide timer. Any exception, such as a missing asset, is only logged and
     * leaves whatever state was reached so far.
     */
    public void playSong(){

        try {
            // Wrap-around example: with 5 songs, -1 becomes 4 and 5 becomes 0.
            if (songIndex<0)
                songIndex=songs.getSongsCount()-1;
            if (songIndex>=songs.getSongsCount())
                songIndex=0;
            String song = songs.getSongName(songIndex);

            // Reset returns the player to the idle state, so a new data source can be set whether
            // the last song was playing, paused or finished.
            mp.reset();
            // Assets are opened as a file descriptor with an offset and a length; the descriptor
            // is closed right after setDataSource, before prepare.
            AssetFileDescriptor afd = getAssets().openFd(song);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            mp.setOnCompletionListener(this);
            // prepare blocks until the data is ready, so start can follow directly.
            mp.prepare();

            mp.start();

            isPaused = false;

            btnPlay.setImageResource(R.drawable.btn_pause);

            // Old slides are dropped so the pager holds only the current song's slides.
            scroller.removeAllViews();
            for (int i=0; i<songs.getImageCount(songIndex); i++){

                final Songs.Images imclass = songs.getImageDetails(songIndex, i);
                RelativeLayout rlayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.frameview, null);
                // A slide may have a picture, a caption or both; an empty string from Songs means
                // that key was absent.
                if (imclass.getPicture().length()>0) {
                    ImageView imageView= (ImageView) rlayout.findViewById(R.id.img_slide);
                    imageLoader.displayImage("assets://" + imclass.getPicture(), imageView, options);
                }
                if (imclass.getDescription().length()>0){
                    TextView tv;
                    // Caption-only slides use a different text view from captions laid over a
                    // picture.
                    if (imclass.getPicture().length()==0)
                        tv = (TextView) rlayout.findViewById(R.id.txt_description_only);
                    else
                        tv = (TextView) rlayout.findViewById(R.id.txt_description);
                    tv.setText(imclass.getDescription());
                    // Colours go through Color.parseColor, for example "#FF0000", and the size
                    // string is parsed as a float in scaled pixels.
                    if (imclass.getColor().length()>0)
                        tv.setTextColor(Color.parseColor(imclass.getColor()));
                    if (imclass.getBackground().length()>0)
                        tv.setBackgroundColor(Color.parseColor(imclass.getBackground()));
                    if (imclass.getSize().length()>0)
                        tv.setTextSize(Float.valueOf(imclass.getSize()));
                }
                scroller.addView(rlayout);
            }
            // Every new song starts at its first slide with a fresh four-second countdown.
            imageIndex = 0;
            scroller.setCurrentScreen(imageIndex, true);
            startTimeOut();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Schedules a single advance four seconds from now; the task runs on the Timer's own thread,
     * so it posts next to a Handler created here, which runs it on the thread that called
     * startTimeOut. next itself does not re-arm the timer.
     */
    protected void startTimeOut(){
        if (timer!=null)
            timer.cancel();
        timer = new Timer();
        final Handler handler = new Handler();
        TimerTask timeTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        next();
                    }
                });
            }
        };
        timer.schedule(timeTask, 4000);
    }
    /**
     * Moves to the following slide, wrapping from the last back to the first; with 3 slides, index
     * 2 becomes 3 and then 0. Nothing moves while paused.
     */
    public void next() {
        if (!isPaused){
            imageIndex++;
            if (imageIndex<0)
                imageIndex=songs.getImageCount(songIndex)-1;
            if (imageIndex>=songs.getImageCount(songIndex))
                imageIndex=0;
            scroller.setCurrentScreen(imageIndex, true);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances like the next button but does not add to ads_counter; since playSong wraps past
        // the last song, the list loops.
        songIndex++;
        playSong();
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released here and must not be used afterwards.
        mp.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Stops playback right away, since the player is released only later, in onDestroy.
        if (mp != null) {
            mp.stop();
        }

        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Consumes the menu key to open the wallpaper dialog; every other key goes to the default
     * handling, whose result is returned.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_MENU){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.wallpaper_message)
                    .setTitle(R.string.wallpaper_title);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    WallpaperManager m = WallpaperManager.getInstance(PlayerActivity.this);
                    try {

                        // Uses the song and slide indexes at the moment OK is pressed, which can
                        // differ from when the dialog opened because the slide timer keeps
                        // running.
                        final Songs.Images imclass = songs.getImageDetails(songIndex, imageIndex);
                        Bitmap bitmap = getBitmapFromAsset(PlayerActivity.this, imclass.getPicture());
                        m.setBitmap(bitmap);
                        Toast.makeText(getApplicationContext(), R.string.wallpaper_success,  Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * Decodes the named asset into a full-size Bitmap; returns null when the asset cannot be
     * opened, after logging, or when BitmapFactory cannot decode it.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        InputStream istr;

        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void showToast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void traceLog(String msg){
    }
    /**
     * Hides the footer two seconds after the latest call; isPaused is checked when the timer
     * fires, so pausing within those two seconds keeps it visible.
     */
    protected void hideMediaController(){
        if (hideMedia!=null)
            hideMedia.cancel();
        hideMedia = new Timer();
        final Handler handler = new Handler();
        TimerTask timeTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (!isPaused)
                            mediaController.setVisibility(View.GONE);
                    }
                });
            }
        };
        hideMedia.schedule(timeTask, 2000);
    }
    /**
     * Shows the footer and, unless paused, arms the two-second hide; while paused it stays up
     * until resuming calls hideMediaController.
     */
    public void showActionBar(View view){
        if (mediaController.getVisibility()==View.GONE)
            mediaController.setVisibility(View.VISIBLE);
        if (!isPaused)
            hideMediaController();

    }
    /**
     * Toggles pause and resume. On resume the slide timer and the footer hiding both restart,
     * since paused state had stopped both. Exceptions are only logged.
     */
    View.OnClickListener lisPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(mp.isPlaying()){
                    if(mp!=null){
                        mp.pause();
                        isPaused = true;
                        // Changing button image to play button
                        btnPlay.setImageResource(R.drawable.btn_play);
                    }
                }else{
                    // Resume song
                    if(mp!=null){
                        mp.start();
                        isPaused = false;
                        hideMediaController();
                        startTimeOut();
                        // Changing button image to pause button
                        btnPlay.setImageResource(R.drawable.btn_pause);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    };
}
