/*
 * Pairs a bitmap with an index; index -1 and a null bitmap mean empty.
 */
package com.quadeto.growingpath;

import android.graphics.Bitmap;

public final class ImageSlot
{
    public ImageSlot()
    {
        reset();
    }

    public final void reset()
    {
        index = -1;
        bitmap = null;
    }
    
    int index;
    Bitmap bitmap;
}
