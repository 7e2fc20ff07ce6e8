/*
 * Builds the equalizer and bass screen in code inside the more_ops layout and ties each slider to
 * the audio effects held by MainActivity.musicSrv. onCreate adds, for every band counted by
 * Playing.numberFrequencyBands, a frequency heading and a row of minimum label, slider and maximum
 * label, then a single bass row. Moving a slider applies the value to the live effect at once and
 * stores it through the shared preferences editor, one int per band keyed by the band index, plus
 * one key for bass.
 */
package telvator.musicplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class moreopsDialog extends Dialog {

    /**
     * Kept from the constructor because the views are only built later, in onCreate.
     */
    Context contextthis;
    LinearLayout linearLayout;
    /**
     * One editor shared by every slider listener; each change calls apply, which writes in the
     * background without blocking the UI thread.
     */
    SharedPreferences.Editor editor;

    public moreopsDialog(@NonNull Context context) {

        super(context);
        contextthis=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android refuses window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_ops);

        linearLayout=(LinearLayout)findViewById(R.id.moreopsid);
        editor=(contextthis.getSharedPreferences("oneonefive",Context.MODE_PRIVATE)).edit();
        // One params object reused by every slider, band and bass alike; weight 1 lets the slider
        // take the width left between its two labels.
        final LinearLayout.LayoutParams elleparam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        for(short i=0;i<Playing.numberFrequencyBands;i++){

            TextView bandHeaderText=new TextView(contextthis);
            bandHeaderText.setLayoutParams(new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bandHeaderText.setGravity(Gravity.CENTER_HORIZONTAL);
            // Center frequency is reported in milliHertz, so dividing by 1000 gives Hz; integer
            // division drops the fraction, e.g. 60000 shows as 60Hz.
            bandHeaderText.setText((MainActivity.musicSrv.tEqualizer.getCenterFreq(i)/1000)+"Hz");
            linearLayout.addView(bandHeaderText);
            LinearLayout horizontalLayout=new LinearLayout(contextthis);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView leftText=new TextView(contextthis);
            leftText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Band limits are in millibels, so dividing by 100 gives whole dB, e.g. -1500 shows as
            // -15 dB.
            leftText.setText((Playing.lowerEqualizerBandLevel/100)+" dB");

            elleparam.weight=1f;

            SeekBar sb=new SeekBar(contextthis);
            // The band index doubles as the view id, which the listener reads back to know which
            // band to set and which preference key to write.
            sb.setId(i);
            sb.setLayoutParams(elleparam);
            // Slider range spans the whole level range, e.g. lower -1500 and upper 1500 give a max
            // of 3000.
            sb.setMax(Playing.upperEqualizerBandLevel-Playing.lowerEqualizerBandLevel);
            // Level is shifted by the upper bound, e.g. level 0 with upper 1500 gives progress
            // 1500. The listener below undoes the same offset, so change both together.
            // Progress is set before the listener is attached, so opening the dialog writes
            // nothing back.
            sb.setProgress(MainActivity.musicSrv.tEqualizer.getBandLevel(i)+Playing.upperEqualizerBandLevel);
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Reverses the offset added to the progress above; with upper 1500, progress
                    // 1800 gives level 300.
                    final int level=progress-Playing.upperEqualizerBandLevel;
                    MainActivity.musicSrv.tEqualizer.setBandLevel((short)seekBar.getId(),(short)level);
                    // Key is the band index as text, e.g. band 2 is stored under "2".
                    editor.putInt(seekBar.getId()+"",level);
                    editor.apply();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            TextView rightText=new TextView(contextthis);
            rightText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rightText.setText((Playing.upperEqualizerBandLevel/100)+" dB");

            horizontalLayout.addView(leftText);
            horizontalLayout.addView(sb);
            horizontalLayout.addView(rightText);

            linearLayout.addView(horizontalLayout);

        }

        final LinearLayout horizontalLayoutt=new LinearLayout(contextthis);
        horizontalLayoutt.setOrientation(LinearLayout.HORIZONTAL);
        final SeekBar sbb=new SeekBar(contextthis);
        sbb.setLayoutParams(elleparam);
        // A max of 1000 lets the progress go straight to setStrength with no offset or scaling.
        sbb.setMax(1000);
        // Set before the listener below is attached, so opening the dialog writes nothing back to
        // preferences.
        sbb.setProgress(MainActivity.musicSrv.tbassBoost.getRoundedStrength());
        sbb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress stays within 0 to 1000, which fits a short without loss.
                MainActivity.musicSrv.tbassBoost.setStrength((short)progress);
                editor.putInt("bassttk",progress);
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        TextView rightTextt=new TextView(contextthis);
        rightTextt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rightTextt.setText(" + ");

        TextView leftTextt=new TextView(contextthis);
        leftTextt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        leftTextt.setText(" - ");

        horizontalLayoutt.addView(leftTextt);
        horizontalLayoutt.addView(sbb);
        horizontalLayoutt.addView(rightTextt);
        TextView basst=new TextView(contextthis);
        basst.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        basst.setText("Bass");
        basst.setGravity(Gravity.CENTER);
        basst.setTextSize(16);
        // Bass heading and row are added after the loop, so they sit below every band row.
        linearLayout.addView(basst);
        linearLayout.addView(horizontalLayoutt);
    }
}
