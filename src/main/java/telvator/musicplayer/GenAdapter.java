package telvator.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for genres. Clicking a row opens SongResults for that genre's name.
 */
public class GenAdapter extends BaseAdapter {
    private ArrayList<GenList> genlists;
    LayoutInflater GenInf;
    Context context;
    GenList currGen;

    public  GenAdapter (Context c, ArrayList<GenList> genlilt){
        this.genlists = genlilt;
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
        if(GenLay == null){
            GenLay = GenInf.inflate(R.layout.lonertext, viewGroup, false);
            // The listener is attached only when a row is first inflated, and recycled views keep
            // it. That is why it reads the row from the view tag instead of capturing i.
            GenLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, SongResults.class);
                    GenList artso = genlists.get(Integer.parseInt(v.getTag().toString()));

                    String hesaru = artso.getGenName();
                    // These static fields are written before the activity is started.
                    MainActivity.resultType = "GENRES";
                    MainActivity.resultKey = hesaru;
                    MainActivity.resultTitle=hesaru;
                    MainActivity.newResults = true;
                    context.startActivity(intent);
                }
            });
        }

        // The tag is reset on every bind, so after recycling the click resolves to the row now
        // shown.
        GenLay.setTag(i);
        TextView textView = (TextView)GenLay.findViewById(R.id.lonerid);
        TextView textView1 = (TextView)GenLay.findViewById(R.id.lonernoid);
        // Row numbers are 1-based: position 0 shows "1".
        int suchadrag = i+1;
        String drag = suchadrag+"";
        textView1.setText(drag);
        currGen = genlists.get(i);
        String Genname = currGen.getGenName();
        textView.setText(Genname);
        return GenLay;
    }
}
