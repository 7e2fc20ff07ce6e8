/*
 * Lists playlists as numbered rows. A tap adds the audio id held in SongAdapter.AudioID to the
 * tapped playlist through the MediaStore playlist members table, shows a toast and dismisses both
 * dialogs. Each row stores its position as its tag, and the click handler reads that tag to find
 * the tapped playlist.
 */
package telvator.musicplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PlaylistDialogAdapter extends BaseAdapter {
    private ArrayList<PLList> playlists;
    private LayoutInflater inflater;
    PLList currentPlaylist;
    long playlistId;
    String playlistName;
    Context context;
    PlaylistDialog playlistDialog;
    CustomDialogBox dismissFirstDialog;
    public PlaylistDialogAdapter(Context c,ArrayList<PLList> playlist,PlaylistDialog b,CustomDialogBox dismiss){
        playlists=playlist;
        context=c;
        dismissFirstDialog=dismiss;
        playlistDialog=b;
        inflater= LayoutInflater.from(c);
    }
    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        // The listener is attached only when a row is first inflated. Recycled rows keep it, so it
        // reads the tag set below instead of capturing position.
        if(v==null){
            v=inflater.inflate(R.layout.lonertext,parent,false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row's current list position, so a recycled row selects the
                    // playlist it now shows.
                    PLList selectedPlaylist = playlists.get(Integer.parseInt(v.getTag().toString()));
                    // Stored in fields because addToPlaylist reads the id for the URI and the name
                    // for the toast.
                    playlistId = selectedPlaylist.getPLID();
                    playlistName=selectedPlaylist.getPLName();
                    ContentResolver resolver = context.getContentResolver();
                    addToPlaylist(resolver, SongAdapter.AudioID);
                }
            });
        }
        TextView title=(TextView)v.findViewById(R.id.lonerid);
        TextView number=(TextView)v.findViewById(R.id.lonernoid);
        // Numbers are one-based, so position 0 shows "1".
        number.setText(""+(position+1));
        currentPlaylist=playlists.get(position);
        title.setText(currentPlaylist.getPLName());
        v.setTag(position);
        return v;
    }

    public void addToPlaylist(ContentResolver resolver, long audioId){
        // Querying count(*) on the members URI returns one row with the playlist's current number
        // of members.
        final String [] proj={"count(*)"};
        final Uri uri= MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor=resolver.query(uri,proj,null,null,null);
        // When the query yields no cursor, nothing is inserted, no toast appears and both dialogs
        // stay open.
        if(cursor!=null){
            cursor.moveToFirst();
            int count=cursor.getInt(0);
            cursor.close();
            ContentValues values=new ContentValues();
            // The new member's play order equals the old count, so a playlist with 3 members gives
            // the new song play order 3.
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, count);
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
            resolver.insert(uri, values);
            Toast.makeText(context, "1 song added to " + playlistName, Toast.LENGTH_LONG).show();
            // Each dismissal has its own try, so a failure closing one dialog still lets the other
            // be closed.
            try {
                playlistDialog.dismiss();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try{
                dismissFirstDialog.dismiss();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
