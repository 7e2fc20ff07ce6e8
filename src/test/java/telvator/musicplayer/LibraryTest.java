/*
 * Robolectric tests of the library screens: the tab titles, the Songs list, album, artist and
 * genre results, playing within results, and the long-press dialog's playlist and delete actions.
 * Each test starts the app through Host, drives the UI by tapping rows, and checks titles, list
 * columns, the service's current song and MediaStore. The assertions expect five songs ordered by
 * title: Autumn Leaves Fall, Blue Morning, Copper Sky, Night Drive and Rail Song, at songList
 * positions 0 to 4.
 */
package telvator.musicplayer;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvator.musicplayer.Ui.column;
import static telvator.musicplayer.Ui.row;
import static telvator.musicplayer.Ui.tab;
import static telvator.musicplayer.Ui.text;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    MainActivity main;

    /**
     * Runs before every test, so each one begins with the app started and its MainActivity in
     * main.
     */
    @Before
    public void start() throws Exception {
        Host.boot();
        main = Host.startApp();
    }

    /** Taps row i of a tab's list and shows the SongResults it opens. */
    SongResults open(AbsListView list, int i) {
        row(list, i).performClick();
        return Host.next(SongResults.class);
    }

    /** Taps row i of the results and shows the Playing it opens. */
    static Playing play(SongResults results, int i) {
        row(songs(results), i).performClick();
        Host.idle();
        return Host.next(Playing.class);
    }

    static AbsListView songs(android.app.Activity screen) {
        return (AbsListView) screen.findViewById(R.id.songListView);
    }

    @Test
    public void tabsOverBoundService() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
        }
        // Page titles in order; the tab indices 2, 3 and 4 used below therefore mean Albums,
        // Artists and Genres.
        assertEquals(Arrays.asList("Songs", "Playlists", "Albums", "Artists", "Genres"), Arrays.asList(titles));
        // The same instance, not merely an equal one: the binding made in onCreate stored the
        // service that Host.service refers to.
        assertSame(Host.service, MainActivity.musicSrv);
        assertTrue(MainActivity.isMusicConBound);
    }

    @Test
    public void songsTabListsMusicByTitle() {
        AbsListView list = songs(main);
        // The title order ignores case, matching the COLLATE NOCASE sort in getSongList's query.
        assertEquals(Arrays.asList("Autumn Leaves Fall", "Blue Morning", "Copper Sky", "Night Drive", "Rail Song"),
                column(list, R.id.song_title));
        assertEquals(Arrays.asList("Mira Sol", "Ana Lima", "The Rivets", "Ana Lima", "The Rivets"),
                column(list, R.id.song_artist));
    }

    @Test
    public void albumsTabShowsPlaceholderArtAndOpensAlbum() {
        AbsListView grid = tab(main, 2, R.id.gridAlbum);
        assertEquals(Arrays.asList("Alarms", "First Light", "Iron Road", "Quiet Hours"), column(grid, R.id.albumname));
        ImageView art = (ImageView) row(grid, 1).findViewById(R.id.albumpic);
        Host.idle();
        // The cast requires the album picture to be a BitmapDrawable once idle, and its bitmap
        // must exist.
        assertNotNull(((BitmapDrawable) art.getDrawable()).getBitmap());

        SongResults results = open(grid, 2);
        assertEquals("Iron Road", results.getTitle().toString());
        // Row 2 is Iron Road, whose results are its two songs ordered by title.
        assertEquals(Arrays.asList("Copper Sky", "Rail Song"), column(songs(results), R.id.song_title));
    }

    @Test
    public void artistsTabIsNumberedAndOpensArtist() {
        AbsListView list = tab(main, 3, R.id.artistListview);
        // The first column numbers the rows from 1; the second holds names in sorted order.
        assertEquals(Arrays.asList("1", "2", "3", "4"), column(list, R.id.lonernoid));
        assertEquals(Arrays.asList("Ana Lima", "Mira Sol", "Phone", "The Rivets"), column(list, R.id.lonerid));
        SongResults results = open(list, 0);
        assertEquals("Ana Lima", results.getTitle().toString());
        assertEquals(Arrays.asList("Blue Morning", "Night Drive"), column(songs(results), R.id.song_title));

        // Results opened from an artist use "RESULTS" mode, and the dialog shown from them must
        // hide Delete.
        row(songs(results), 0).performLongClick();
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).getVisibility());
    }

    @Test
    public void genresTabIsNumberedAndOpensGenre() {
        AbsListView list = tab(main, 4, R.id.GenListView);
        assertEquals(Arrays.asList("1", "2", "3", "4"), column(list, R.id.lonernoid));
        assertEquals(Arrays.asList("Ambient", "Jazz", "Ringtone", "Rock"), column(list, R.id.lonerid));
        SongResults results = open(list, 3);
        assertEquals("Rock", results.getTitle().toString());
        assertEquals(Arrays.asList("Copper Sky", "Rail Song"), column(songs(results), R.id.song_title));
    }

    @Test
    public void resultsPlayWithinThemAndBackReturnsThere() {
        // Iron Road's rows are songList positions 2 and 4, so next from Rail Song wraps to Copper
        // Sky and previous goes back, never leaving the album.
        SongResults results = open(tab(main, 2, R.id.gridAlbum), 2);
        Playing playing = play(results, 1);
        assertEquals("Rail Song", Host.service.songTitle);
        playing.findViewById(R.id.next).performClick();
        Host.idle();
        assertEquals("Copper Sky", Host.service.songTitle);
        playing.findViewById(R.id.previous).performClick();
        Host.idle();
        assertEquals("Rail Song", Host.service.songTitle);

        // Back from a Playing reached through results must start SongResults again.
        playing.onBackPressed();
        assertEquals(SongResults.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void shuffleInResultsMovesToTheOtherSong() {
        // Row 1 is First Light; with two listed songs, shuffle's next from Blue Morning can only
        // reach Night Drive, and previous then returns to Blue Morning.
        SongResults results = open(tab(main, 2, R.id.gridAlbum), 1);
        Playing playing = play(results, 0);
        playing.findViewById(R.id.shuffle).performClick();
        playing.findViewById(R.id.next).performClick();
        Host.idle();
        assertEquals("Night Drive", Host.service.songTitle);
        playing.findViewById(R.id.previous).performClick();
        Host.idle();
        assertEquals("Blue Morning", Host.service.songTitle);
    }

    @Test
    public void addingToPlaylistWithNoneAsksForNewOne() {
        // A long press on the first Songs row opens the song dialog; with no playlist yet, its
        // playlist item must open FetchPlayListName.
        row(songs(main), 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_playlist).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FetchPlayListName);
    }

    /** Long-presses a song in the Songs tab and taps Delete, then the confirmation's button. */
    void delete(int row, int button) {
        row(songs(main), row).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void deleteAsksAndRemovesSongFromMediaStoreAndList() {
        // Cancelling must leave all five rows. Confirming then removes Copper Sky, row 2, from the
        // Songs list and from MediaStore, which is checked by querying its title.
        delete(2, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(5, songs(main).getAdapter().getCount());

        delete(2, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Autumn Leaves Fall", "Blue Morning", "Night Drive", "Rail Song"),
                column(songs(main), R.id.song_title));
        Cursor cursor = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.TITLE + "=?", new String[]{"Copper Sky"}, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
