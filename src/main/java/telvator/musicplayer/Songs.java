/*
 * Songs tab: lists MainActivity.songList through a SongAdapter in "MAINSONG" mode and passes
 * itself as the dialog's callback. After a deletion, updatesongfrag refills songList in place and
 * redraws the list.
 */
package telvator.musicplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class Songs extends Fragment implements CustomDialogBox.FinalUpdate {

    View rootViewSongs;
    ListView songView;
    SongAdapter songAdt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused on later onCreateView calls; the adapter is
        // still rebuilt each time.
        if (rootViewSongs == null) {
            rootViewSongs = inflater.inflate(R.layout.activity_songs, container, false);
        }
        songView = (ListView) rootViewSongs.findViewById(R.id.songListView);
        songAdt = new SongAdapter(getActivity(), MainActivity.songList, "MAINSONG", this);
        songView.setAdapter(songAdt);
        return rootViewSongs;
    }

    /**
     * Called after a song is deleted: reloads the songs and redraws the list.
     */
    @Override
    public void updatesongfrag() {
        MainActivity.getSongList(getActivity().getContentResolver());
        // Notifying is enough because getSongList refills the same list object the adapter holds.
        songAdt.notifyDataSetChanged();
    }
}
