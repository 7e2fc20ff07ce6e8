// Stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks. An
// in-memory SQLite database serves the URIs the app uses under content://media/external/audio/:
// media, albums, artists, genres, genres/#/members, playlists and playlists/#/members.
package telvator.musicplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] SCHEMA = {
            "CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, genre TEXT,"
                    + " _data TEXT, duration INTEGER, is_music INTEGER DEFAULT 1)",
            "CREATE VIEW albums AS SELECT min(_id) AS _id, album, NULL AS album_art FROM media GROUP BY album",
            "CREATE VIEW artists AS SELECT min(_id) AS _id, artist FROM media GROUP BY artist",
            "CREATE VIEW genres AS SELECT min(_id) AS _id, genre AS name FROM media GROUP BY genre",
            "CREATE VIEW genres_members AS SELECT media.*, media._id AS audio_id, genres._id AS genre_id"
                    + " FROM media JOIN genres ON genres.name = media.genre",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)",
            "CREATE VIEW playlists_members AS SELECT members.*, title, artist, album, _data, duration"
                    + " FROM members JOIN media ON media._id = members.audio_id",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory and starts empty with each new provider, unlike
        // Android's MediaStore, which keeps its data on the device.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        return true;
    }

    /**
     * The table a URI names, and for genres/#/members and playlists/#/members the column that
     * holds the parent's id.
     */
    private static String[] target(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 5) {
            return new String[]{path.get(2) + "_members", path.get(2).replaceAll("s$", "_id"), path.get(3)};
        }
        return new String[]{path.get(2)};
    }

    private static String where(String[] target, String selection) {
        return target.length == 1 ? selection : DatabaseUtils.concatenateWhere(target[1] + "=CAST(? AS INTEGER)", selection);
    }

    private static String[] args(String[] target, String[] selectionArgs) {
        if (target.length == 1) {
            return selectionArgs;
        }
        return DatabaseUtils.appendSelectionArgs(new String[]{target[2]}, selectionArgs == null ? new String[0] : selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        return db.query(target[0], projection, where(target, selection), args(target, selectionArgs), null, null,
                sortOrder == null ? "_id" : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] target = target(uri);
        ContentValues row = new ContentValues(values);
        if (target.length > 1) {
            row.put(target[1], target[2]);
        }
        return ContentUris.withAppendedId(uri, db.insert(target.length == 1 ? target[0] : "members", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(target(uri)[0], values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        return db.delete(target.length == 1 ? target[0] : "members", where(target, selection), args(target, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, where Android's MediaStore answers with a MIME type.
        return null;
    }
}
