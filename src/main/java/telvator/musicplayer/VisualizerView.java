/*
 * Draws the latest audio bytes on a Canvas in one of four styles chosen by
 * changeVisDialog.typeOfVis: a waveform line, vertical bars, a waveform wrapped round a circle, or
 * radial bars. updateVisualizer stores the bytes and invalidates, and onDraw turns them into
 * line-segment endpoints, four floats per segment, for drawLines. The Paint is static, so its
 * colour and stroke width are shared by every instance. They are set from Playing.colorForVis in
 * init, by the static helpers, and by cycleColor on each frame when changeVisDialog.cycleColorBool
 * is on. Each style keeps its own point buffer and grows it only when the data gets longer.
 */
package telvator.musicplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws visualizations of captured audio data.
 */
public class VisualizerView extends View {

    /**
     * Shared by all instances, so creating any new view resets the colour to Playing.colorForVis.
     */
    private static Paint mForePaint = new Paint();

    private float[] cartPoint = new float[2];
    private float[] polarPoint = new float[2];

    private float[] cartPoint2 = new float[2];
    private float[] polarPoint2 = new float[2];

    /**
     * Null until updateVisualizer is called, and onDraw draws nothing while it is null.
     */
    private byte[] mBytes;

    private Rect mRect = new Rect();

    private float[] mPoints;
    private float[] mmPoints;
    /**
     * The bar style reads the byte pair at 4i and 4i+1 for bar i.
     */
    int mDivisions = 4;

    private float[] m4Points;

    private float[] mm3Points;
    /**
     * The circleBar style reads the byte pair at 8i and 8i+1 for spoke i.
     */
    int mmDivisions = 8;

    double radius;
    double cX;
    double cY;

    float[] out = new float[2];
    float modulation = 0;
    /**
     * The part of the radius that modulation can change in toPolarBar. With modulation at 0, the
     * factor is 1 - 0.4 + 0.4 * 0.5 = 0.8.
     */
    float modulationStrength = 0.4f;
    float angleModulation = 0;

    double angle;

    float magnitude;

    byte rfk, ifk;
    float dbValue;

    private float colorCounter = 0;
    private int r = 0, g = 0, b = 0;

    Context con;

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Only this constructor stores the context in con.
     */
    public VisualizerView(Context context) {
        super(context);
        con = context;
        init();
    }

    private void init() {
        mBytes = null;

        mForePaint.setAntiAlias(true);

        // Playing.colorForVis must be a string that Color.parseColor accepts, otherwise it throws.
        mForePaint.setColor(Color.parseColor(Playing.colorForVis));
    }

    public static void changeForePaint(int colorVis){
        mForePaint.setColor(colorVis);
    }

    public static void changeStrokeForBar() {
        mForePaint.setStrokeWidth(12f);
    }

    public static void changeStrokeForLine() {
        mForePaint.setStrokeWidth(9f);
    }

