/*
 * Lists the device's MediaStore playlists in a ListView through PLadapter. The static playlists
 * list is filled in onCreate and refilled in updateplfrag, which dialogs call back into. Because
 * the list is cleared and refilled in place, the adapter keeps the same reference and only needs
 * notifyDataSetChanged.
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

public class PlayLists extends Fragment implements CustomDialogBox.NewCustomDialog, FetchPlayListName.wCustomDialog{

    View rootViewPL;
    /**
     * Being static, the list is shared across instances; loadPlaylists empties it before each
     * query.
     */
    public static ArrayList<PLList> playlists= new ArrayList<PLList>();
    ListView playlistView;
    PLadapter songAdt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPlaylists();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated once and reused when the fragment's view is created again.
        if(rootViewPL==null){
            rootViewPL = inflater.inflate(R.layout.activity_playlists, container, false);
        }

        playlistView = (ListView)rootViewPL.findViewById(R.id.PLisListView);
        // Each new view gets a new adapter bound to the same static list.
        songAdt = new PLadapter(getContext(), playlists, this);
        playlistView.setAdapter(songAdt);

        return rootViewPL;
    }

    /**
     * This queries every column with no filter or sort order. An empty cursor makes
     * moveToPosition(0) fail, so the list stays empty.
     */
    private void loadPlaylists(){
        playlists.clear();
        ContentResolver musicResolver = getActivity().getContentResolver();
        Uri musicUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);

        if (musicCursor != null && musicCursor.moveToPosition(0)) {
            // Column indices are looked up once, outside the row loop.
            int nameColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Playlists.NAME);
            int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
            do {
                String name = musicCursor.getString(nameColumn);
                long id = musicCursor.getLong(idColumn);
                playlists.add(new PLList(name, id));
            }
            while (musicCursor.moveToNext());
        }
        // The cursor is closed whether or not any rows were read.
        if (musicCursor != null) musicCursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only redraws from playlists. The MediaStore query runs again in updateplfrag.
        if(FetchPlayListName.pendingPlaylistadd){
            // The flag is cleared first so the redraw happens once for each pending add.
            FetchPlayListName.pendingPlaylistadd=false;
            songAdt.notifyDataSetChanged();
       }
    }

    @Override
    public void updateplfrag() {
        loadPlaylists();
        songAdt.notifyDataSetChanged();
    }

}
