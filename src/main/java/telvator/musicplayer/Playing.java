/*
 * Runs the now-playing screen for the shared MusicService held in MainActivity.musicSrv: song art,
 * title, seek bar, timers, transport buttons and an audio visualizer. The static flag deleted
 * records whether a service is ready to use. While it is true, the play, previous and next buttons
 * call startservicenow, which starts and binds the service. The connection callback then loads
 * MainActivity.songList at MainActivity.currentSongPosn, starts playback, builds the visualizer
 * and clears the flag. A background thread posts to seekhandler every 500 ms to move the seek bar,
 * and local broadcasts registered in onResume report song changes, restarts, shutdown and
 * play/pause state.
 */
package telvator.musicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Implementing changeVisDialog.changeViewVisibility lets the visualizer dialog show or hide the
 * song art through changeVisibility.
 */
public class Playing extends AppCompatActivity implements
        changeVisDialog.changeViewVisibility{
    ImageView songArt,shuffle,repeat_one,next,prev,play,moreops,morevis;
    TextView titleText,playtime,endtime;
    /**
     * Static, so it survives across instances of this screen. It starts true and is cleared in
     * onServiceConnected once playback has begun. The seek bar, the transport buttons and the seek
     * thread all check it before using the service.
     */
    static boolean deleted=true;
    LinearLayout linearLayout;
    SeekBar seekBar;
    SharedPreferences sharedPreferences,visPrefs;
    SharedPreferences.Editor editor;
    /**
     * Flips on every seek tick, so the elapsed-seconds text is rewritten on every second tick,
     * about once per second with 500 ms ticks.
     */
    boolean now=false;
    Handler seekhandler;
    /**
     * Loop condition of the seek thread. onPause and stopPlaying clear it to end the thread;
     * onResume and startservicenow set it again.
     */
    boolean activityRunning = true;
    static short numberFrequencyBands;
    static short lowerEqualizerBandLevel;
    static short upperEqualizerBandLevel;
    public static String colorForVis="#000000";
    String colorForBackFinal="#F3DFFF";
    private ServiceConnection musicConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            MainActivity.musicSrv = binder.getService();
            // The service was also started with startService in startservicenow, so it keeps
            // running after this unbind, and the reference stored in MainActivity.musicSrv stays
            // in use.
            getApplicationContext().unbindService(musicConnection);
            // The list must be set before the position, and both before playSong, which plays the
            // selected entry.
            MainActivity.musicSrv.setList(MainActivity.songList);
            MainActivity.musicSrv.setSong(MainActivity.currentSongPosn);
            MainActivity.musicSrv.playSong();
            // Must follow playSong, because setupVisualizerFxAndUI reads the audio session of the
            // service's player.
            initAudio();
            moreops.setVisibility(View.VISIBLE);
            // Cleared last, so the controls and the seek thread only start driving the service
            // once the player and the visualizer exist.
            deleted=false;
            Log.v("MA","Service got connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only MainActivity's bound flag is reset here; deleted keeps its value.
            MainActivity.isMusicConBound = false;
            Log.v("MA","Service got disconnected");
        }
    };

    /**
     * Called from the play, previous and next buttons while deleted is true. It starts the
     * service, binds it so onServiceConnected can begin playback, and restarts the seek polling.
     */
    public void startservicenow(){
        final Intent playIntent=new Intent(getApplicationContext(),MusicService.class);
        getApplicationContext().startService(playIntent);
        getApplicationContext().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
        activityRunning = true;
        startThreadForSeekBar();
    }
    /**
     * Last known playback position in milliseconds, as the division by 1000 for the timer text
     * shows.
     */
    int mCurrentPosition = 0;
    VisualizerView mVisualizerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("P", "Hey guys Im created too");
        setContentView(R.layout.activity_playing);
        System.gc();
        // The whole setup is guarded. Any exception, for example when MainActivity.musicSrv is
        // null, closes this screen and opens MainActivity instead.
        try {
            visPrefs = getSharedPreferences("visualizer", MODE_PRIVATE);
            // Restores the saved visualizer type, colour-cycle flag and colour. Defaults apply
            // when nothing was saved, and the colour is applied to the visualizer paint straight
            // away.
            changeVisDialog.typeOfVis = visPrefs.getString("typeOfVis", "bar");
            changeVisDialog.cycleColorBool = visPrefs.getBoolean("color", false);
            colorForVis = visPrefs.getString("colorpicked", "#000000");
            VisualizerView.changeForePaint(Color.parseColor(colorForVis));
            linearLayout = (LinearLayout) findViewById(R.id.playing_background_color);
            songArt = (ImageView) findViewById(R.id.playing_image);
            seekBar = (SeekBar) findViewById(R.id.seekBar);
            play = (ImageView) findViewById(R.id.play);
            next = (ImageView) findViewById(R.id.next);
            prev = (ImageView) findViewById(R.id.previous);
            shuffle = (ImageView) findViewById(R.id.shuffle);
            repeat_one = (ImageView) findViewById(R.id.repeat_one);
            titleText = (TextView) findViewById(R.id.title_song);
            playtime = (TextView) findViewById(R.id.playtimer);
            endtime = (TextView) findViewById(R.id.endtimer);
            moreops = (ImageView) findViewById(R.id.moreoptions);
            morevis = (ImageView) findViewById(R.id.change_visualizer);
            mVisualizerView = (VisualizerView) findViewById(R.id.myvisualizerview);
            // The button icons are set from the service's current state, so reopening the screen
            // matches what is already playing, looping or shuffled.
            if (!MainActivity.musicSrv.isPlaying())
                play.setImageResource(R.drawable.ic_action_play_arrow);
            if (MainActivity.musicSrv.Looping)
                repeat_one.setImageResource(R.drawable.ic_action_reponeselected);
            if (MainActivity.musicSrv.shuffle)
                shuffle.setImageResource(R.drawable.ic_action_shuffle_selected);
            // Runs on the main thread for each message from the seek thread, so the views can be
            // touched here.
            seekhandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (MainActivity.musicSrv.player != null) {
                        // The position is refreshed only while audio plays. When paused, the bar
                        // keeps the last value.
                        if (MainActivity.musicSrv.player.isPlaying()) {
                            mCurrentPosition = MainActivity.musicSrv.getPosn();
                        }
                        if (seekBar != null)
                            seekBar.setProgress(mCurrentPosition);
                        if (now) {
                            now = false;
                            if (playtime != null)
                                playtime.setText("" + mCurrentPosition / 1000);
                        } else
                            now = true;
                    }
                    return true;
                }
            });

            // Only changes made by the user seek the player. The handler's own setProgress calls
            // report fromUser as false, so they do not seek back into the track.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!deleted) {
                        if (MainActivity.musicSrv.player != null) {
                            if (fromUser)
                                MainActivity.musicSrv.seek(progress);
                        }
                    }
                }
            });

            // Toggles playback, swaps the icon and asks the service to refresh its notification.
            // With no service ready, it starts one instead.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleted) {
                        if (MainActivity.musicSrv.isPlaying()) {
                            MainActivity.musicSrv.pausePlayer();
                            play.setImageResource(R.drawable.ic_action_play_arrow);
                            MainActivity.musicSrv.updatePlayNotification();
                        } else {
                            // go is only called when a player exists; otherwise the tap does
                            // nothing.
                            if (MainActivity.musicSrv.player != null) {
                                MainActivity.musicSrv.go();
                                play.setImageResource(R.drawable.ic_action_pause);
                                MainActivity.musicSrv.updatePauseNotification();
                            }
                        }
                    } else {
                        startservicenow();
                    }
                }
            });

            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleted) {
                        // The bar is reset before switching tracks so it does not show the old
                        // position until the next tick.
                        seekBar.setProgress(0);
                        MainActivity.musicSrv.playPrev();
                        play.setImageResource(R.drawable.ic_action_pause);
                    } else {
                        startservicenow();
                    }
                }
            });
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleted) {
                        seekBar.setProgress(0);
                        MainActivity.musicSrv.playNext();
                        play.setImageResource(R.drawable.ic_action_pause);
                    } else {
                        startservicenow();
                    }
                }
            });
            shuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleted) {
                        // The icon is chosen from the service's shuffle flag after the call, so it
                        // always mirrors the state the service ended in.
                        MainActivity.musicSrv.setShuffle();
                        if (MainActivity.musicSrv.shuffle) {
                            if (shuffle != null)
                                shuffle.setImageResource(R.drawable.ic_action_shuffle_selected);
                        } else {
                            if (shuffle != null)
                                shuffle.setImageResource(R.drawable.ic_action_shuffle);
                        }
                    }
                }
            });
            repeat_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleted) {
                        // Same pattern as shuffle: the icon follows the service's Looping flag
                        // after the toggle.
                        MainActivity.musicSrv.setLooping();
                        if (MainActivity.musicSrv.Looping) {
                            if (repeat_one != null)
                                repeat_one.setImageResource(R.drawable.ic_action_reponeselected);
                        } else {
                            if (repeat_one != null)
                                repeat_one.setImageResource(R.drawable.ic_action_repeat_one);
                        }
                    }
                }
            });

            // The dialog is styled after show(). A failure while styling is only printed, and the
            // dialog stays open with its default look.
            moreops.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreopsDialog moreDialog = new moreopsDialog(Playing.this);
                    moreDialog.show();
                    try {
                        moreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        moreDialog.getWindow().setWindowAnimations(R.style.moreOpsAnim);
                        moreDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        moreDialog.getWindow().setGravity(Gravity.TOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the visualizer settings dialog at the right edge at full height. It calls back
            // into changeVisibility.
            morevis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeVisDialog changevis = new changeVisDialog(Playing.this);
                    changevis.show();
                    try {
                        changevis.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        changevis.getWindow().setWindowAnimations(R.style.moreOpsAnim);
                        changevis.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        changevis.getWindow().setGravity(Gravity.RIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch(Exception e){
            // Recovery path for a failed setup: this screen is closed and the main screen is
            // started in its place.
            finish();
            Intent newint = new Intent(this,MainActivity.class);
            startActivity(newint);
            e.printStackTrace();
        }


    }

    /**
     * Goes back to SongResults if its static isDestroyed flag says it is still alive, otherwise to
     * MainActivity. seekBar is nulled so that later handler ticks and updatePic skip it through
     * their null checks.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        seekBar = null;
        Intent newint;
        if (!SongResults.isDestroyed) {
            newint = new Intent(this, SongResults.class);
        }
        else {
            newint = new Intent(this, MainActivity.class);
        }
        startActivity(newint);
    }

    /**
     * Used when the service reports shutdown, or a song change arrives while deleted is true. It
     * ends the seek thread, resets the bar, timer and play icon, stops the visualizer and hides
     * the extra options.
     */
    public void stopPlaying(){
        activityRunning=false;
        seekBar.setProgress(0);
        playtime.setText("0");
        play.setImageResource(R.drawable.ic_action_play_arrow);
        mVisualizer.setEnabled(false);
        moreops.setVisibility(View.INVISIBLE);
    }

    /**
     * Each call starts a new thread that ticks every 500 ms until activityRunning is false. It
     * posts only while deleted is false, and otherwise just sleeps.
     */
    public void startThreadForSeekBar() {
        Thread seekthread = new Thread() {
            public void run() {
                while (activityRunning) {
                    if (!deleted)
                        seekhandler.sendEmptyMessage(0);
                    try {
                        sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        seekthread.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The visualizer is rebuilt on every resume because onPause released it. Failure, for
            // example before the service has a player, is only logged.
            initAudio();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The three receivers are registered here and unregistered in onPause, so broadcasts only
        // reach this screen while it is in the foreground.
        IntentFilter messageFilter = new IntentFilter("SECRET115");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, messageFilter);
        IntentFilter messageFilter1 = new IntentFilter("PAUSE116");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPauseReceiver, messageFilter1);
        IntentFilter messageFilter2 = new IntentFilter("PLAY116");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlayReceiver, messageFilter2);
        // Durations are in milliseconds and the end timer shows whole seconds, for example 215000
        // becomes "215".
        if(!deleted) {
            int dur = MainActivity.musicSrv.getDur();
            seekBar.setMax(dur);
            if (endtime != null)
                endtime.setText("" + dur / 1000);
        }
        else{
            moreops.setVisibility(View.INVISIBLE);
        }

        // The circular visualizer types hide the song art and the linear ones show it. Any other
        // stored type leaves the art's visibility unchanged.
        switch (changeVisDialog.typeOfVis) {
            case "line" :
                songArt.setVisibility(View.VISIBLE);
                break;
            case "bar" :
                songArt.setVisibility(View.VISIBLE);
                break;
            case "circleBar" :
                songArt.setVisibility(View.GONE);
                break;
            case "circle" :
                songArt.setVisibility(View.GONE);
                break;
        }
        // Restarted because onPause stopped the previous seek thread.
        activityRunning = true;
        startThreadForSeekBar();
        if(MainActivity.musicSrv!=null && play!=null) {
            if (MainActivity.musicSrv.isPlaying())
                play.setImageResource(R.drawable.ic_action_pause);
            else
                play.setImageResource(R.drawable.ic_action_play_arrow);
        }
        // With no service ready, the controls show a stopped state. Otherwise the art, title and
        // bar maximum are refreshed from the service's current song fields.
        if(deleted){
            seekBar.setProgress(0);
            playtime.setText("0");
            play.setImageResource(R.drawable.ic_action_play_arrow);
        }
        else {
            updatePic(MainActivity.musicSrv.songdat, MainActivity.musicSrv.songTitle,
                    MainActivity.musicSrv.artist_song);
        }
    }

    /**
     * Created by setupVisualizerFxAndUI, then enabled by initAudio and released in onPause, so a
     * fresh instance is built on each resume or restart.
     */
    private Visualizer mVisualizer;
    private void initAudio() {
        setupVisualizerFxAndUI();
        mVisualizer.setEnabled(true);
    }

    private void setupVisualizerFxAndUI() {

        // Attaches to the service player's audio session. It throws when the player is null, which
        // is why onResume wraps initAudio in a try.
        mVisualizer = new Visualizer(MainActivity.musicSrv.player.getAudioSessionId());
        // Index 1 of getCaptureSizeRange is the largest capture size the platform allows.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Asks for waveform data only, not FFT, at half the maximum capture rate.
        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {
                        // Each captured waveform buffer is handed straight to the view for
                        // drawing.
                        mVisualizerView.updateVisualizer(bytes);
                    }

                    @Override
                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                                 int samplingRate) {
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Disabled before release. An exception, such as when no visualizer was ever built, is
            // only printed so the rest of onPause still runs.
            mVisualizer.setEnabled(false);
            mVisualizer.release();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Stops the seek thread's loop while the screen is hidden.
        activityRunning = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPauseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The metadata retriever is released once, when the screen is destroyed; updatePic
            // reuses it for every song until then.
            mmr.release();
            mVisualizer = null;
            seekBar = null;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        Log.v("Playing","Im destroyed");
    }

    /**
     * Handles service updates in three cases. A ShutDown extra stops the UI. A restart extra
     * rebuilds the visualizer and shows the extra options. Otherwise the extras carry the new
     * song's data path, title, artist and duration in milliseconds, which refresh the screen, or
     * stop it when deleted is still true.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null) {
                boolean shutDown = intent.getBooleanExtra("ShutDown", false);
                if (!shutDown) {
                    boolean restart = intent.getBooleanExtra("restart", false);
                    if (!restart) {
                        String songdat = intent.getStringExtra("songd");
                        String songTitle = intent.getStringExtra("songt");
                        String songArtist = intent.getStringExtra("songa");
                        int dur = intent.getIntExtra("sdur", 0);
                        if (!deleted) {
                            updatePic(songdat, songTitle, songArtist);
                            updateTimer(dur);
                        } else
                            stopPlaying();
                    } else {
                        initAudio();
                        moreops.setVisibility(View.VISIBLE);
                    }
                } else
                    stopPlaying();
            }
        }
    };
    /**
     * Sets the pause icon when the service broadcasts this action.
     */
    public BroadcastReceiver mPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null) {
                if (play != null)
                    play.setImageResource(R.drawable.ic_action_pause);
            }
        }
    };
    /**
     * Sets the play icon when the service broadcasts this action.
     */
    public BroadcastReceiver mPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null) {
                if (play != null)
                    play.setImageResource(R.drawable.ic_action_play_arrow);
            }
        }
    };
    /**
     * art and artBitmap are written by the worker thread in updatePic and read by its handler on
     * the main thread.
     */
    byte[] art;
    Bitmap artBitmap=null;
    MediaMetadataRetriever mmr=new MediaMetadataRetriever();
    /**
     * Sets the bar maximum from the player's duration and shows the title immediately. It then
     * decodes the embedded picture on a worker thread, and a handler created here on the main
     * thread shows either the bitmap or the fallback drawable.
     */
    public void updatePic(String songdat, String title, String artist) {
        if(seekBar!=null)
            seekBar.setMax(MainActivity.musicSrv.player.getDuration());
        // setDataSource runs on the caller's thread; only extracting and decoding the picture is
        // moved off it.
        mmr.setDataSource(songdat);
        final Handler mhandler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(artBitmap!=null)
                    songArt.setImageBitmap(artBitmap);
                else
                    songArt.setImageResource(R.drawable.firsdt);
                return true;
            }
        });
        Thread mgetImage=new Thread(){
            public void run(){
                art=mmr.getEmbeddedPicture();
                try{
                    // getEmbeddedPicture returns null when a file has no picture. art.length then
                    // throws, artBitmap becomes null and the handler shows the fallback drawable.
                    artBitmap= BitmapFactory.decodeByteArray(art, 0, art.length);
                }
                catch (Exception e){
                    artBitmap=null;
                }
                mhandler.sendEmptyMessage(0);
            }
        };
        mgetImage.start();
        if(titleText!=null)
            titleText.setText(title);
    }

    /**
     * Sets the bar maximum in milliseconds and the end timer in whole seconds, skipping whichever
     * view is null.
     */
    public void updateTimer(int dur){
        if(seekBar!=null)
            seekBar.setMax(dur);
        if (endtime != null)
            endtime.setText("" + dur / 1000);
    }

    /**
     * Called by the visualizer dialog: true shows the song art, false removes it from the layout.
     */
    @Override
    public void changeVisibility(Boolean change) {
        if(songArt!=null){
            if(change)
                songArt.setVisibility(View.VISIBLE);
            else
                songArt.setVisibility(View.GONE);
        }
    }
}
