// Replacement of outside code: stand-in for the com.gridgallery image library, written from the app's calls to it.
package com.gridgallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Decodes pictures on one worker thread, in the order asked, and hands each result to the UI
 * thread through the ThumbnailHandler given with the request.
 */
public class ThumbnailLoader
{
	/** Longest side in pixels of the quick picture. */
	private static final int QUICK_SIZE = 480;

	private final ContentResolver resolver;
	private final LinkedList<Job> queue = new LinkedList<Job>();
	volatile boolean closed;

	public ThumbnailLoader(ContentResolver resolver)
	{
		this.resolver = resolver;
		new Worker().start();
	}

	/**
	 * For each offset of callback.getOffsets() whose position + offset lies in the list, queues
	 * the quick picture when callback.shouldLoadThumb says so, then the picture bounded by
	 * callback.getMaxSize() when callback.shouldLoadFull says so. Called on the UI thread.
	 */
	public void loadImage(int position, ImageLoaderCallback callback, GalleryDataSource list,
			ThumbnailHandler handler)
	{
		int count = list.getCount();
		int maxSize = callback.getMaxSize();
		synchronized (queue)
		{
			for (int offset : callback.getOffsets())
			{
				int index = position + offset;
				if (index < 0 || index >= count)
					continue;
				GalleryEntry entry = list.getItem(index);
				if (callback.shouldLoadThumb(position, offset))
					queue.add(new Job(entry, position, offset, callback, handler, true,
							Math.min(QUICK_SIZE, maxSize)));
				if (callback.shouldLoadFull(offset))
					queue.add(new Job(entry, position, offset, callback, handler, false, maxSize));
			}
			queue.notify();
		}
	}

	/** Drops the queued requests. */
	public void cancelAll()
	{
		synchronized (queue)
		{
			queue.clear();
		}
	}

	/** Ends the worker; results not yet delivered are dropped. */
	public void close()
	{
		synchronized (queue)
		{
			closed = true;
			queue.clear();
			queue.notify();
		}
	}

	private Bitmap decode(Uri uri, int maxSize)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeStream(uri, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize)
				options.inSampleSize *= 2;
			return decodeStream(uri, options);
		}
		catch (IOException e)
		{
			return null;
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}

	private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException
	{
		try (InputStream in = resolver.openInputStream(uri))
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	/** One picture to decode and the request it answers. */
	static final class Job
	{
		final GalleryEntry entry;
		final int position;
		final int offset;
		final ImageLoaderCallback callback;
		final ThumbnailHandler handler;
		final boolean quick;
		final int size;
		ActiveBitmap result;

		Job(GalleryEntry entry, int position, int offset, ImageLoaderCallback callback,
				ThumbnailHandler handler, boolean quick, int size)
		{
			this.entry = entry;
			this.position = position;
			this.offset = offset;
			this.callback = callback;
			this.handler = handler;
			this.quick = quick;
			this.size = size;
		}
	}

	private final class Worker extends Thread
	{
		Worker()
		{
			super("ThumbnailLoader");
		}

		@Override
		public void run()
		{
			while (true)
			{
				Job job;
				synchronized (queue)
				{
					while (!closed && queue.isEmpty())
					{
						try
						{
							queue.wait();
						}
						catch (InterruptedException e)
						{
							return;
						}
					}
					if (closed)
						return;
					job = queue.removeFirst();
				}
				job.result = new ActiveBitmap(decode(job.entry.getUri(), job.size),
						job.entry.getRotation());
				// what 1 is a loader result; the activity drops pending ones with removeMessages(1)
				job.handler.obtainMessage(1, job).sendToTarget();
			}
		}
	}
}
