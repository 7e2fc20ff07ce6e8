/*
 * Binds the artist list to rows showing a one-based number and the artist name. The click listener
 * is attached only when a row is first inflated and finds its artist through the position tag set
 * on each bind. A tap stores the artist name in static MainActivity fields and then starts
 * SongResults, which reads them.
 */
package telvator.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter {


    private ArrayList<ArtistSong> artists;
    private LayoutInflater artInf;
    Context context;
    ArtistSong currArtist;


    public ArtistAdapter(Context c, ArrayList<ArtistSong> artists) {
        this.artists = artists;
        context = c;
        artInf = LayoutInflater.from(c);
    }


    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View artistLay = view;

        if (artistLay == null) {
            // Recycled rows keep their listener, so it cannot capture i and must rely on the tag
            // instead.
            artistLay = artInf.inflate(R.layout.lonertext, viewGroup, false);
            artistLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SongResults.class);
                    // The tag is an Integer set at the end of getView, and it is converted to text
                    // and parsed back into the list index.
                    ArtistSong artist = artists.get(Integer.parseInt(view.getTag().toString()));
                    String artistName = artist.getArtistName();
                    MainActivity.resultType = "ARTISTS";
                    MainActivity.resultKey = artistName;
                    MainActivity.resultTitle = artistName;
                    MainActivity.newResults = true;
                    context.startActivity(intent);

                }
            });
        }

        TextView textView = (TextView) artistLay.findViewById(R.id.lonerid);
        TextView tview = (TextView) artistLay.findViewById(R.id.lonernoid);
        // Shows a one-based rank, so position 0 displays "1".
        tview.setText((i + 1) + "");
        currArtist = artists.get(i);


        textView.setText(currArtist.getArtistName());


        // The row's tag must be refreshed on every bind, otherwise a recycled row would open the
        // artist it showed before.
        artistLay.setTag(i);
        return artistLay;
    }
}
