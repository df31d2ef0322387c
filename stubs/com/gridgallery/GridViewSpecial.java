// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.IdentityHashMap;

/**
 * Vertically scrolling grid of square thumbnails. The thumbnails of the visible cells are loaded
 * through the ThumbnailLoader and every cell is drawn by the DrawAdapter. A tap reports
 * onImageTapped, a key click onImageClicked on the selected cell, and a long press selects the
 * pressed cell before the view performs its long click.
 */
public class GridViewSpecial extends View
{
	/** Thumbnails by position, null while not loaded; the owner may recycle them and set null. */
	public Bitmap[] cachedBitmaps;
	/** Entry each cell shows, so thumbnails follow their entries when the list changes. */
	private GalleryEntry[] cachedEntries;
	private GridListener listener;
	private DrawAdapter drawAdapter;
	private GalleryDataSource list;
	private ThumbnailLoader loader;
	private ThumbnailHandler handler;
	private int sizeChoice;
	private boolean running;
	private int count;
	private int columns = 1;
	private int cell;
	private int spacing;
	private int selection = -1;
	private int loadedFirst = -1;
	private int loadedLast = -1;
	private final GestureDetector gestures;
	private final OverScroller scroller;
	private final Paint framePaint = new Paint();

	public GridViewSpecial(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gestures = new GestureDetector(context, new Gestures());
		scroller = new OverScroller(context);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		framePaint.setColor(0xFFFF9900);
		setFocusable(true);
	}

	public void setListener(GridListener listener)
	{
		this.listener = listener;
	}

	public void setDrawAdapter(DrawAdapter drawAdapter)
	{
		this.drawAdapter = drawAdapter;
	}

	public void setImageList(GalleryDataSource list)
	{
		this.list = list;
	}

	public void setLoader(ThumbnailLoader loader)
	{
		this.loader = loader;
		handler = new ThumbnailHandler(loader);
	}

	/** 0 for small cells, otherwise large ones. */
	public void setSizeChoice(int choice)
	{
		sizeChoice = choice;
		requestLayout();
	}

	/** Shows the current content of the list, keeping the thumbnails of entries still in it. */
	public void start()
	{
		count = list.getCount();
		IdentityHashMap<GalleryEntry, Bitmap> old = new IdentityHashMap<GalleryEntry, Bitmap>();
		if (cachedBitmaps != null)
		{
			for (int i = 0; i < cachedBitmaps.length; i++)
			{
				if (cachedBitmaps[i] != null)
					old.put(cachedEntries[i], cachedBitmaps[i]);
			}
		}
		cachedBitmaps = new Bitmap[count];
		cachedEntries = new GalleryEntry[count];
		for (int i = 0; i < count; i++)
		{
			cachedEntries[i] = list.getItem(i);
			cachedBitmaps[i] = old.remove(cachedEntries[i]);
		}
		for (Bitmap bitmap : old.values())
			bitmap.recycle();
		running = true;
		loadedFirst = -1;
		loadedLast = -1;
		requestLayout();
		invalidate();
	}

	/** Stops drawing and loading. */
	public void stop()
	{
		running = false;
		if (loader != null)
			loader.cancelAll();
		loadedFirst = -1;
		loadedLast = -1;
	}

	/** -1 when no cell is selected. */
	public int getCurrentSelection()
	{
		return selection;
	}

	public void setSelectedIndex(int index)
	{
		selection = index;
		invalidate();
	}

	public void scrollToStart()
	{
		scrollToY(0);
	}

	/** Scrolls to a value reported by GridListener.onScroll. */
	public void setScrollPosition(float position)
	{
		scrollToY(Math.round(position * contentHeight()));
	}

	/** Scrolls as little as needed to show the whole cell of index. */
	public void scrollToVisible(int index)
	{
		int top = spacing + index / columns * (cell + spacing);
		if (top - spacing < getScrollY())
			scrollToY(top - spacing);
		else if (top + cell + spacing > getScrollY() + getHeight())
			scrollToY(top + cell + spacing - getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		float density = getResources().getDisplayMetrics().density;
		spacing = Math.round(4 * density);
		int wanted = Math.round((sizeChoice == 0 ? 60 : 100) * density);
		columns = Math.max(1, (getWidth() - spacing) / (wanted + spacing));
		cell = (getWidth() - spacing) / columns - spacing;
		loadedFirst = -1;
		loadedLast = -1;
		scrollToY(getScrollY());
		if (running && listener != null)
			listener.onLayoutComplete(changed);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!running || cachedBitmaps == null || cell <= 0 || count == 0)
			return;
		int top = getScrollY();
		int first = Math.max(0, (top - spacing) / (cell + spacing) * columns);
		int last = Math.min(count - 1, ((top + getHeight()) / (cell + spacing) + 1) * columns - 1);
		loadRange(first, last);
		boolean decorate = drawAdapter.needsDecoration();
		for (int i = first; i <= last; i++)
		{
			int x = spacing + i % columns * (cell + spacing);
			int y = spacing + i / columns * (cell + spacing);
			drawAdapter.drawImage(canvas, cachedBitmaps[i], x, y, cell, cell);
			if (decorate)
				drawAdapter.drawDecoration(canvas, cachedEntries[i], x, y, cell);
			if (i == selection)
				canvas.drawRect(x, y, x + cell, y + cell, framePaint);
		}
	}

