/*
 * A TextView that, after each layout, measures its text and lowers the text size in 1 px steps
 * until the text fits the view width, stopping at a floor of 10 px.
 */
package jp.co.ralmetia.shoot;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

// Shrinks the text size until the text fits the view width
public class FontFitTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 10;

    public FontFitTextView(Context context) {
        super(context);
    }

    public FontFitTextView(Context mcontext, AttributeSet attrs) {
        super(mcontext, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int layout_left, int layout_top,
                            int layout_right, int layout_bottom) {
        super.onLayout(changed, layout_left, layout_top, layout_right, layout_bottom);
        resize();
    }

    /**
     * Each pass starts from the current size, so the size only ever goes down. Before the view has
     * a width, getWidth() is 0 and any non-empty text drops to the 10 px floor.
     */
    private void resize() {
        Paint paint = new Paint();
        int width = getWidth();

        float max_fontsize = getTextSize();
        paint.setTextSize(max_fontsize);
        float txtwidth = paint.measureText(getText().toString());
        while (width < txtwidth) {

            if (MIN_TEXT_SIZE >= max_fontsize) {
                max_fontsize = MIN_TEXT_SIZE;
                break;
            }

            paint.setTextSize(--max_fontsize);
            txtwidth = paint.measureText(getText().toString());
        }
        // getTextSize is in pixels, so the result is set back with COMPLEX_UNIT_PX to avoid
        // scaling it again by density.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, max_fontsize);
    }
}
