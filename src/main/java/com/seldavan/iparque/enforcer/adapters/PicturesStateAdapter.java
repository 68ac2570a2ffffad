/*
 * Shows a list of picture files in a RecyclerView, with each file's name, its size in KB and its
 * upload state, and loads each thumbnail from its local path into a Fresco SimpleDraweeView. The
 * adapter owns a list of Picture objects. Callers fill it with addAll and empty it with clear, and
 * each of these sends a matching range notification, so only the affected rows change instead of
 * every row being rebound. onCreateViewHolder inflates picture_item, and the holder looks up its
 * five views once. onBindViewHolder then turns the picture's PictureState into either a tinted
 * status icon or a progress spinner.
 */
package com.seldavan.iparque.enforcer.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.Picture;
import com.seldavan.iparque.enforcer.data.PictureState;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PicturesStateAdapter extends RecyclerView.Adapter<PicturesStateAdapter.PictureViewHolder> {

    /**
     * Used only to resolve the tint colors for the state icons while binding.
     */
    private Context mContext;
    /**
     * Backing list owned by the adapter; every position the RecyclerView passes in indexes
     * straight into it.
     */
    private List<Picture> mPictures;

    public PicturesStateAdapter(Context context){
        mContext = context;
        mPictures = new ArrayList<>();
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.picture_item, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, final int position) {

        // The stored path is turned into a file URI for the drawee, so a path such as
        // /sdcard/a.jpg becomes file:/sdcard/a.jpg.
        String url = "file:" + mPictures.get(position).getPath();
        holder.mPicture.setImageURI(Uri.parse(url));
        holder.mPicturePath.setText(mPictures.get(position).getName());
        // The size is shown as stored, followed by the unit, so a size of 120 is shown as 120 KB.
        holder.mPictureSize.setText(mPictures.get(position).getSize() + " KB");

        // Each branch sets the visibility of both the icon and the spinner because holders are
        // reused, so a row that last showed a spinner has to hide it when bound to a picture in
        // another state.
        if (mPictures.get(position).getState() == PictureState.TO_UPLOAD){
            holder.mPictureStateProgress.setVisibility(View.GONE);
            holder.mPictureState.setVisibility(View.VISIBLE);
            holder.mPictureState.setImageResource(R.drawable.ic_hourglass_empty_black_24dp);
            holder.mPictureState.setColorFilter(mContext.getResources().getColor(R.color.ip_orange));
        } else if (mPictures.get(position).getState() == PictureState.UPLOADING){
            holder.mPictureState.setVisibility(View.GONE);
            holder.mPictureStateProgress.setVisibility(View.VISIBLE);
        } else if (mPictures.get(position).getState() == PictureState.ERROR_UPLOADING){
            holder.mPictureStateProgress.setVisibility(View.GONE);
            holder.mPictureState.setVisibility(View.VISIBLE);
            holder.mPictureState.setImageResource(R.drawable.ic_sync_problem_black_24dp);
            holder.mPictureState.setColorFilter(mContext.getResources().getColor(R.color.ip_red_light));
        } else if (mPictures.get(position).getState() == PictureState.DISCARDED){
            holder.mPictureStateProgress.setVisibility(View.GONE);
            holder.mPictureState.setVisibility(View.VISIBLE);
            holder.mPictureState.setImageResource(R.drawable.ic_action_discard);
            holder.mPictureState.setColorFilter(mContext.getResources().getColor(R.color.ip_red_light));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mPictures.size();
    }

    @Override
    public void onViewRecycled(PictureViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void addAll(List<Picture> pictures){
        // The old size is the index of the first new row: with 3 existing pictures and 2 added,
        // the insertion is reported as 2 rows starting at position 3.
        int size = mPictures.size();
        mPictures.addAll(pictures);
        notifyItemRangeInserted(size, pictures.size());
    }

    public void clear(){
        // The size is read before clearing so that the removal notice covers every row that was
        // displayed.
        int size = mPictures.size();
        mPictures.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Caches the row's views so that binding does not search the layout each time.
     */
    public static class PictureViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mPicture;
        private TextView mPicturePath;
        private TextView mPictureSize;
        private ImageView mPictureState;
        private ProgressBar mPictureStateProgress;

        public PictureViewHolder(View itemView){
            super(itemView);

            mPicture = itemView.findViewById(R.id.picture);
            mPicturePath = itemView.findViewById(R.id.picture_name);
            mPictureSize = itemView.findViewById(R.id.picture_size);
            mPictureState = itemView.findViewById(R.id.picture_state);
            mPictureStateProgress = itemView.findViewById(R.id.picture_state_progress);
        }
    }
}
