/*
 * Shows the songs of one album, artist, genre or playlist, kept in resultList, which the
 * SongAdapter shares by reference. onResume builds a new adapter only when MainActivity.newResults
 * is set, choosing "FORPL" mode for playlists and "RESULTS" otherwise, and then calls
 * resultupdate. resultupdate queries MediaStore for the chosen kind and matches each row's track
 * id against MainActivity.songList, copying that song's details, so songList must already be
 * loaded. The dialog callbacks also end in resultupdate, which refills the list in place and
 * redraws it.
 */
package telvator.musicplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The songs of the album, artist, genre or playlist named by MainActivity.resultType and
 * resultKey, under the title MainActivity.resultTitle.
 */
public class SongResults extends AppCompatActivity implements CustomDialogBox.CustomDialog {

    /**
     * Static, so other classes can tell whether a SongResults is alive; it is set false in
     * onCreate and true in onDestroy.
     */
    public static boolean isDestroyed = true;
    /**
     * Cleared and refilled in place, never replaced, because songAdt holds this same list object.
     */
    ArrayList<Song> resultList = new ArrayList<>();
    SongAdapter songAdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        isDestroyed = false;
    }

    /**
     * Loads new results only when an adapter asked for them; back from Playing keeps the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MainActivity.newResults) {
            // Cleared first so that a later resume, such as the return from Playing, keeps the
            // current list instead of reloading it.
            MainActivity.newResults = false;
            setTitle(MainActivity.resultTitle);
            songAdt = new SongAdapter(this, resultList, MainActivity.resultType.equals("PLIST") ? "FORPL" : "RESULTS", null);
            ((ListView) findViewById(R.id.songListView)).setAdapter(songAdt);
            // Must follow the adapter creation, since resultupdate ends with
            // songAdt.notifyDataSetChanged and songAdt is null before the first load.
            resultupdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void updatelistview() {
        resultupdate();
    }

    /**
     * Reloads the results. A song's id is its row's _id (the member row for a playlist), its
     * position is that of its track in MainActivity.songList.
     */
    @Override
    public void resultupdate() {
        resultList.clear();
        ContentResolver resolver = getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String where = null;
        // The column holding the track id in the queried rows: _ID for the media table, AUDIO_ID
        // for the genre and playlist member tables.
        String audioColumn = MediaStore.Audio.Media._ID;
        String order = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC";
        // Any other type leaves the whole media table unfiltered, sorted by title.
        switch (MainActivity.resultType) {
            case "ALBUMS":
                where = MediaStore.Audio.Media.ALBUM + "=?";
                break;
            case "ARTISTS":
                where = MediaStore.Audio.Media.ARTIST + "=?";
                break;
            case "GENRES":
                // The genre id is looked up by name, and the first matching row is used.
                Cursor genreCursor = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Audio.Genres.NAME + "=?", new String[]{MainActivity.resultKey}, null);
                genreCursor.moveToFirst();
                uri = MediaStore.Audio.Genres.Members.getContentUri("external",
                        genreCursor.getLong(genreCursor.getColumnIndex(MediaStore.Audio.Genres._ID)));
                genreCursor.close();
                audioColumn = MediaStore.Audio.Genres.Members.AUDIO_ID;
                break;
            case "PLIST":
                uri = MediaStore.Audio.Playlists.Members.getContentUri("external", PLadapter.openPlaylistId);
                audioColumn = MediaStore.Audio.Playlists.Members.AUDIO_ID;
                // Playlists keep their own play order; every other kind is sorted by title,
                // ignoring case.
                order = MediaStore.Audio.Playlists.Members.PLAY_ORDER;
                break;
        }
        // Selection arguments go only with a where clause; the genre and playlist member URIs are
        // already narrowed by id.
        Cursor musicCursor = resolver.query(uri, null, where, where == null ? null : new String[]{MainActivity.resultKey}, order);
        if (musicCursor != null && musicCursor.moveToFirst()) {
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int trackColumn = musicCursor.getColumnIndex(audioColumn);
            do {
                long trackId = musicCursor.getLong(trackColumn);
                // A linear scan of songList for each row. A track missing from songList, such as
                // one whose IS_MUSIC is 0, is dropped. A match keeps songList's position, so a row
                // for the track at index 4 yields a Song with position 4 that playback can index
                // with.
                for (Song song : MainActivity.songList) {
                    if (song.getID() == trackId) {
                        // For member tables _ID is the member row, not the track, so a track
                        // listed twice in a playlist gets two distinct ids.
                        resultList.add(new Song(musicCursor.getLong(idColumn), song.getTitle(), song.getArtist(),
                                song.getData(), song.getActualPos()));
                    }
                }
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null) musicCursor.close();
        songAdt.notifyDataSetChanged();
    }
}