	/**
	 * When the visible cells change: drops the queued loads, recycles thumbnails more than a
	 * screen away and asks for the missing visible ones.
	 */
	private void loadRange(int first, int last)
	{
		if (first == loadedFirst && last == loadedLast || loader == null)
			return;
		loadedFirst = first;
		loadedLast = last;
		loader.cancelAll();
		int keep = last - first + 1;
		for (int i = 0; i < count; i++)
		{
			if ((i < first - keep || i > last + keep) && cachedBitmaps[i] != null)
			{
				cachedBitmaps[i].recycle();
				cachedBitmaps[i] = null;
			}
		}
		for (int i = first; i <= last; i++)
		{
			if (cachedBitmaps[i] == null)
				loader.loadImage(i, new CellLoad(cachedEntries[i]), list, handler);
		}
	}

	/** Keeps a loaded picture as the square thumbnail of its cell, if the cell still shows it. */
	private void thumbnailLoaded(int index, GalleryEntry entry, ActiveBitmap image)
	{
		Bitmap raw = image.getBitmap();
		if (!running || raw == null || cachedBitmaps == null || index >= cachedBitmaps.length
				|| cachedEntries[index] != entry || cachedBitmaps[index] != null)
		{
			image.recycle();
			return;
		}
		int side = Math.min(raw.getWidth(), raw.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale((float) cell / side, (float) cell / side);
		matrix.postRotate(image.getRotation());
		Bitmap thumb = Bitmap.createBitmap(raw, (raw.getWidth() - side) / 2,
				(raw.getHeight() - side) / 2, side, side, matrix, true);
		if (thumb != raw)
			image.recycle();
		cachedBitmaps[index] = thumb;
		invalidate();
	}

	private int contentHeight()
	{
		int rows = (count + columns - 1) / columns;
		return rows == 0 ? 0 : spacing + rows * (cell + spacing);
	}

	private void scrollToY(int y)
	{
		scrollTo(0, Math.max(0, Math.min(y, contentHeight() - getHeight())));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		int height = contentHeight();
		if (listener != null)
			listener.onScroll(height == 0 ? 0 : (float) t / height);
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			scrollToY(scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		gestures.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		int move;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (selection >= 0 && listener != null)
				listener.onImageClicked(selection);
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			move = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			move = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			move = -columns;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			move = columns;
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		int target = selection < 0 ? 0 : selection + move;
		if (target >= 0 && target < count)
		{
			setSelectedIndex(target);
			scrollToVisible(target);
		}
		return true;
	}

	/** Index of the cell at a touch point, -1 outside the cells. */
	private int indexAt(float x, float y)
	{
		if (cell <= 0)
			return -1;
		int cx = (int) x - spacing;
		int cy = (int) y + getScrollY() - spacing;
		if (cx < 0 || cy < 0 || cx % (cell + spacing) >= cell || cy % (cell + spacing) >= cell)
			return -1;
		int column = cx / (cell + spacing);
		int index = cy / (cell + spacing) * columns + column;
		return column < columns && index < count ? index : -1;
	}

	/** Loads the thumbnail of one cell. */
	private final class CellLoad implements ImageLoaderCallback
	{
		private final GalleryEntry entry;

		CellLoad(GalleryEntry entry)
		{
			this.entry = entry;
		}

		@Override
		public void onImageLoaded(int position, int offset, ActiveBitmap bitmap, boolean isThumb)
		{
			thumbnailLoaded(position, entry, bitmap);
		}

		@Override
		public boolean shouldLoadFull(int offset)
		{
			return false;
		}

		@Override
		public boolean shouldLoadThumb(int position, int offset)
		{
			return true;
		}

		@Override
		public int[] getOffsets()
		{
			return new int[] { 0 };
		}

		@Override
		public int getMaxSize()
		{
			return cell * 2;
		}
	}

	private final class Gestures extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			int index = indexAt(e.getX(), e.getY());
			if (index >= 0 && listener != null)
				listener.onImageTapped(index);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			setSelectedIndex(indexAt(e.getX(), e.getY()));
			performLongClick();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			scrollToY(getScrollY() + Math.round(distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			scroller.fling(0, getScrollY(), 0, Math.round(-velocityY), 0, 0, 0,
					Math.max(0, contentHeight() - getHeight()));
			postInvalidateOnAnimation();
			return true;
		}
	}
}
