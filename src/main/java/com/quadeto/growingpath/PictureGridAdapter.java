/*
 * Feeds the activity's pictureTracks list to the picture grid, one thumbnail per track. Rows are
 * recycled through a PictureGridViewHolder kept in each view's tag. Each bind asks
 * PictureGridActivity.getThumbnail for the track's bitmap and shows the activity's missingBitmap
 * when that returns null. The count comes straight from the activity's list; getItem and getItemId
 * return fixed values.
 */
package com.quadeto.growingpath;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class PictureGridAdapter extends BaseAdapter
{
    private PictureGridActivity activity;
    private LayoutInflater inflater;
    
    public PictureGridAdapter(PictureGridActivity activity, Context context) {
        this.activity = activity;
        PictureGridActivity.logDebug("PictureAdapter");
        inflater = LayoutInflater.from(context);
    }
    
    /** 
     * 返回照片总数
     */
    public final int getCount() {
        PictureGridActivity.logDebug("getCount:" + activity.pictureTracks.size());
        return activity.pictureTracks.size(); 
    }

    /** 
     * 不使用, 始终返回null
     */
    public final Object getItem(int arg0) { 
        return null; 
    }

    /**
     * 不使用, 始终返回0
     */
    public final long getItemId(int arg0) { 
        return 0; 
    }
    
    /**
     * 返回在指定索引位置处的View
     */
    public final View getView(int position, View convertView, ViewGroup parent) { 
        PictureGridActivity.logDebug("getView:" + position + ", name:" + activity.pictureTracks.get(position).getPicturePath());
        View view = null;
        PictureGridViewHolder viewHolder;
        // A view is inflated only when no recycled view is given; otherwise the tag set here
        // earlier supplies the image view.
        if (convertView == null) {
            viewHolder = new PictureGridViewHolder(activity);
            view = inflater.inflate(R.layout.picture_grid_item, null);
            viewHolder.imageView = (ImageView)view.findViewById(R.id.iv_picgrid_img);
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (PictureGridViewHolder)view.getTag();
        }
        TrackInfo track = activity.pictureTracks.get(position);
        Bitmap bitmap = PictureGridActivity.getThumbnail(activity, track); 
        // A null thumbnail falls back to the placeholder, so every bind sets the image and a
        // recycled cell never keeps its previous picture.
        if(bitmap == null)
            bitmap = activity.missingBitmap;
        viewHolder.imageView.setImageBitmap(bitmap);
        return view; 
    }
}
