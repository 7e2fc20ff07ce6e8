/*
 * Loads every MediaStore genre once in onCreate into Genlist, sorted by name without regard to
 * case, and shows the list in a ListView through a GenAdapter. The root view is inflated only on
 * the first onCreateView and reused afterwards, while a new adapter over the same list is attached
 * on every call.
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

public class Generas extends Fragment {

    ArrayList<GenList> Genlist = new ArrayList<>();
    ListView GenLIST;
    View rootViewGen;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContentResolver musicResolver = getActivity().getContentResolver();
        Uri musicUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        // COLLATE NOCASE makes "rock" and "Rock" sort together instead of putting uppercase names
        // first.
        Cursor musicCursor = musicResolver.query(musicUri, null , null, null, "name COLLATE NOCASE ASC");

        if (musicCursor != null && musicCursor.moveToFirst()) {
        // get columns
            int Gen = musicCursor.getColumnIndex(MediaStore.Audio.Genres.NAME);
            int GenID = musicCursor.getColumnIndex(MediaStore.Audio.Genres._ID);
        // add genres to list
            do {
                String GenName = musicCursor.getString(Gen);
                long ID = musicCursor.getLong(GenID);
                Genlist.add(new GenList(GenName, ID));
            }while (musicCursor.moveToNext());
        }
        // The cursor is closed on both paths, including when it has no rows.
        if (musicCursor != null) musicCursor.close();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field, so later onCreateView calls return the same view without
        // inflating it again.
        if(rootViewGen == null){
            rootViewGen = inflater.inflate(R.layout.activity_generas, container, false);
        }
        GenLIST=(ListView)rootViewGen.findViewById(R.id.GenListView);
        GenAdapter songAdt = new GenAdapter(getContext(), Genlist);
        GenLIST.setAdapter(songAdt);
        return rootViewGen;
    }
}
