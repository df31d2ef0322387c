/*
 * Fixed four-slot cache of viewer pictures keyed by position, searched linearly on every call. put
 * reuses the slot already holding a position or claims an empty or farthest slot, recycling the
 * picture it evicts; clear recycles them all. holds lets code outside the cache tell cached
 * bitmaps apart before it recycles one.
 */
package com.quadeto.growingpath;

import android.graphics.Bitmap;

/**
 * The viewer's small pictures of a few positions, one per ImageSlot. When the slots are full,
 * the picture farthest from the new position is recycled to make room.
 */
public final class BitmapCache
{
    /**
     * The slots are created once in the constructor and then reused; put treats an index of -1 as
     * an empty slot.
     */
    private final ImageSlot[] slots = new ImageSlot[4];

    public BitmapCache()
    {
        for (int i = 0; i < slots.length; i++)
            slots[i] = new ImageSlot();
    }

    /** Null when the position is not cached or its picture failed to load. */
    public final Bitmap get(int index)
    {
        ImageSlot slot = find(index);
        return slot == null ? null : slot.bitmap;
    }

    public final boolean contains(int index)
    {
        return find(index) != null;
    }

    /** Whether bitmap belongs to the cache, so a view showing it must not recycle it. */
    public final boolean holds(Bitmap bitmap)
    {
        for (ImageSlot slot : slots)
        {
            if (slot.bitmap == bitmap)
                return true;
        }
        return false;
    }

    /**
     * A picture replaced at the same position is left to whoever still shows it; an evicted one
     * is recycled.
     */
    public final void put(int index, Bitmap bitmap)
    {
        ImageSlot slot = find(index);
        if (slot == null)
        {
            // The candidate starts at slot 0; the first empty slot wins at once, otherwise the
            // slot farthest from index. Example: slots at 3, 4, 5, 6 and put(8) give distances 5,
            // 4, 3, 2, so slot 3 is taken. On a tie the earlier slot stays, because the test is
            // strict.
            slot = slots[0];
            for (ImageSlot each : slots)
            {
                if (each.index == -1)
                {
                    slot = each;
                    break;
                }
                if (Math.abs(each.index - index) > Math.abs(slot.index - index))
                    slot = each;
            }
            if (slot.bitmap != null)
                slot.bitmap.recycle();
        }
        slot.index = index;
        slot.bitmap = bitmap;
    }

    /** Recycles every picture; views showing one must be reset first. */
    public final void clear()
    {
        for (ImageSlot slot : slots)
        {
            if (slot.bitmap != null)
                slot.bitmap.recycle();
            slot.reset();
        }
    }

    private ImageSlot find(int index)
    {
        for (ImageSlot slot : slots)
        {
            // Since -1 marks an empty slot for put, a lookup of position -1 can match such a slot.
            if (slot.index == index)
                return slot;
        }
        return null;
    }
}
