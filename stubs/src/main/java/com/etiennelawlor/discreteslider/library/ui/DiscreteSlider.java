// Stand-in for the discreteslider library's DiscreteSlider: a track with tick marks and a thumb that snaps to the nearest tick.
package com.etiennelawlor.discreteslider.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;

public class DiscreteSlider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickMarkRadius;
    private int tickMarkCount = 5;
    private int position;
    private float dragX = -1;
    private OnDiscreteSliderChangeListener listener;

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tick count starts at 5 and the tick radius is fixed at 6dp; attrs go only to View,
        // so the XML attributes that the library's slider reads (tick count, radius, position)
        // have no effect here.
        tickMarkRadius = DisplayUtility.dp2px(context, 6);
    }

    public void setOnDiscreteSliderChangeListener(OnDiscreteSliderChangeListener listener) {
        this.listener = listener;
    }

    public int getTickMarkCount() {
        return tickMarkCount;
    }

    public void setTickMarkCount(int tickMarkCount) {
        this.tickMarkCount = tickMarkCount;
        invalidate();
    }

    public float getTickMarkRadius() {
        return tickMarkRadius;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    // Ticks run from the left padding to the right padding, each inset by the tick radius.
    private float first() {
        return getPaddingLeft() + tickMarkRadius;
    }

    private float last() {
        return getWidth() - getPaddingRight() - tickMarkRadius;
    }

    private float interval() {
        return (last() - first()) / (tickMarkCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (tickMarkRadius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(tickMarkRadius / 2);
        canvas.drawLine(first(), y, last(), y, paint);
        for (int i = 0; i < tickMarkCount; i++) {
            canvas.drawCircle(first() + i * interval(), y, tickMarkRadius, paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(dragX >= 0 ? dragX : first() + position * interval(), y, tickMarkRadius * 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(first(), Math.min(event.getX(), last()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                position = Math.round((x - first()) / interval());
                listener.onPositionChanged(position);
                // falls through: the thumb rests on its tick again
            case MotionEvent.ACTION_CANCEL:
                dragX = -1;
                break;
            default:
                dragX = x;
        }
        invalidate();
        return true;
    }

    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }
}
