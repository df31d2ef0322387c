// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadeto.growingpath.BitmapCache;

/**
 * Shows one picture turned by its rotation and fitted into the view. The fit is the base matrix;
 * suppMatrix holds the zoom and pan on top of it (identity = fitted). A picture the view drops is
 * recycled unless the BitmapCache holds it. Without a picture getDrawable() is null.
 */
public class ImageViewTouchBase extends ImageView
{
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix baseMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final RectF rect = new RectF();
	private Bitmap bitmap;
	private int rotation;
	private BitmapCache cache;

	public ImageViewTouchBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void setBitmapCache(BitmapCache cache)
	{
		this.cache = cache;
	}

	/**
	 * Shows the picture of image. resetZoom false keeps the zoom and pan, for a larger copy of
	 * the picture already shown.
	 */
	public void setImage(ActiveBitmap image, boolean resetZoom)
	{
		Bitmap old = bitmap;
		bitmap = image.getBitmap();
		rotation = image.getRotation();
		setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
		if (old != bitmap)
			drop(old);
		if (resetZoom)
			suppMatrix.reset();
		fit();
		applyMatrix();
	}

	/** Drops the picture and the zoom. */
	public void reset()
	{
		Bitmap old = bitmap;
		bitmap = null;
		setImageDrawable(null);
		drop(old);
		suppMatrix.reset();
		fit();
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
		applyMatrix();
	}

	/** Sets the display matrix from the base and suppMatrix, centring or clamping the picture. */
	protected final void applyMatrix()
	{
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		if (bitmap != null && getWidth() > 0 && getHeight() > 0)
		{
			rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			displayMatrix.mapRect(rect);
			float dx = shift(rect.left, rect.right, getWidth());
			float dy = shift(rect.top, rect.bottom, getHeight());
			suppMatrix.postTranslate(dx, dy);
			displayMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(displayMatrix);
	}

	/** Move that centres a span smaller than size, or closes a gap at either edge. */
	private static float shift(float start, float end, int size)
	{
		if (end - start < size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	private void fit()
	{
		baseMatrix.reset();
		int w = getWidth();
		int h = getHeight();
		if (bitmap == null || w == 0 || h == 0)
			return;
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		boolean turned = rotation % 180 != 0;
		float scale = Math.min(w / (turned ? bh : bw), h / (turned ? bw : bh));
		baseMatrix.postTranslate(-bw / 2, -bh / 2);
		baseMatrix.postRotate(rotation);
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate(w / 2f, h / 2f);
	}

	private void drop(Bitmap old)
	{
		if (old != null && (cache == null || !cache.holds(old)))
			old.recycle();
	}
}
