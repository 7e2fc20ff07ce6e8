/*
 * Dialog to choose the visualizer style, switch colour cycling, and list colours for the
 * visualizer. The choices live in the static fields typeOfVis and cycleColorBool, which
 * VisualizerView.onDraw reads on every frame. Each change is also saved to the "visualizer"
 * SharedPreferences under "typeOfVis" or "color". The host context must implement
 * changeViewVisibility: the line and bar styles call it with true, and the two circular styles
 * with false. onCreate highlights the current choice, then wires listeners that highlight the
 * tapped option, grey out the other styles, set the shared stroke width and save the choice.
 */
package telvator.musicplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class changeVisDialog extends Dialog{

    /**
     * The values set here are "line", "bar", "circleBar" and "circle", matching the cases in
     * VisualizerView.onDraw; any other string makes onDraw draw nothing.
     */
    public static String typeOfVis = "bar";
    public static boolean cycleColorBool = false;

    Context hostContext;
    changeViewVisibility cvv;

    ArrayList<String> colorForVisualizer = new ArrayList<>();

    /**
     * Created once in the constructor and reused by every listener, each of which calls apply()
     * after its put.
     */
    SharedPreferences.Editor editor;

    public changeVisDialog(@NonNull Context context){
        super(context);
        hostContext = context;
        editor = context.getSharedPreferences("visualizer", Context.MODE_PRIVATE).edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_vis);

        final TextView lineVisualizer = (TextView) findViewById(R.id.dialog_vis_line);
        final TextView barVisualizer = (TextView) findViewById(R.id.dialog_vis_bar);
        final TextView circleBarVisualizer = (TextView) findViewById(R.id.dialog_vis_circle_bar);
        final TextView circleVisualizer = (TextView) findViewById(R.id.dialog_vis_circle);
        final TextView cycleColor = (TextView) findViewById(R.id.dialog_vis_color);
        ListView listView = (ListView) findViewById(R.id.dialog_vis_list_color);

        // The cast throws ClassCastException in onCreate if the host context does not implement
        // changeViewVisibility.
        cvv = (changeViewVisibility) hostContext;

        // Only the current style is highlighted here; the other options keep the look set by the
        // layout.
        switch (typeOfVis) {
            case "line":
                lineVisualizer.setBackgroundResource(R.drawable.round_white_view);
                lineVisualizer.setTextColor(Color.parseColor("#000000"));
                break;
            case "bar":
                barVisualizer.setBackgroundResource(R.drawable.round_white_view);
                barVisualizer.setTextColor(Color.parseColor("#000000"));
                break;
            case "circleBar":
                circleBarVisualizer.setBackgroundResource(R.drawable.round_white_view);
                circleBarVisualizer.setTextColor(Color.parseColor("#000000"));
                break;
            case "circle":
                circleVisualizer.setBackgroundResource(R.drawable.round_white_view);
                circleVisualizer.setTextColor(Color.parseColor("#000000"));
                break;
        }

        // The toggle's look follows the static flag, which may have been set by an earlier dialog.
        if(cycleColorBool){
            cycleColor.setBackgroundResource(R.drawable.round_white_view);
        }
        else{
            cycleColor.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        // Every style listener runs the same steps: highlight itself, tell the host, grey the
        // other three, set typeOfVis, set the stroke, and save. The new type takes effect on
        // VisualizerView's next onDraw.
        lineVisualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineVisualizer.setBackgroundResource(R.drawable.round_white_view);
                cvv.changeVisibility(true);
                barVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                circleBarVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                circleVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                typeOfVis = "line";

                VisualizerView.changeStrokeForLine();
                editor.putString("typeOfVis","line");
                editor.apply();
            }
        });

        barVisualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barVisualizer.setBackgroundResource(R.drawable.round_white_view);
                cvv.changeVisibility(true);
                lineVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                circleBarVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                circleVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                typeOfVis = "bar";

                // Bar uses a 12 px stroke and the other styles 9 px, the same widths
                // VisualizerView sets when it reallocates a buffer.
                VisualizerView.changeStrokeForBar();
                editor.putString("typeOfVis","bar");
                editor.apply();
            }
        });

        circleBarVisualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleBarVisualizer.setBackgroundResource(R.drawable.round_white_view);
                cvv.changeVisibility(false);
                lineVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                barVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                circleVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                typeOfVis = "circleBar";

                // circleBar and circle reuse the 9 px line stroke.
                VisualizerView.changeStrokeForLine();
                editor.putString("typeOfVis","circleBar");
                editor.apply();
            }
        });

        circleVisualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleVisualizer.setBackgroundResource(R.drawable.round_white_view);
                cvv.changeVisibility(false);
                lineVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                barVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                circleBarVisualizer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                typeOfVis = "circle";

                VisualizerView.changeStrokeForLine();
                editor.putString("typeOfVis","circle");
                editor.apply();
            }
        });

        cycleColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the static flag, updates the toggle's look and saves the new value under
                // "color".
                if (cycleColorBool) {
                    cycleColorBool = false;
                    cycleColor.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    editor.putBoolean("color",false);
                    editor.apply();
                }
                else{
                    cycleColorBool = true;
                    cycleColor.setBackgroundResource(R.drawable.round_white_view);
                    editor.putBoolean("color",true);
                    editor.apply();
                }
            }
        });


        // Cleared before filling so the list holds each entry once even if onCreate runs again on
        // this instance. It gets 70 #RRGGBB strings, which are handed to visListAdapter.
        colorForVisualizer.clear();
        colorForVisualizer.add("#000000");
        colorForVisualizer.add("#FFFFFF");
        colorForVisualizer.add("#EEEEEE");
        colorForVisualizer.add("#FF8A80");
        colorForVisualizer.add("#FF5252");
        colorForVisualizer.add("#FF1744");
        colorForVisualizer.add("#D50000");
        colorForVisualizer.add("#FF80AB");
        colorForVisualizer.add("#FF4081");
        colorForVisualizer.add("#F50057");
        colorForVisualizer.add("#C51162");
        colorForVisualizer.add("#EA80FC");
        colorForVisualizer.add("#E040FB");
        colorForVisualizer.add("#D500F9");
        colorForVisualizer.add("#AA00FF");
        colorForVisualizer.add("#B388FF");
        colorForVisualizer.add("#7C4DFF");
        colorForVisualizer.add("#651FFF");
        colorForVisualizer.add("#6200EA");
        colorForVisualizer.add("#8C9EFF");
        colorForVisualizer.add("#536DFE");
        colorForVisualizer.add("#3D5AFE");
        colorForVisualizer.add("#304FFE");
        colorForVisualizer.add("#82B1FF");
        colorForVisualizer.add("#448AFF");
        colorForVisualizer.add("#2979FF");
        colorForVisualizer.add("#2962FF");
        colorForVisualizer.add("#80D8FF");
        colorForVisualizer.add("#40C4FF");
        colorForVisualizer.add("#00B0FF");
        colorForVisualizer.add("#0091EA");
        colorForVisualizer.add("#84FFFF");
        colorForVisualizer.add("#18FFFF");
        colorForVisualizer.add("#00E5FF");
        colorForVisualizer.add("#00B8D4");
        colorForVisualizer.add("#A7FFEB");
        colorForVisualizer.add("#64FFDA");
        colorForVisualizer.add("#1DE9B6");
        colorForVisualizer.add("#00BFA5");
        colorForVisualizer.add("#B9F6CA");
        colorForVisualizer.add("#69F0AE");
        colorForVisualizer.add("#00E676");
        colorForVisualizer.add("#00C853");
        colorForVisualizer.add("#CCFF90");
        colorForVisualizer.add("#B2FF59");
        colorForVisualizer.add("#76FF03");
        colorForVisualizer.add("#64DD17");
        colorForVisualizer.add("#F4FF81");
        colorForVisualizer.add("#EEFF41");
        colorForVisualizer.add("#C6FF00");
        colorForVisualizer.add("#AEEA00");
        colorForVisualizer.add("#FFFF8D");
        colorForVisualizer.add("#FFFF00");
        colorForVisualizer.add("#FFEA00");
        colorForVisualizer.add("#FFD600");
        colorForVisualizer.add("#FFE57F");
        colorForVisualizer.add("#FFD740");
        colorForVisualizer.add("#FFC400");
        colorForVisualizer.add("#FFAB00");
        colorForVisualizer.add("#FFD180");
        colorForVisualizer.add("#FFAB40");
        colorForVisualizer.add("#FF9100");
        colorForVisualizer.add("#FF6D00");
        colorForVisualizer.add("#FF9E80");
        colorForVisualizer.add("#FF6E40");
        colorForVisualizer.add("#FF3D00");
        colorForVisualizer.add("#DD2C00");
        colorForVisualizer.add("#795548");
        colorForVisualizer.add("#9E9E9E");
        colorForVisualizer.add("#607D8B");

        visListAdapter vislist = new visListAdapter(getContext(), colorForVisualizer);
        listView.setAdapter(vislist);
    }

    interface changeViewVisibility {
        void changeVisibility(Boolean visible);
    }

}
