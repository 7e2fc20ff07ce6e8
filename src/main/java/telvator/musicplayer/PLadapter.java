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
    PlayLists playLists2;
    private ArrayList<PLList> artistic;
    private LayoutInflater artInf;
    PLList currArtist;
    public static String menuPlaylistName;
    public static long menuPlaylistId;
    public static long openPlaylistId;

    public PLadapter(Context c, ArrayList<PLList> arti, PlayLists playLists){
        artistic=arti;
        playLists2 = playLists;
        context = c;
        artInf=LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return artistic.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View artistLay = convertView;

        if(artistLay==null) {
            // Listeners are attached only when a row is inflated. Recycled rows keep them, so the
            // clicked playlist is read from the tag and not from a captured position.
            artistLay = artInf.inflate(R.layout.lonertext, parent, false);
            //set OnClickListener
            artistLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SongResults.class);
                    // The tag is the row's position, set on every getView.
                    PLList artso = artistic.get(Integer.parseInt(v.getTag().toString()));
                    String hesaru = artso.getPLName();
                    openPlaylistId = artso.getPLID();
                    // These statics must be set before startActivity, because SongResults reads
                    // them for the playlist to show.
                    MainActivity.resultType = "PLIST";
                    MainActivity.resultKey = hesaru;
                    MainActivity.resultTitle = hesaru;
                    MainActivity.newResults = true;
                    context.startActivity(intent);
                }
            });
            //set OnLongClickListener
            artistLay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PLList artsoo = artistic.get(Integer.parseInt(v.getTag().toString()));
                    // Stored statically for the FORPLFRAG dialog, which reports back through
                    // playLists2.
                    menuPlaylistName = artsoo.getPLName();
                    menuPlaylistId = artsoo.getPLID();
                    CustomDialogBox cdd=new CustomDialogBox(context,"FORPLFRAG", playLists2, null);
                    cdd.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    cdd.show();
                    return true;
                }
            });
        }

        TextView textView = (TextView) artistLay.findViewById(R.id.lonerid);
        TextView textView1 = (TextView) artistLay.findViewById(R.id.lonernoid);

        // Rows are numbered from 1: position 0 shows "1".
        int suchadrag = position + 1;
        String drag = "" + suchadrag;
        textView1.setText(drag);

        currArtist = artistic.get(position);

        String nameof = currArtist.getPLName();

        textView.setText(nameof);

        artistLay.setTag(position);

        return artistLay;
    }
}
