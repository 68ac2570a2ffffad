/*
 * Shows picture thumbnails in a grid and tracks which positions the user has selected. getView
 * turns each stored string into a URI and loads it into a drawee view capped at thumbnail sizes
 * read once from resources. Selection is a SparseBooleanArray keyed by position. toggleSelection
 * and selectView change it and redraw the grid, and selected cells get a tint filter. Callers read
 * the selected count or the array itself.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.seldavan.iparque.enforcer.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public final class ImageGridViewAdapter extends BaseAdapter {
    private final Context context;
    private List<String> urls = new ArrayList<String>();

    private SparseBooleanArray selectedPictures;
    private final int imageThumbWidth;
    private final int imageThumbHeight;

    public ImageGridViewAdapter(Context context, List <String> urls) {
        this.context = context;
        this.urls = urls;
        selectedPictures = new SparseBooleanArray();
        imageThumbWidth = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_width);
        imageThumbHeight = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_height);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gridview_picture_item, parent, false);
            holder = new PictureViewHolder();
            holder.mPicture = (SimpleDraweeView) convertView.findViewById(R.id.picture);
            holder.mPicture.setMaxWidth(imageThumbWidth);
            holder.mPicture.setMaxHeight(imageThumbHeight);

            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }
        // http addresses are used as-is, www ones get "http://", anything else is a local file path
        String url;
        if(getItem(position).startsWith("http"))
            url = getItem(position);
        else if(getItem(position).startsWith("www"))
            url = "http://" + getItem(position);
        else
            url = "file:" + getItem(position);

        holder.mPicture.setImageURI(Uri.parse(url));

        // The filter is cleared in the else branch because a recycled cell may still carry the
        // tint from a selected position.
        if(selectedPictures.get(position)){
            holder.mPicture.setColorFilter(ContextCompat.getColor(context, R.color.ip_list_item_selected), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.mPicture.clearColorFilter();
        }
        return convertView;
    }

    public void toggleSelection(int position){
        // Flips the stored flag. A position that was never stored reads false, so the first toggle
        // selects it.
        selectView(position,!selectedPictures.get(position));
    }

    public void removeSelection(){
        // Replaces the array instead of clearing it, so an array obtained earlier from
        // getSelectedIds keeps the old selection.
        selectedPictures = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value){
        // Only true is stored, and deselecting deletes the key, so size() equals the number of
        // selected positions.
        if(value)
            selectedPictures.put(position,value);
        else
            selectedPictures.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount(){
        return selectedPictures.size();
    }

    /**
     * Selection keys are positions and are not reset here, so after a swap they point at whatever
     * now sits at those positions.
     */
    public void replaceData(List<String> items) {
        urls = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so changes the caller makes to it change the adapter's selection.
     */
    public SparseBooleanArray getSelectedIds(){
        return selectedPictures;
    }

    public static class PictureViewHolder {
        private SimpleDraweeView mPicture;
    }
}
