/*
 * List adapter that shows each colour string in visualizerColors as a swatch row and, on tap,
 * saves that colour and applies it to the visualizer. getView paints a row's background from the
 * string at its position and stores that position in the row's tag. The click listener reads the
 * tag at tap time, writes the string under "colorpicked" in the visualizer preferences and passes
 * the parsed colour to VisualizerView.changeForePaint.
 */
package telvator.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class visListAdapter extends BaseAdapter{

    ArrayList<String> visualizerColors;
    Context visContext;
    LayoutInflater visInflater;
    TextView colorVis;
    GradientDrawable gdd;
    SharedPreferences.Editor editor;

    public visListAdapter(Context context,ArrayList<String> colorForVisualizer){
        visualizerColors=colorForVisualizer;
        visContext=context;
        visInflater=LayoutInflater.from(context);
        editor=(context.getSharedPreferences("visualizer", Context.MODE_PRIVATE)).edit();

    }

    /**
     * Swaps the list of colours.
     */
    public void setVisualizerColors(ArrayList<String> visColor){
        // Does not call notifyDataSetChanged, so callers must do that for the list to show the new
        // colours.
        visualizerColors=visColor;
    }

    @Override
    public int getCount() {
        return visualizerColors.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object or id is exposed; rows are located through their position tag instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View visLay=view;
        if(visLay==null){
            visLay=visInflater.inflate(R.layout.vis_color_text,viewGroup,false);
            // The listener is added once per inflated row and kept when the view is recycled, so
            // it reads the position from the tag rather than capturing i.
            visLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position=Integer.parseInt((view.getTag()).toString());
                    String colorstring=visualizerColors.get(position);
                    editor.putString("colorpicked",colorstring);
                    editor.apply();
                    // Color.parseColor throws IllegalArgumentException on strings it cannot parse,
                    // so every list entry must be a valid colour string.
                    VisualizerView.changeForePaint(Color.parseColor(colorstring));
                }
            });
        }
        colorVis=(TextView)visLay.findViewById(R.id.vis_unique_color);
        // The row background must be a GradientDrawable or this cast fails. mutate() keeps each
        // row's colour its own instead of sharing the last one set.
        gdd=(GradientDrawable)colorVis.getBackground().mutate();
        gdd.setColor((Color.parseColor(visualizerColors.get(i))));
        // Set on every call so a recycled row's tag matches its new position.
        visLay.setTag(i);
        return visLay;
    }
}
