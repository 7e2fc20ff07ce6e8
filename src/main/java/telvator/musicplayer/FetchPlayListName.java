package telvator.musicplayer;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Dialog that asks for a playlist name. In rename mode it renames the playlist whose _id is
 * PLadapter.menuPlaylistId. Otherwise it creates a playlist and adds the song SongAdapter.AudioID
 * to it.
 */
public class FetchPlayListName extends Dialog {

    String plnamebyUser ="";
    Boolean renameplaylist =false;
    Context activitycontext;
    CustomDialogBox closecdb;
    PlaylistDialog closesec;
    ContentResolver mCR;
    ContentValues mInserts;
    FetchPlayListName thisone;
    wCustomDialog isrrgonnawork;
    public static boolean pendingPlaylistadd=false;
    PlayLists pl5;
    PlaylistDialog pl7;

    FetchPlayListName(Context context, CustomDialogBox closethis, PlaylistDialog closesecond, Boolean renamepl, PlayLists pl4, PlaylistDialog pl6){
        super(context);
        activitycontext = context;
        closecdb= closethis;
        closesec = closesecond;
        renameplaylist = renamepl;
        pl5 =pl4;
        pl7 =pl6;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws, so this runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fetchplname);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText editText =(EditText)findViewById(R.id.fetch_pl_name);
        TextView textView= (TextView)findViewById(R.id.create_pl_name);
        thisone=this;
        isrrgonnawork = pl5;

        // The dialog that opened this one is closed first. Any failure while dismissing it is
        // swallowed so this dialog still builds.
        try{
            if(closecdb!=null){
                closecdb.dismiss();
            }
        }catch (Exception ignore){}

        if(renameplaylist){
            editText.setHint("   ENTER NEW PLAYLIST NAME");
            textView.setText("DONE");
            final ContentValues values =new ContentValues();
            final ContentResolver resolver2 = activitycontext.getContentResolver();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plnamebyUser = editText.getText()+"";
                    // Names that are empty after trimming are rejected, but the untrimmed text is
                    // what gets stored.
                    if(!plnamebyUser.trim().equals("")){
                        boolean renameornah = true;
                        // The duplicate check is an exact, case-sensitive match against the cached
                        // PlayLists.playlists. A name differing only in case or spacing counts as
                        // new.
                        for (int wellwell=0;PlayLists.playlists.size()>wellwell;wellwell++){
                            if(plnamebyUser.equals(PlayLists.playlists.get(wellwell).getPLName())){
                                renameornah = false;
                                Toast.makeText(activitycontext, "NAME ALREADY EXISTS", Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        if(renameornah){
                            values.put(MediaStore.Audio.Playlists.NAME, plnamebyUser);
                            // Only the row whose _id equals PLadapter.menuPlaylistId is renamed.
                            resolver2.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,"_id="+PLadapter.menuPlaylistId, null);
                            Toast.makeText(activitycontext, "playlist renamed", Toast.LENGTH_LONG).show();
                            // isrrgonnawork was set to pl5 in onCreate. The list is refreshed
                            // before this dialog closes.
                            isrrgonnawork.updateplfrag();
                            thisone.dismiss();
                        }
                    }
                    else {
                        Toast.makeText(activitycontext, "PLEASE ENTER A PLAYLIST NAME", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else {
            // Set as soon as the create dialog is built, and not cleared anywhere in this class.
            pendingPlaylistadd=true;
            mInserts=new ContentValues();
            mCR=activitycontext.getContentResolver();
            // Both timestamps are taken once, when the dialog is built, not when DONE is clicked.
            mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
            mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plnamebyUser = editText.getText()+"";
                    if(!plnamebyUser.trim().equals("")){
                        boolean createornah = true;
                        for (int wellwell=0;PlayLists.playlists.size()>wellwell;wellwell++){
                            String nama = PlayLists.playlists.get(wellwell).getPLName();
                            if(plnamebyUser.equals(nama)){
                                createornah = false;
                                Toast.makeText(activitycontext, "NAME ALREADY EXISTS", Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        if(createornah){
                            mInserts.put(MediaStore.Audio.Playlists.NAME, plnamebyUser);
                            Uri newPlaylist = mCR.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserts);

                            // The cache is rebuilt from the provider after the insert so it
                            // includes the new playlist. If the query returns no rows, the cache
                            // stays empty and no song is added.
                            PlayLists.playlists.clear();
                            ContentResolver musicResolver = getContext().getContentResolver();
                            Uri musicUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                            Cursor musicCursor = musicResolver.query(musicUri, null , null, null, null);
                            if (musicCursor != null && musicCursor.moveToPosition(0)) {

                                int Gen = musicCursor.getColumnIndex(MediaStore.Audio.Genres.NAME);
                                int GenID = musicCursor.getColumnIndex(MediaStore.Audio.Playlists._ID);

                                // the song goes into the playlist just inserted
                                long ID;
                                do {
                                    String GenName = musicCursor.getString(Gen);
                                    ID = musicCursor.getLong(GenID);
                                    PlayLists.playlists.add(new PLList(GenName, ID));
                                }while (musicCursor.moveToNext());
                                musicCursor.close();

                                // Current member count of that playlist, used as the song's
                                // PLAY_ORDER.
                                String[] cols = new String[]{
                                        "count(*)"
                                };
                                ContentResolver resolver= activitycontext.getContentResolver();
                                final Uri uri1 = MediaStore.Audio.Playlists.Members.getContentUri("external", ContentUris.parseId(newPlaylist));
                                Cursor cur = resolver.query(uri1, cols, null, null, null);
                                // If the count query returns null, the playlist still exists but
                                // no song is added and no toast is shown.
                                if(cur != null) {
                                    cur.moveToFirst();
                                    final int base = cur.getInt(0);
                                    cur.close();
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Long.valueOf(base));
                                    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.valueOf(SongAdapter.AudioID));
                                    resolver.insert(uri1, values);
                                    Toast.makeText(activitycontext, "song added to "+plnamebyUser, Toast.LENGTH_LONG).show();
                                }
                            }
                            // Dismisses whenever the name was accepted, whether or not the song
                            // was added.
                            thisone.dismiss();
                        }
                    }
                    else{
                        Toast.makeText(activitycontext, "PLEASE ENTER A PLAYLST NAME", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Callback that lets a rename refresh the playlist list.
     */
    public interface wCustomDialog{
        void updateplfrag();
    }
}
