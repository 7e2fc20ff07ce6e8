package telvator.musicplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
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
    Songs omg3;
    Context dialogContext;
    String decidepl;
    PlayLists pl4;

    public CustomDialogBox(Context context, String decide, PlayLists pl3, Songs omg2) {
        super(context);
        dialogContext = context;
        omg3 = omg2;
        decidepl = decide;
        pl4 = pl3;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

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

        if (decidepl.equals("FORPL")) {
            dialogSong.setText(SongAdapter.DialogSong);
            final CustomDialog isitgonnawork = (CustomDialog) dialogContext;
            dialogPlaylist.setText("Remove from playlist");// FOR PLAYLIST
            dialogDelete.setVisibility(View.GONE);
            createNew.setVisibility(View.GONE);
            secline.setVisibility(View.GONE);
            fline.setVisibility(View.GONE);
            final CustomDialogBox omega = this;
            dialogPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentResolver cres = dialogContext.getContentResolver();
                    removeFromPlaylist(cres, SongAdapter.AudioID, PLadapter.openPlaylistId);
                    Toast.makeText(dialogContext, "1 song removed", Toast.LENGTH_LONG).show();
                    omega.dismiss();
                    isitgonnawork.updatelistview();
                }
            });
        } else if (decidepl.equals("FORPLFRAG")) {
            createNew.setVisibility(View.GONE);
            fline.setVisibility(View.GONE);
            dialogSong.setText(PLadapter.menuPlaylistName);
            final NewCustomDialog isrrgonnawork = (NewCustomDialog) pl4;
            dialogPlaylist.setText("Rename playlist");
            final FetchPlayListName fpln2 = new FetchPlayListName(dialogContext, CustomDialogBox.this, null, true, pl4, null);
            fpln2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    fpln2.show();
                }
            });
            dialogDelete.setText("Delete playlist");
            final CustomDialogBox alpha = this;
            dialogDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentResolver resolver1 = dialogContext.getContentResolver();
                    Uri uria = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                    String wherehuh = MediaStore.Audio.Playlists._ID + "=?";
                    String playlistid = "" + PLadapter.menuPlaylistId;
                    String[] whereVal = {playlistid};
                    resolver1.delete(uria, wherehuh, whereVal);
                    alpha.dismiss();
                    isrrgonnawork.updateplfrag();
                    Toast.makeText(dialogContext, "playlist removed", Toast.LENGTH_LONG).show();

                }
            });

        } else {
            FinalUpdate finalUpdate = (FinalUpdate) omg3;


            final ContentResolver resolver1 = dialogContext.getContentResolver();
            final Uri uria = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String xx = "" + SongAdapter.AudioID;
            String songid = "" + xx;

            dialogSong.setText(SongAdapter.DialogSong);// FOR SONGS

            // count existing playlists
            ContentResolver musicResolver = dialogContext.getContentResolver();
            Uri musicUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);


            final FetchPlayListName fpln = new FetchPlayListName(dialogContext, CustomDialogBox.this, null, false, pl4, null);

            createNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fpln.show();
                    fpln.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
            });
            if (musicCursor != null) {
                sizeofpl = musicCursor.getCount();
                musicCursor.close();
            }
            pld = new PlaylistDialog(dialogContext, CustomDialogBox.this, null, pl4);
            dialogPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sizeofpl != 0) {
                        pld.show();
                        pld.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    } else {
                        fpln.show();
                        fpln.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                }
            });
            if (decidepl.equals("RESULTS")) {
                dialogDelete.setVisibility(View.GONE);
                secline.setVisibility(View.GONE);
            } else {
                final String[] whereVal = {songid};
                final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                builder.setTitle("Confirm delete");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // deletes the song
                        resolver1.delete(uria, MediaStore.Audio.Playlists.Members._ID + "=?", whereVal);
                        finalUpdate.updatesongfrag();
                        Toast.makeText(dialogContext, "1 song deleted", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

                final CustomDialogBox box = this;
                dialogDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.show();
                        box.dismiss();
                    }
                });


            }


        }

    }

    public interface CustomDialog {
        void updatelistview();

        void resultupdate();

    }

    public interface FinalUpdate {
        void updatesongfrag();
    }

    public interface NewCustomDialog {

        void updateplfrag();
    }

    public void removeFromPlaylist(ContentResolver resolver, long audioId, long sonilong) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", sonilong);
        resolver.delete(uri, MediaStore.Audio.Playlists.Members._ID + " = " + audioId, null);
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
    }


}
