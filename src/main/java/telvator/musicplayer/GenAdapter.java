/*
 * Binds each GenList to a row that shows its 1-based position and the genre name. A row click
 * publishes the genre through MainActivity's static result fields and then opens SongResults.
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

public class GenAdapter extends BaseAdapter {
    private ArrayList<GenList> genlists;
    LayoutInflater GenInf;
    Context context;
    GenList currGen;

    public  GenAdapter (Context c, ArrayList<GenList> genres){
        this.genlists = genres;
        this.context = c;
        GenInf = LayoutInflater.from(c);
    }
    @Override
    public int getCount() {

        return genlists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View GenLay = view;
        // Only freshly inflated rows get a listener, and recycled rows keep theirs. That is why
        // the position travels in the tag instead of being captured here.
        if(GenLay == null){
            GenLay = GenInf.inflate(R.layout.lonertext, viewGroup, false);
            GenLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, SongResults.class);
                    // The tag is the Integer position set on the latest bind, so a recycled row
                    // opens the genre it currently shows.
                    GenList genre = genlists.get(Integer.parseInt(v.getTag().toString()));

                    String genreName = genre.getGenName();
                    // These statics are written before startActivity, so they are in place when
                    // SongResults starts.
                    MainActivity.resultType = "GENRES";
                    MainActivity.resultKey = genreName;
                    MainActivity.resultTitle=genreName;
                    MainActivity.newResults = true;
                    context.startActivity(intent);
                }
            });
        }

        GenLay.setTag(i);
        TextView textView = (TextView)GenLay.findViewById(R.id.lonerid);
        TextView textView1 = (TextView)GenLay.findViewById(R.id.lonernoid);
        textView1.setText((i+1)+"");
        currGen = genlists.get(i);
        textView.setText(currGen.getGenName());
        return GenLay;
    }
}
