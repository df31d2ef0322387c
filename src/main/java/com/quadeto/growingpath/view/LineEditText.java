package com.quadeto.growingpath.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a ruled line under every text line and keeps drawing lines down to the
 * bottom of the view.
 */
public class LineEditText extends EditText {
    // We need to keep the bounds to avoid creating extra temporary objects
    // Cache paint so we don't need to create one in each onDraw call.
    private Rect lineBounds = new Rect();
    private Paint linePaint = new Paint();
      
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);        
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0x800000ff);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        int y = 0;
        Rect bounds = this.lineBounds;
        Paint paint = this.linePaint;
        for (int i = 0; i < count; i++) {
        	// getLineBounds returns the line's baseline, so each rule sits 5 px below the text.
        	y = getLineBounds(i, bounds) + 5;
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        }
        
        // Fills the remaining height with lines one line height apart, reusing the left and right
        // edges of the last text line.
        while ((y + getLineHeight()) < getHeight()) {
        	y += getLineHeight();
        	canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        }
        
        super.onDraw(canvas);  // putting super.onDraw last allows the text to be on top
    }
}
