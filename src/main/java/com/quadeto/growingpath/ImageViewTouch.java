/*
 * Adds zoom and pan to the base image view by changing its suppMatrix and then calling
 * applyMatrix. Zooming clamps the scale between 1 and maxZoom and centres on the last touch-down
 * point, or on the view centre when none is recorded.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gridgallery.ImageViewTouchBase;

/**
 * The viewer's picture with zoom and pan. Scale 1 is the picture fitted to the view.
 */
public class ImageViewTouch extends ImageViewTouchBase
{
    /**
     * Upper bound of the scale. It is 0 until initialize sets 4, and while it is 0 every zoom ends
     * at scale 1, so initialize must run first.
     */
    public float maxZoom;
    /** Where the last touch went down, -1 when unset; zoomIn and zoomOut zoom around it. */
    public float lastXTouchPos = -1;
    public float lastYTouchPos = -1;
    private final float[] values = new float[9];

    public ImageViewTouch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void initialize()
    {
        maxZoom = 4f;
        lastXTouchPos = -1;
        lastYTouchPos = -1;
    }

    public final float getScale()
    {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public final void zoomIn()
    {
        // Steps by 1.25. Example: at scale 2 zoomIn targets 2.5; at 3.5 it targets 4.375, clamped
        // to 4; zoomOut at 1.1 targets 0.88, clamped to 1.
        zoomTo(getScale() * 1.25f, zoomX(), zoomY());
    }

    public final void zoomOut()
    {
        zoomTo(getScale() / 1.25f, zoomX(), zoomY());
    }

    public final void resetZoom()
    {
        suppMatrix.reset();
        applyMatrix();
    }

    /** Zooms to 3 (at most maxZoom) around the point and brings the point to the centre. */
    public final void zoomToPoint(float x, float y)
    {
        zoomTo(3f, x, y);
        // Scaling around (x, y) leaves that point in place, so shifting by the centre minus the
        // point brings it to the centre. Example: a 400x600 view tapped at (100, 150) pans by
        // (100, 150).
        panBy(getWidth() / 2f - x, getHeight() / 2f - y);
    }

    /** Moves the zoomed picture; it never leaves a gap at an edge it covers. */
    public final void panBy(float dx, float dy)
    {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only ACTION_DOWN records a position, so moves and ups keep the down point as the zoom
        // centre.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            lastXTouchPos = event.getX();
            lastYTouchPos = event.getY();
        }
        return super.onTouchEvent(event);
    }

    private void zoomTo(float scale, float x, float y)
    {
        if (getDrawable() == null)
            return;
        // delta is the factor from the current scale to the clamped target, so postScale lands
        // exactly on it. Example: 2 to 2.5 gives 1.25; 3.5 to 4 gives about 1.143.
        float delta = Math.max(1f, Math.min(scale, maxZoom)) / getScale();
        suppMatrix.postScale(delta, delta, x, y);
        applyMatrix();
    }

    private float zoomX()
    {
        return lastXTouchPos >= 0 ? lastXTouchPos : getWidth() / 2f;
    }

    private float zoomY()
    {
        return lastYTouchPos >= 0 ? lastYTouchPos : getHeight() / 2f;
    }
}
