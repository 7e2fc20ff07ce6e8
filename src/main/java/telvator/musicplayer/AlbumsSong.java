/*
 * Loads every album from external MediaStore into albumList once in onCreate, sorted by name
 * without regard to case, and shows the list in a grid through an AlbumAdapter. The root view is
 * inflated once and kept, while a new adapter is set on each onCreateView.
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
import android.widget.GridView;

import java.util.ArrayList;

public class AlbumsSong extends Fragment {
    public ArrayList<Album> albumList = new ArrayList<>();
    View rootViewAl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentResolver musicResolver = getActivity().getContentResolver();

        //Get album information
        Uri musicUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        // A null projection returns all columns, and COLLATE NOCASE sorts names like "abba" and
        // "ABBA" together.
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE ASC");

        // moveToFirst is false for an empty result, which leaves albumList empty and gives an
        // empty grid.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            albumList.clear();
            //get columns
            int Alb = musicCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            // getString yields null where an album has no art path, and that null path is stored
            // in the Album as is.
            int AlbArt = musicCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            int AlbID = musicCursor.getColumnIndex(MediaStore.Audio.Albums._ID);

            //add albums to list
            do {
                String pathAlb = musicCursor.getString(AlbArt);
                String AlbName = musicCursor.getString(Alb);
                long ID = musicCursor.getLong(AlbID);
                albumList.add(new Album(AlbName, pathAlb, ID));

            } while (musicCursor.moveToNext());
        }
        // Closed on both the empty and the filled path.
        if (musicCursor != null) musicCursor.close();

    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Reusing the kept view avoids inflating it again when the fragment's view is recreated.
        if (rootViewAl == null) {
            rootViewAl = inflater.inflate(R.layout.activity_album, container, false);
        }


        //find the grid view
        GridView gridView = (GridView) rootViewAl.findViewById(R.id.gridAlbum);

        //bind the album list to an adapter

        AlbumAdapter aladt = new AlbumAdapter(getContext(), albumList);

        // set adapter to the gridview
        gridView.setAdapter(aladt);


        return rootViewAl;
    }


}
