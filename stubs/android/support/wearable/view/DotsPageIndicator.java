/*
 * Stand-in for the wearable support library's grid widgets (not served): only what MainActivity and
 * its adapter use. See README, "Stand-ins".
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A dot for each column of the pager's current row; the current column's dot is dark blue, the others light grey. */
public class DotsPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GridViewPager pager;

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPager(GridViewPager pager) {
        this.pager = pager;
        pager.setPageListener(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
        invalidate();
    }

    public int getDotCount() {
        return pager == null ? 0 : pager.getAdapter().getColumnCount(pager.getCurrentRow());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        float radius = getHeight() / 4f;
        float start = (getWidth() - (count * 3 - 1) * radius) / 2f + radius;
        for (int i = 0; i < count; i++) {
            // The dot colours are fixed here, whereas the library's DotsPageIndicator takes its
            // dot colours from attributes or setters.
            paint.setColor(i == pager.getCurrentColumn() ? 0xFF1565C0 : Color.LTGRAY);
            canvas.drawCircle(start + i * 3 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
