/*
 * Shows a bottom-anchored dialog with no title bar that lists the saved playlists. Once built, it
 * dismisses the CustomDialogBox that opened it. Both dialogs are passed to PlaylistDialogAdapter,
 * so tapping a playlist adds the song and closes whatever is still open.
 */
package telvator.musicplayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

public class PlaylistDialog extends Dialog {
    ListView existingPlaylists;
    PlayLists playLists;
    PlaylistDialogAdapter dialogAdapter;
    Context activityContext;
    CustomDialogBox dismissFirst;
    FetchPlayListName playlistNameFetcher;
    public PlaylistDialog(Context c,CustomDialogBox custom,FetchPlayListName f,PlayLists p) {
        super(c);
        playLists=p;
        activityContext = c;
        dismissFirst=custom;
        playlistNameFetcher=f;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_playlist_dialog);
        existingPlaylists=(ListView)findViewById(R.id.playlist_dialog);
        // Lists the static PlayLists.playlists rather than the playLists passed to the constructor.
        dialogAdapter=new PlaylistDialogAdapter(activityContext, PlayLists.playlists,this,dismissFirst);
        existingPlaylists.setAdapter(dialogAdapter);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // The first dialog is closed only after this one's list and window are set up.
        dismissFirst.dismiss();
    }

}
