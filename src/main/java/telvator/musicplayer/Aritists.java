/*
 * Loads every artist from external MediaStore, sorted by name without regard to case, into
 * artistList in onCreate and shows it in a list through an ArtistAdapter. The root view is
 * inflated once and reused, while the ListView lookup and a fresh adapter happen on every
 * onCreateView.
 */
package telvator.musicplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class Aritists extends Fragment {

    ArrayList<ArtistSong> artistList = new ArrayList<ArtistSong>();

    private ListView artistView;
    View rootViewArtist;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ContentResolver musicResolver = getActivity().getContentResolver();


        Uri musicUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        // A null projection fetches all columns, and the ordering clause compares artist names
        // case-insensitively.
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE ASC");
        //checks that the cursor is not null and has at least one row
        if (musicCursor != null && musicCursor.moveToFirst()) {


            // Column indexes are looked up once, outside the loop, since they are the same for
            // every row.
            int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists._ID);


            //loop through cursor to add to the list
            do {
                String artistName = musicCursor.getString(artistColumn);
                // The numeric ID is read as a string because ArtistSong stores it as one.
                String id = musicCursor.getString(idColumn);
                artistList.add(new ArtistSong(artistName, id));
            }

            //move-to-next() returns false if there are no more rows in the result
            while (musicCursor.moveToNext());
        }
        // Closing here covers both the empty result and the filled one.
        if (musicCursor != null) musicCursor.close();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The kept view is reused when the fragment's view is recreated, so the layout is inflated
        // only the first time.
        if (rootViewArtist == null) {
            //inflate layout manually
            rootViewArtist = inflater.inflate(R.layout.activity_artist, container, false);
        }
        artistView = (ListView) rootViewArtist.findViewById(R.id.artistListview);
        // A new adapter wraps the same artistList, so it shows whatever onCreate loaded.
        ArtistAdapter artistAdt = new ArtistAdapter(getContext(), artistList);
        artistView.setAdapter(artistAdt);


        return rootViewArtist;


    }


}
