package telvator.musicplayer;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static telvator.musicplayer.Ui.column;
import static telvator.musicplayer.Ui.row;
import static telvator.musicplayer.Ui.tab;
import static telvator.musicplayer.Ui.text;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    MainActivity main;
    long roadTrip;

    /** A playlist in MediaStore holding the given tracks in this order. */
    static long playlist(String name, long... audioIds) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // The inserted row's URI ends in the new playlist id, which the member URIs below are
        // built from.
        long id = ContentUris.parseId(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        for (int i = 0; i < audioIds.length; i++) {
            values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioIds[i]);
            // PLAY_ORDER follows argument position, so playlist("Road Trip", 3, 1) stores audio 3
            // at order 0 and audio 1 at order 1.
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), values);
        }
        return id;
    }

    /** Names (or member titles) in MediaStore, in the given order. */
    static List<String> stored(android.net.Uri uri, String column, String order) {
        // A null projection returns every column, so any column name can be read below; order is
        // passed through as the sort clause.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, order);
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return names;
    }

    static List<String> titles(long playlist) {
        // Sorting members by PLAY_ORDER gives the titles in the order the app stored, not in row
        // order.
        return stored(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    static List<String> playlists() {
        return stored(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.NAME, null);
    }

    @Before
    public void start() throws Exception {
        Host.boot();
        // Written before startApp into a store that boot has just made fresh, so Road Trip gets id
        // 1 and Evening id 2, as the tests below expect.
        roadTrip = playlist("Road Trip", 3, 1);
        playlist("Evening", 2);
        main = Host.startApp();
    }

    static Dialog tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Host.idle();
        // The click may have opened a new dialog, so the newest one is fetched only after idling.
        return ShadowDialog.getLatestDialog();
    }

    /** Types a name into FetchPlayListName and taps its button; returns the toast it shows. */
    static String enter(Dialog nameDialog, String name) {
        ((EditText) nameDialog.findViewById(R.id.fetch_pl_name)).setText(name);
        nameDialog.findViewById(R.id.create_pl_name).performClick();
        // Idling lets the click handler post its toast before it is read; a refused name keeps the
        // same dialog open, so one dialog serves several tries.
        Host.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void playlistsTabListsAndOpensPlaylistInPlayOrder() {
        // Pager position 1 is the playlists tab.
        AbsListView list = tab(main, 1, R.id.PLisListView);
        // The lonernoid column shows each playlist's id, 1 and 2 from the setup order.
        assertEquals(Arrays.asList("1", "2"), column(list, R.id.lonernoid));
        assertEquals(Arrays.asList("Road Trip", "Evening"), column(list, R.id.lonerid));
        row(list, 0).performClick();
        SongResults results = Host.next(SongResults.class);
        assertEquals("Road Trip", results.getTitle().toString());
        // Road Trip's members in play order, audio 3 then audio 1.
        assertEquals(Arrays.asList("Copper Sky", "Blue Morning"),
                column((AbsListView) results.findViewById(R.id.songListView), R.id.song_title));
    }

    @Test
    public void renameRefusesEmptyAndExistingNames() {
        AbsListView list = tab(main, 1, R.id.PLisListView);
        row(list, 0).performLongClick();
        // In the long-click dialog, dialog_playlist leads to the name dialog used for renaming.
        Dialog nameDialog = tapInDialog(R.id.dialog_playlist);
        // Two spaces count as an empty name.
        assertEquals("PLEASE ENTER A PLAYLIST NAME", enter(nameDialog, "  "));
        assertEquals("NAME ALREADY EXISTS", enter(nameDialog, "Evening"));
        assertEquals(Arrays.asList("Road Trip", "Evening"), playlists());

        assertEquals("playlist renamed", enter(nameDialog, "Drive"));
        assertEquals(Arrays.asList("Drive", "Evening"), playlists());
        // The open tab's list shows the new name without being reopened.
        assertEquals(Arrays.asList("Drive", "Evening"), column(list, R.id.lonerid));
    }

    @Test
    public void deleteRemovesPlaylist() {
        AbsListView list = tab(main, 1, R.id.PLisListView);
        row(list, 1).performLongClick();
        assertEquals("Delete playlist", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_delete));
        tapInDialog(R.id.dialog_delete);
        assertEquals(Arrays.asList("Road Trip"), playlists());
        assertEquals(Arrays.asList("Road Trip"), column(list, R.id.lonerid));
    }

    @Test
    public void songIsAddedToPickedPlaylist() {
        Dialog picker = null;
        // Songs at rows 0 and 3 of the main list each go through a long-click, dialog_playlist,
        // then the first choice, Road Trip.
        for (int song : new int[]{0, 3}) {
            row((AbsListView) main.findViewById(R.id.songListView), song).performLongClick();
            picker = tapInDialog(R.id.dialog_playlist);
            AbsListView choices = (AbsListView) picker.findViewById(R.id.playlist_dialog);
            assertEquals(Arrays.asList("Road Trip", "Evening"), column(choices, R.id.lonerid));
            row(choices, 0).performClick();
            Host.idle();
        }
        // Both songs land after the two existing members, in the order they were added.
        assertEquals(Arrays.asList("Copper Sky", "Blue Morning", "Autumn Leaves Fall", "Night Drive"), titles(roadTrip));
        assertEquals("1 song added to Road Trip", ShadowToast.getTextOfLatestToast());
        // picker holds the dialog from the last round; choosing a playlist closes it.
        assertFalse(picker.isShowing());
    }

    @Test
    public void newPlaylistIsCreatedWithSongAndShownInTab() {
        row((AbsListView) main.findViewById(R.id.songListView), 4).performLongClick();
        // Tapping playlist_dialog_create_new in the song's long-click dialog opens the name dialog
        // for a new playlist.
        Dialog nameDialog = tapInDialog(R.id.playlist_dialog_create_new);
        assertEquals("PLEASE ENTER A PLAYLST NAME", enter(nameDialog, ""));
        assertEquals("NAME ALREADY EXISTS", enter(nameDialog, "Road Trip"));
        assertEquals("song added to Gym", enter(nameDialog, "Gym"));
        assertEquals(Arrays.asList("Road Trip", "Evening", "Gym"), playlists());
        // Gym is the third playlist in the fresh store, so its id is Road Trip's plus 2; it holds
        // only the long-clicked song.
        assertEquals(Arrays.asList("Rail Song"), titles(roadTrip + 2));

        // Visits tab 3 and comes back before reading the playlists list, which must then hold Gym
        // as its third row.
        tab(main, 3, R.id.artistListview);
        AbsListView list = tab(main, 1, R.id.PLisListView);
        assertEquals(3, list.getCount());
        assertEquals("Gym", text(row(list, 2), R.id.lonerid));
    }

    @Test
    public void removeFromPlaylistDeletesMemberAndRefreshes() {
        row(tab(main, 1, R.id.PLisListView), 0).performClick();
        SongResults results = Host.next(SongResults.class);
        AbsListView songs = (AbsListView) results.findViewById(R.id.songListView);
        row(songs, 0).performLongClick();
        // Inside a playlist's SongResults, the same dialog_playlist entry reads Remove from
        // playlist.
        assertEquals("Remove from playlist", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_playlist));
        tapInDialog(R.id.dialog_playlist);
        // The first member, audio 3, is gone both from MediaStore and from the shown list.
        assertEquals(Arrays.asList("Blue Morning"), titles(roadTrip));
        assertEquals(Arrays.asList("Blue Morning"), column(songs, R.id.song_title));
    }
}
