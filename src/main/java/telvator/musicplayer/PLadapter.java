/*
 * Shows playlists as list rows, each with a 1-based number and a name. A tap writes the chosen
 * playlist into static fields on MainActivity and opens SongResults. A long press stores the
 * playlist's name and ID statically and opens a CustomDialogBox in FORPLFRAG mode, with the owning
 * fragment as its callback. Each row's position is kept as its view tag, so listeners attached
 * once to a recycled view act on the row currently bound.
 */
package telvator.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PLadapter extends BaseAdapter{

    Context context;
    PlayLists fragment;
    /**
     * This is the same list object the fragment passes in, so changes made there show up after
     * notifyDataSetChanged.
     */
    private ArrayList<PLList> playlists;
    private LayoutInflater artInf;
    PLList currPlaylist;
    public static String menuPlaylistName;
    public static long menuPlaylistId;
    /**
     * Set on tap, before SongResults starts.
     */
    public static long openPlaylistId;

    public PLadapter(Context c, ArrayList<PLList> playlists, PlayLists fragment){
        this.playlists=playlists;
        this.fragment = fragment;
        context = c;
        artInf=LayoutInflater.from(c);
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

    /**
     * Listeners are attached only when a view is freshly inflated. Recycled views keep theirs and
     * read the row from the tag set below.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View artistLay = convertView;

        if(artistLay==null) {
            artistLay = artInf.inflate(R.layout.lonertext, parent, false);
            //set OnClickListener
            artistLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SongResults.class);
                    // The tag holds the Integer position, for example 3, which parseInt turns back
                    // into an index into playlists.
                    PLList playlist = playlists.get(Integer.parseInt(v.getTag().toString()));
                    String playlistName = playlist.getPLName();
                    openPlaylistId = playlist.getPLID();
                    // These statics are set before startActivity, so SongResults finds them when
                    // it opens.
                    MainActivity.resultType = "PLIST";
                    MainActivity.resultKey = playlistName;
                    MainActivity.resultTitle = playlistName;
                    MainActivity.newResults = true;
                    context.startActivity(intent);
                }
            });
            //set OnLongClickListener
            artistLay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PLList playlist = playlists.get(Integer.parseInt(v.getTag().toString()));
                    // Stored statically for the FORPLFRAG dialog, which reports back through
                    // fragment.
                    menuPlaylistName = playlist.getPLName();
                    menuPlaylistId = playlist.getPLID();
                    CustomDialogBox cdd=new CustomDialogBox(context,"FORPLFRAG", fragment, null);
                    cdd.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    cdd.show();
                    return true;
                }
            });
        }

        TextView textView = (TextView) artistLay.findViewById(R.id.lonerid);
        TextView textView1 = (TextView) artistLay.findViewById(R.id.lonernoid);

        // Position 0 shows 1.
        textView1.setText("" + (position + 1));

        // currPlaylist is overwritten on every call and holds whichever row was bound last.
        currPlaylist = playlists.get(position);

        textView.setText(currPlaylist.getPLName());

        // This must be set on every bind so that both listeners read the current row.
        artistLay.setTag(position);

        return artistLay;
    }
}
