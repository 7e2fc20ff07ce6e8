/*
 * Shows a bottom-anchored options dialog whose buttons depend on decide. "FORPL" offers removing
 * the current song from the open playlist, and "FORPLFRAG" offers renaming or deleting a playlist.
 * Any other value offers adding the song to a playlist and, unless decide is "RESULTS", deleting
 * the song from the device. The song and playlist acted on come from static SongAdapter and
 * PLadapter fields, so those are set before the dialog shows. After a change it calls back through
 * the nested interfaces by casting the context, playLists or songs argument.
 */
package telvator.musicplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class CustomDialogBox extends Dialog implements View.OnClickListener {


    TextView dialogSong, dialogPlaylist, dialogDelete, createNew, fline, secline;
    PlaylistDialog pld;
    int sizeofpl;
    Songs songsFragment;
    Context dialogContext;
    String decide;
    PlayLists playLists;

    public CustomDialogBox(Context context, String decide, PlayLists playLists, Songs songs) {
        super(context);
        dialogContext = context;
        songsFragment = songs;
        this.decide = decide;
        this.playLists = playLists;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requesting no title has to come before setContentView, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A failure to set the animation is logged, and the dialog still opens.
        try {
            getWindow().setWindowAnimations(R.style.DialogAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        dialogSong = (TextView) findViewById(R.id.dialog_song_name);
        dialogPlaylist = (TextView) findViewById(R.id.dialog_playlist);
        dialogDelete = (TextView) findViewById(R.id.dialog_delete);
        createNew = (TextView) findViewById(R.id.playlist_dialog_create_new);
        fline = (TextView) findViewById(R.id.firstline);
        secline = (TextView) findViewById(R.id.secondline);

        if (decide.equals("FORPL")) {
            dialogSong.setText(SongAdapter.DialogSong);
            // In this mode the context must implement CustomDialog; otherwise the cast throws when
            // the dialog is created.
            final CustomDialog results = (CustomDialog) dialogContext;
            dialogPlaylist.setText("Remove from playlist");// FOR PLAYLIST
            dialogDelete.setVisibility(View.GONE);
            createNew.setVisibility(View.GONE);
            secline.setVisibility(View.GONE);
            fline.setVisibility(View.GONE);
            dialogPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentResolver cres = dialogContext.getContentResolver();
                    // Removes the member row whose _ID equals SongAdapter.AudioID from the
                    // playlist that PLadapter.openPlaylistId names.
                    removeFromPlaylist(cres, SongAdapter.AudioID, PLadapter.openPlaylistId);
                    Toast.makeText(dialogContext, "1 song removed", Toast.LENGTH_LONG).show();
                    dismiss();
                    // Dismisses first and then has the host refresh its list, so the list reflects
                    // the removal.
                    results.updatelistview();
                }
            });
        } else if (decide.equals("FORPLFRAG")) {
            createNew.setVisibility(View.GONE);
            fline.setVisibility(View.GONE);
            dialogSong.setText(PLadapter.menuPlaylistName);
            // In this mode playLists must implement CustomDialogBox.NewCustomDialog for the cast
            // to succeed.
            final NewCustomDialog playlistsFragment = (NewCustomDialog) playLists;
            dialogPlaylist.setText("Rename playlist");
            // Built once here with the flag set to true, unlike the song menu's instance, which
            // passes false, and shown on each tap.
            final FetchPlayListName fpln2 = new FetchPlayListName(dialogContext, CustomDialogBox.this, null, true, playLists, null);
            fpln2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    fpln2.show();
                }
            });
            dialogDelete.setText("Delete playlist");
            dialogDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentResolver resolver = dialogContext.getContentResolver();
                    Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                    String where = MediaStore.Audio.Playlists._ID + "=?";
                    // The long playlist ID is turned into a string because selection arguments are
                    // strings.
                    String[] whereVal = {"" + PLadapter.menuPlaylistId};
                    resolver.delete(uri, where, whereVal);
                    dismiss();
                    // The dialog is dismissed before the fragment reloads its playlists.
                    playlistsFragment.updateplfrag();
                    Toast.makeText(dialogContext, "playlist removed", Toast.LENGTH_LONG).show();

                }
            });

        } else {
            // A null songs argument casts to null, and finalUpdate is only called from the delete
            // confirmation, which this branch hides for "RESULTS".
            FinalUpdate finalUpdate = (FinalUpdate) songsFragment;


            final ContentResolver resolver = dialogContext.getContentResolver();
            final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String songid = "" + SongAdapter.AudioID;

            dialogSong.setText(SongAdapter.DialogSong);// FOR SONGS

            // count existing playlists
            ContentResolver musicResolver = dialogContext.getContentResolver();
            Uri musicUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            // Queried only to count playlists, and sizeofpl stays 0 if the cursor is null.
            Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);


            final FetchPlayListName fpln = new FetchPlayListName(dialogContext, CustomDialogBox.this, null, false, playLists, null);

            createNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fpln.show();
                    fpln.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            });
            // The count is taken once when the dialog is created and is not refreshed while it
            // stays open.
            if (musicCursor != null) {
                sizeofpl = musicCursor.getCount();
                musicCursor.close();
            }
            pld = new PlaylistDialog(dialogContext, CustomDialogBox.this, null, playLists);
            dialogPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no playlists yet, tapping goes straight to naming a new one instead of
                    // showing an empty picker.
                    if (sizeofpl != 0) {
                        pld.show();
                        pld.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } else {
                        fpln.show();
                        fpln.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
            });
            if (decide.equals("RESULTS")) {
                dialogDelete.setVisibility(View.GONE);
                secline.setVisibility(View.GONE);
            } else {
                final String[] whereVal = {songid};
                final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                builder.setTitle("Confirm delete");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // deletes the song
                        resolver.delete(uri, MediaStore.Audio.Playlists.Members._ID + "=?", whereVal);
                        finalUpdate.updatesongfrag();
                        Toast.makeText(dialogContext, "1 song deleted", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

                dialogDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirmation is shown before this options dialog is dismissed, and
                        // the confirmation stays on screen.
                        builder.show();
                        dismiss();
                    }
                });


            }


        }

    }

    /**
     * Implemented by the host shown in "FORPL" mode, which is asked to refresh after a song is
     * removed.
     */
    public interface CustomDialog {
        void updatelistview();

        void resultupdate();

    }

    /**
     * Implemented by the songs fragment, which is asked to refresh after a song is deleted.
     */
    public interface FinalUpdate {
        void updatesongfrag();
    }

    /**
     * Implemented by the playlists fragment, which is asked to refresh after a playlist is
     * deleted.
     */
    public interface NewCustomDialog {

        void updateplfrag();
    }

    /**
     * Targets the members table of one playlist on the "external" volume, and because audioId is a
     * long, concatenating it into the selection yields a plain number.
     */
    public void removeFromPlaylist(ContentResolver resolver, long audioId, long playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        resolver.delete(uri, MediaStore.Audio.Playlists.Members._ID + " = " + audioId, null);
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
    }


}