    /**
     * Keeps the caller's array by reference, so later writes to it show up in the next draw.
     */
    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBytes == null) {
            return;
        }

        // The colour moves one step per drawn frame while cycling is on.
        if (changeVisDialog.cycleColorBool) {
            cycleColor();
        }

        mRect.set(0, 0, getWidth(), getHeight());

        switch (changeVisDialog.typeOfVis) {
            case "line":
                // The stroke is reset to 9 only when the buffer is reallocated; otherwise the
                // width from the static helpers stays.
                if (mPoints == null || mPoints.length < mBytes.length * 4) {
                    mPoints = new float[mBytes.length * 4];
                    mForePaint.setStrokeWidth(9f);
                }
                // Adding 128 and casting flips the sign bit, so 0x80 is the centre line. With a
                // height of 400, byte -128 gives y 200 and byte 0 gives (byte)128 = -128, so y =
                // 200 - 200 = 0, the top edge.
                for (int i = 0; i < mBytes.length - 1; i++) {
                    mPoints[i * 4] = mRect.width() * i / (mBytes.length - 1);
                    mPoints[i * 4 + 1] = mRect.height() / 2
                            + ((byte) (mBytes[i] + 128)) * (mRect.height() / 2) / 128;
                    mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (mBytes.length - 1);
                    mPoints[i * 4 + 3] = mRect.height() / 2
                            + ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2) / 128;
                }
                canvas.drawLines(mPoints, mForePaint);
                break;
            case "bar":
                if (mmPoints == null || mmPoints.length < mBytes.length * 4) {
                    mmPoints = new float[mBytes.length * 4];

                    mForePaint.setStrokeWidth(12f);
                }

                // Bars are placed 4 * mDivisions = 16 px apart, starting at x 0.
                for (int i = 0; i < mBytes.length / mDivisions; i++) {
                    mmPoints[i * 4] = i * 4 * mDivisions;
                    mmPoints[i * 4 + 2] = i * 4 * mDivisions;
                    byte rfk = mBytes[mDivisions * i];
                    byte ifk = mBytes[mDivisions * i + 1];
                    // rfk and ifk are both 10, so the sum is 200, log10 is about 2.3, 3^2.3 is
                    // about 12.5, which becomes 12, and the bar rises 24 px from the bottom. A
                    // zero sum gives log10 of -Infinity and pow of 0.
                    int dbValue = (int) Math.pow(3, Math.log10((float) (rfk * rfk + ifk * ifk)));
                    // Each bar starts at the bottom edge and rises 2 px per dbValue unit.
                    mmPoints[i * 4 + 1] = mRect.height();
                    mmPoints[i * 4 + 3] = mRect.height() - dbValue * 2;

                }
                canvas.drawLines(mmPoints, mForePaint);
                break;
            case "circle":
                if (m4Points == null || m4Points.length < mBytes.length * 4) {
                    m4Points = new float[mBytes.length * 4];
                    mForePaint.setStrokeWidth(9f);
                }
                for (int i = 0; i < mBytes.length - 1; i++) {
                    cartPoint[0] = (float) i / (mBytes.length - 1);
                    cartPoint[1] = (mRect.height() / 2 + ((byte) (mBytes[i] + 128)) * (mRect.height() / 2) / 128);

                    // toPolar returns the shared out array, so its two values are copied into
                    // m4Points before the next toPolar call overwrites them.
                    polarPoint = toPolar(cartPoint, mRect);
                    m4Points[i * 4] = polarPoint[0];
                    m4Points[i * 4 + 1] = polarPoint[1];

                    cartPoint2[0] = (float) (i + 1) / (mBytes.length - 1);
                    cartPoint2[1] = (mRect.height() / 2 + ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2) / 128);

                    polarPoint2 = toPolar(cartPoint2, mRect);
                    m4Points[i * 4 + 2] = polarPoint2[0];
                    m4Points[i * 4 + 3] = polarPoint2[1];

                }
                canvas.drawLines(m4Points, mForePaint);
                break;
            case "circleBar":
                if (mm3Points == null || mm3Points.length < mBytes.length * 4) {
                    mm3Points = new float[mBytes.length * 4];
                    mForePaint.setStrokeWidth(9f);
                }

                for (int i = 0; i < mBytes.length / mmDivisions; i++) {
                    this.rfk = mBytes[mmDivisions * i];
                    this.ifk = mBytes[mmDivisions * i + 1];
                    // With rfk and ifk both 10, the magnitude is 200 and 4^log10(200) is about
                    // 24.3, which becomes 24. The inner endpoint then sits at y h/2 - 6 and the
                    // outer at h/2 + 24. A zero magnitude gives 0, so both ends meet.
                    magnitude = (this.rfk * this.rfk + this.ifk * this.ifk);
                    dbValue = (int) Math.pow(4, Math.log10(magnitude));

                    // Both endpoints use the same angle fraction, so each segment is a radial
                    // spoke.
                    cartPoint[0] = (float) (mmDivisions * i) / (mBytes.length - 1);
                    cartPoint[1] = mRect.height() / 2 - dbValue / 4;

                    polarPoint = toPolarBar(cartPoint, mRect);
                    mm3Points[i * 4] = polarPoint[0];
                    mm3Points[i * 4 + 1] = polarPoint[1];

                    cartPoint2[0] = (float) (mmDivisions * i) / (mBytes.length - 1);
                    cartPoint2[1] = mRect.height() / 2 + dbValue;

                    polarPoint2 = toPolarBar(cartPoint2, mRect);
                    mm3Points[i * 4 + 2] = polarPoint2[0];
                    mm3Points[i * 4 + 3] = polarPoint2[1];

                }
                canvas.drawLines(mm3Points, mForePaint);
                break;
        }
    }

    private float[] toPolarBar(float[] cartesian, Rect rect) {
        cX = (rect.width() / 2);
        cY = (rect.height() / 2);
        // cartesian[0] from 0 to 1 covers one full turn. Because x uses sin and y uses cos, angle
        // 0 points straight down from the centre.
        angle = cartesian[0] * 2 * Math.PI;
        // Width 1000 and y 250 give 300 + 50 = 350, and the 0.8 factor from the next line turns
        // this into 280.
        radius = (rect.width() / 2 * 0.6f) + 0.4f * cartesian[1] / 2;
        radius = radius * (1 - modulationStrength + (modulationStrength * (1.0 + Math.sin(modulation)) / 2));

        out[0] = (float) (cX + (radius * Math.sin(angle + angleModulation)));
        out[1] = (float) (cY + (radius * Math.cos(angle + angleModulation)));


        return out;
    }

    /**
     * Returns the same shared out array as toPolarBar, overwritten on each call.
     */
    private float[] toPolar(float[] cartesian, Rect rect) {
        cX = (rect.width() / 2);
        cY = (rect.height() / 2);
        angle = cartesian[0] * 2 * Math.PI;
        // Width 1000 and y 200 give (335 + 33) * 1.8 / 2.2, about 301.1 px.
        radius = ((rect.width() / 2 * 0.66999996f) + 0.33f * cartesian[1] / 2) * 1.7999999999999998 / 2.2;

        out[0] = (float) (cX + (radius * Math.sin(angle)));
        out[1] = (float) (cY + (radius * Math.cos(angle)));

        return out;

    }

    private void cycleColor() {

        // Each channel follows a sine wave shifted in phase by 0, 1 and 7, so the three channels
        // peak at different times.
        r = (int) Math.floor((Math.sin(colorCounter) + 1) * 128);
        g = (int) Math.floor((Math.sin(colorCounter + 1) + 1) * 128);
        b = (int) Math.floor((Math.sin(colorCounter + 7) + 1) * 128);

        // Alpha is fixed at 128. While cycling is on, this replaces any colour set through
        // changeForePaint.
        mForePaint.setColor(Color.argb(128, r, g, b));

        // At 0.04 per frame, a full 2π cycle takes about 157 frames.
        colorCounter += 0.04;
    }

}
