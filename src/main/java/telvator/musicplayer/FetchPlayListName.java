/*
 * Reads a playlist name from an EditText and, when the confirm text is clicked, either updates the
 * name of an existing MediaStore playlist row or inserts a new playlist row. After an insert it
 * reloads the shared static PlayLists.playlists cache from MediaStore and adds one member to the
 * new playlist. Both modes reject blank input and any name already in that cache, and the dialog
 * dismisses itself only after a write. The rename path then calls updateplfrag on the PlayLists
 * instance given to the constructor, so the visible list shows the new name.
 */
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
    wCustomDialog playlistsFragment;
    public static boolean pendingPlaylistadd=false;
    PlayLists playLists;
    PlaylistDialog playlistDialog;

    /**
     * The rename flag picks the mode once: onCreate reads it and wires only that mode's click
     * handler. If customDialog is non-null, it is dismissed when this dialog is created.
     */
    FetchPlayListName(Context context, CustomDialogBox customDialog, PlaylistDialog secondDialog, Boolean rename, PlayLists playLists, PlaylistDialog playlistDialog){
        super(context);
        activitycontext = context;
        closecdb= customDialog;
        closesec = secondDialog;
        renameplaylist = rename;
        this.playLists =playLists;
        this.playlistDialog =playlistDialog;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView adds content, or the window
        // throws. ADJUST_PAN keeps the name field visible by panning the window over the keyboard
        // instead of resizing it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fetchplname);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText editText =(EditText)findViewById(R.id.fetch_pl_name);
        TextView textView= (TextView)findViewById(R.id.create_pl_name);
        // This assignment compiles only because PlayLists is a wCustomDialog, which gives the
        // rename path updateplfrag to refresh the list.
        playlistsFragment = playLists;

        // Closing the previous dialog is best effort: any exception from dismiss is swallowed, so
        // this dialog still opens.
        try{
            if(closecdb!=null){
                closecdb.dismiss();
            }
        }catch (Exception ignore){}

        if(renameplaylist){
            editText.setHint("   ENTER NEW PLAYLIST NAME");
            textView.setText("DONE");
            // These are created once per dialog and reused on every click. put overwrites the NAME
            // key, so a retry after a duplicate-name rejection sends only the latest text.
            final ContentValues values =new ContentValues();
            final ContentResolver resolver2 = activitycontext.getContentResolver();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with "" turns the Editable into a String. The text is stored
                    // untrimmed, so "  Rock " is saved with its spaces, while "   " is rejected as
                    // blank.
                    plnamebyUser = editText.getText()+"";
                    if(!plnamebyUser.trim().equals("")){
                        boolean nameIsNew = true;
                        // The duplicate check is an exact, case-sensitive match against the cached
                        // PlayLists.playlists. A name differing only in case or spacing counts as
                        // new.
                        for (int i=0;PlayLists.playlists.size()>i;i++){
                            if(plnamebyUser.equals(PlayLists.playlists.get(i).getPLName())){
                                nameIsNew = false;
                                Toast.makeText(activitycontext, "NAME ALREADY EXISTS", Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        if(nameIsNew){
                            values.put(MediaStore.Audio.Playlists.NAME, plnamebyUser);
                            // Only the row whose _id equals PLadapter.menuPlaylistId is renamed.
                            resolver2.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,"_id="+PLadapter.menuPlaylistId, null);
                            Toast.makeText(activitycontext, "playlist renamed", Toast.LENGTH_LONG).show();
                            // playlistsFragment was set to playLists in onCreate. The list is
                            // refreshed before this dialog closes.
                            playlistsFragment.updateplfrag();
                            dismiss();
                        }
                    }
                    else {
                        Toast.makeText(activitycontext, "PLEASE ENTER A PLAYLIST NAME", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else {
            // This static flag is set as soon as the create dialog is built, before any name is
            // confirmed, and this class only ever sets it to true.
            pendingPlaylistadd=true;
            mInserts=new ContentValues();
            mCR=activitycontext.getContentResolver();
            // Both timestamps are whole seconds taken when the dialog opens, not when the name is
            // confirmed; for example, 5,250 ms becomes 5.
            mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
            mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plnamebyUser = editText.getText()+"";
                    if(!plnamebyUser.trim().equals("")){
                        boolean nameIsNew = true;
                        // This is the same exact, case-sensitive duplicate test as in rename mode.
                        for (int i=0;PlayLists.playlists.size()>i;i++){
                            if(plnamebyUser.equals(PlayLists.playlists.get(i).getPLName())){
                                nameIsNew = false;
                                Toast.makeText(activitycontext, "NAME ALREADY EXISTS", Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        if(nameIsNew){
                            mInserts.put(MediaStore.Audio.Playlists.NAME, plnamebyUser);
                            // The returned Uri ends in the new playlist's _id, which parseId reads
                            // below to address its members table.
                            Uri newPlaylist = mCR.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserts);

                            // The cache is cleared and rebuilt from every MediaStore playlist in
                            // provider order (no sort order is given), so it now includes the new
                            // name. If the query returns null or no rows, the cache stays empty
                            // and no song is added, yet the dialog still dismisses.
                            PlayLists.playlists.clear();
                            ContentResolver musicResolver = getContext().getContentResolver();
                            Uri musicUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                            Cursor musicCursor = musicResolver.query(musicUri, null , null, null, null);
                            if (musicCursor != null && musicCursor.moveToPosition(0)) {

                                int nameColumn = musicCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
                                int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Playlists._ID);

                                // the song goes into the playlist just inserted
                                long id;
                                do {
                                    String name = musicCursor.getString(nameColumn);
                                    id = musicCursor.getLong(idColumn);
                                    PlayLists.playlists.add(new PLList(name, id));
                                }while (musicCursor.moveToNext());
                                musicCursor.close();

                                // Current member count of that playlist, used as the song's
                                // PLAY_ORDER.
                                String[] cols = new String[]{
                                        "count(*)"
                                };
                                ContentResolver resolver= activitycontext.getContentResolver();
                                // Members of one playlist sit under their own URI on the external
                                // volume, keyed by the playlist _id.
                                final Uri uri1 = MediaStore.Audio.Playlists.Members.getContentUri("external", ContentUris.parseId(newPlaylist));
                                Cursor cur = resolver.query(uri1, cols, null, null, null);
                                if(cur != null) {
                                    // count(*) returns a single row, so the first row holds the
                                    // total. For a just-created playlist it is 0; a playlist that
                                    // already had three members would give PLAY_ORDER 3.
                                    cur.moveToFirst();
                                    final int base = cur.getInt(0);
                                    cur.close();
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Long.valueOf(base));
                                    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, SongAdapter.AudioID);
                                    resolver.insert(uri1, values);
                                    Toast.makeText(activitycontext, "song added to "+plnamebyUser, Toast.LENGTH_LONG).show();
                                }
                            }
                            dismiss();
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
     * The rename path uses this callback to make the playlist list re-read its data; create mode
     * never calls it.
     */
    public interface wCustomDialog{
        void updateplfrag();
    }
}
