/*
 * Robolectric tests of playback: opening Playing from the Songs tab and using its controls, audio
 * focus, song completion, the notification's buttons, equalizer and bass boost settings, the
 * visualizer, and the cases of no service, one song or an unreadable file. Each test starts the
 * app through Host and taps a Songs row in title order, from 0 for Autumn Leaves Fall to 4 for
 * Rail Song. It then drives Playing's buttons or the notification, idling after each tap, and
 * checks Host.service, the screen and saved preferences.
 */
package telvator.musicplayer;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvator.musicplayer.Ui.row;
import static telvator.musicplayer.Ui.text;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    MainActivity main;
    /**
     * Set by play; the screen that tap and screen read.
     */
    Playing playing;

    @Before
    public void start() throws Exception {
        Host.boot();
        main = Host.startApp();
    }

    /** Taps row i of the Songs tab (ordered by title) and shows the Playing it opens. */
    void play(int row) {
        row((ListView) main.findViewById(R.id.songListView), row).performClick();
        Host.idle();
        playing = Host.next(Playing.class);
    }

    /**
     * Taps a view on the Playing screen and idles before the caller checks the result.
     */
    void tap(int id) {
        playing.findViewById(id).performClick();
        Host.idle();
    }

    View screen() {
        return playing.findViewById(android.R.id.content);
    }

    /**
     * The resource id the ImageView's drawable was built from, used to tell the play, pause,
     * shuffle and repeat icons apart.
     */
    static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The expanded notification's layout as the status bar shows it. */
    View notification() {
        // Built anew from the last foreground notification on each call, so it is called again
        // after every tap to see the updated layout.
        return shadowOf(Host.service).getLastForegroundNotification().bigContentView
                .apply(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void tapPlaysSongAndOpensPlaying() {
        play(1);
        assertTrue(Host.service.isPlaying());
        assertEquals("Blue Morning", text(screen(), R.id.title_song));
        // The end timer must read 185 while the seek bar maximum is 185000, so the timer shows
        // whole seconds of the same length.
        assertEquals("185", text(screen(), R.id.endtimer));
        assertEquals(185000, ((SeekBar) playing.findViewById(R.id.seekBar)).getMax());
        assertEquals("Blue Morning", text(notification(), R.id.textView));
        assertEquals("Ana Lima", text(notification(), R.id.textView2));
    }

    @Test
    public void controlsPauseSkipWrapShuffleRepeatAndSeek() {
        // Rail Song is the last row: next wraps to Autumn Leaves Fall at position 0, and previous
        // wraps back to Rail Song.
        play(4);
        tap(R.id.play);
        assertFalse(Host.service.isPlaying());
        assertEquals(R.drawable.ic_action_play_arrow, icon(screen().findViewById(R.id.play)));
        tap(R.id.play);
        assertTrue(Host.service.isPlaying());
        assertEquals(R.drawable.ic_action_pause, icon(screen().findViewById(R.id.play)));

        tap(R.id.next);
        assertEquals("Autumn Leaves Fall", text(screen(), R.id.title_song));
        tap(R.id.previous);
        assertEquals("Rail Song", Host.service.songTitle);
        assertEquals("176", text(screen(), R.id.endtimer));

        SeekBar seekBar = (SeekBar) playing.findViewById(R.id.seekBar);
        // Calls the listener directly with fromUser true, as a drag would, and expects the service
        // position to follow.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        Host.idle();
        assertEquals(60000, Host.service.getPosn());

        tap(R.id.shuffle);
        assertTrue(Host.service.shuffle);
        assertEquals(R.drawable.ic_action_shuffle_selected, icon(screen().findViewById(R.id.shuffle)));
        tap(R.id.next);
        // With shuffle on, next must move away from Rail Song.
        assertNotEquals("Rail Song", Host.service.songTitle);
        tap(R.id.shuffle);
        assertFalse(Host.service.shuffle);

        tap(R.id.repeat_one);
        // Repeat one must put the service's MediaPlayer into looping.
        assertTrue(Host.service.player.isLooping());
        assertEquals(R.drawable.ic_action_reponeselected, icon(screen().findViewById(R.id.repeat_one)));
    }

    @Test
    public void focusLossPausesUntilGainedAgain() {
        play(1);
        // Focus loss must pause playback and show the play icon; a later gain must resume it and
        // switch the notification button to the white pause icon.
        Host.service.focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Host.idle();
        assertFalse(Host.service.isPlaying());
        assertEquals(R.drawable.ic_action_play_arrow, icon(screen().findViewById(R.id.play)));
        Host.service.focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.idle();
        assertTrue(Host.service.isPlaying());
        assertEquals(R.drawable.ic_pause_white, icon(notification().findViewById(R.id.imageView4)));
    }

    @Test
    public void playingWithoutServiceReturnsToMainActivity() {
        MainActivity.musicSrv = null;
        // Playing must finish itself during create when musicSrv is null, and the next started
        // activity must be MainActivity.
        assertTrue(Robolectric.buildActivity(Playing.class).create().get().isFinishing());
        Host.next(MainActivity.class);
    }

    @Test
    public void songEndStartsNextUnlessRepeatOne() {
        play(0);
        // Idling 221000 ms plus a 100 ms margin must move playback from Autumn Leaves Fall on to
        // Blue Morning and keep it playing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(221000 + 100));
        assertEquals("Blue Morning", Host.service.songTitle);
        assertTrue(Host.service.isPlaying());

        tap(R.id.repeat_one);
        // With repeat one on, running past Blue Morning's 185000 ms must restart it instead of
        // advancing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(185000 + 100));
        assertEquals("Blue Morning", Host.service.songTitle);
        assertTrue(Host.service.isPlaying());
    }

    @Test
    public void notificationButtonsSkipPauseAndClose() {
        play(0);
        // From position 0, imageView5 moves forward to Blue Morning and imageView3 moves back to
        // Autumn Leaves Fall. imageView4 then toggles pause and play, updating both the
        // notification and the Playing icon.
        notification().findViewById(R.id.imageView5).performClick();
        Host.idle();
        assertEquals("Blue Morning", text(notification(), R.id.textView));
        notification().findViewById(R.id.imageView3).performClick();
        Host.idle();
        assertEquals("Autumn Leaves Fall", text(screen(), R.id.title_song));

        notification().findViewById(R.id.imageView4).performClick();
        Host.idle();
        assertFalse(Host.service.isPlaying());
        assertEquals(R.drawable.ic_action_play_wh, icon(notification().findViewById(R.id.imageView4)));
        assertEquals(R.drawable.ic_action_play_arrow, icon(screen().findViewById(R.id.play)));
        notification().findViewById(R.id.imageView4).performClick();
        Host.idle();
        assertTrue(Host.service.isPlaying());

        // imageView2 must stop everything: musicSrv and the player become null, the service stops
        // itself, and Playing resets its timer and play icon.
        notification().findViewById(R.id.imageView2).performClick();
        Host.idle();
        assertNull(MainActivity.musicSrv);
        assertNull(Host.service.player);
        assertTrue(shadowOf(Host.service).isStoppedBySelf());
        assertEquals("0", text(screen(), R.id.playtimer));
        assertEquals(R.drawable.ic_action_play_arrow, icon(screen().findViewById(R.id.play)));

        // Play on the Playing screen must rebind the same service and resume the song that was
        // current, Autumn Leaves Fall.
        tap(R.id.play);
        assertEquals(Host.service, MainActivity.musicSrv);
        assertTrue(Host.service.isPlaying());
        assertEquals("Autumn Leaves Fall", Host.service.songTitle);

        tap(R.id.repeat_one);
        // After a second close, tapping a Songs row goes through SongAdapter's null-service path.
        // It rebinds and plays Night Drive (row 3), and the repeat one set before closing must
        // still be in effect.
        notification().findViewById(R.id.imageView2).performClick();
        Host.idle();
        row((ListView) main.findViewById(R.id.songListView), 3).performClick();
        Host.idle();
        assertEquals(Host.service, MainActivity.musicSrv);
        assertTrue(Host.service.isPlaying());
        assertEquals("Night Drive", Host.service.songTitle);
        assertTrue(Host.service.player.isLooping());
    }

    @Test
    public void equalizerAndBassApplySaveAndRestore() {
        play(0);
        tap(R.id.moreoptions);
        ViewGroup bars = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.moreopsid);
        ArrayList<View> seekBars = new ArrayList<>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            if (bars.getChildAt(i) instanceof ViewGroup) {
                // Each bar in the dialog is the second child of a row group; children that are not
                // groups are skipped.
                seekBars.add(((ViewGroup) bars.getChildAt(i)).getChildAt(1));
            }
        }
        // One bar per equalizer band, plus a last one for bass boost.
        assertEquals(Host.service.tEqualizer.getNumberOfBands() + 1, seekBars.size());
        SeekBar band = (SeekBar) seekBars.get(2);
        // Band 2 is set through its listener and the bass bar through setProgress; both must reach
        // the service's effects.
        shadowOf(band).getOnSeekBarChangeListener().onProgressChanged(band, 300, true);
        ((SeekBar) seekBars.get(seekBars.size() - 1)).setProgress(600);
        assertEquals(300, Host.service.tEqualizer.getBandLevel((short) 2));
        assertEquals(600, Host.service.tbassBoost.getRoundedStrength());

        // A new service instance must read band 2 and bass boost back from the saved settings,
        // while untouched band 1 stays at 0.
        MusicService restarted = Robolectric.buildService(MusicService.class).create().get();
        assertEquals(300, restarted.tEqualizer.getBandLevel((short) 2));
        assertEquals(0, restarted.tEqualizer.getBandLevel((short) 1));
        assertEquals(600, restarted.tbassBoost.getRoundedStrength());
    }

    /** Records the points that VisualizerView hands to the canvas. */
    static class LinesCanvas extends Canvas {
        /**
         * The last array passed to drawLines; the 400x400 bitmap gives the canvas a size.
         */
        float[] points;

        LinesCanvas() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLines(float[] pts, Paint paint) {
            points = pts;
        }
    }

    @Test
    public void visualizerStylesColoursAreSavedAndDrawCapturedData() {
        play(0);
        tap(R.id.change_visualizer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks the circle style and colour cycling, then colour row 4, whose swatch must be
        // #FF5252; tapping that row must hide the playing image.
        dialog.findViewById(R.id.dialog_vis_circle).performClick();
        dialog.findViewById(R.id.dialog_vis_color).performClick();
        ListView colours = (ListView) dialog.findViewById(R.id.dialog_vis_list_color);
        View picked = row(colours, 4);
        row(colours, 5);
        assertEquals(Color.parseColor("#FF5252"), ((GradientDrawable) picked.findViewById(R.id.vis_unique_color)
                .getBackground()).getColor().getDefaultColor());
        picked.performClick();
        assertEquals(View.GONE, playing.findViewById(R.id.playing_image).getVisibility());

        // The choices must be saved in the "visualizer" preferences under typeOfVis, color and
        // colorpicked.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("visualizer", Context.MODE_PRIVATE);
        assertEquals("circle", prefs.getString("typeOfVis", null));
        assertTrue(prefs.getBoolean("color", false));
        assertEquals("#FF5252", prefs.getString("colorpicked", null));

        // The static fields are overwritten, and a new Playing must restore them from the
        // preferences on create.
        changeVisDialog.typeOfVis = "bar";
        changeVisDialog.cycleColorBool = false;
        Robolectric.buildActivity(Playing.class).create();
        assertEquals("circle", changeVisDialog.typeOfVis);
        assertTrue(changeVisDialog.cycleColorBool);

        VisualizerView view = (VisualizerView) playing.findViewById(R.id.myvisualizerview);
        // Lays the view out at 400x400 so that drawing has a size to scale to.
        view.layout(0, 0, 400, 400);
        Visualizer visualizer = ReflectionHelpers.getField(playing, "mVisualizer");
        // The source fills the waveform with i * 7 cast to byte, which wraps past 127 into
        // negative values, so every style gets varying data.
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] wave) {
                for (int i = 0; i < wave.length; i++) {
                    wave[i] = (byte) (i * 7);
                }
                return Visualizer.SUCCESS;
            }
        });
        for (String style : new String[]{"line", "bar", "circle", "circleBar"}) {
            changeVisDialog.typeOfVis = style;
            shadowOf(visualizer).triggerDataCapture();
            LinesCanvas canvas = new LinesCanvas();
            view.draw(canvas);
            // Each style must hand drawLines at least 1024 values.
            assertTrue(style, canvas.points.length >= 1024);
        }
        changeVisDialog.typeOfVis = "bar";
        // A silent 1024-byte buffer in bar style; the fourth drawn value must equal the 400-pixel
        // height laid out above.
        view.updateVisualizer(new byte[1024]);
        LinesCanvas silence = new LinesCanvas();
        view.draw(silence);
        assertEquals(400, silence.points[3], 0);

        // A second Playing built by setup gets its own Visualizer; pausing that Playing must
        // release it, so a later call throws IllegalStateException.
        ActivityController<Playing> again = Robolectric.buildActivity(Playing.class).setup();
        Visualizer first = ReflectionHelpers.getField(again.get(), "mVisualizer");
        again.pause();
        assertThrows(IllegalStateException.class, first::getEnabled);
    }

    @Test
    public void shuffleOverOneSongReplaysIt() {
        play(0);
        // Removes positions 1 to 4, leaving only Autumn Leaves Fall; shuffle's next must replay
        // it, and previous must keep it playing.
        MainActivity.songList.subList(1, 5).clear();
        tap(R.id.shuffle);
        tap(R.id.next);
        assertEquals("Autumn Leaves Fall", Host.service.songTitle);
        tap(R.id.previous);
        assertTrue(Host.service.isPlaying());
    }

    @Test
    public void unreadableSongIsNotPlayed() {
        // The MediaPlayer shadow throws IOException for the content URI of track id 5; tapping row
        // 0 must then leave the service not playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 5)), new IOException());
        row((ListView) main.findViewById(R.id.songListView), 0).performClick();
        Host.idle();
        assertFalse(Host.service.isPlaying());
    }
}
