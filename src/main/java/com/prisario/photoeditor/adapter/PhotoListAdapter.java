/*
 * Fills a photo grid with the same leading tile scheme as PhotoGridAdapter. With showCamera,
 * position 0 is an extra entry tile and position 1 a camera tile; otherwise position 0 is the
 * camera tile, and photos follow shifted by that count. It differs in badges and callbacks:
 * singleMode picks between count text and select icon, and the remove icon is never shown. A long
 * press hands the whole photo list to the PhotoActionListener. refreshChecks resends a "check"
 * payload, so cells only redraw their badges.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.PhotoItemView;
import image.ImageLoader;
import u5.VipChecker;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoListViewHolder> {
    private boolean showCamera;
    private AppCompatActivity activity;
    /**
     * True shows the select count as text; false shows a select icon instead.
     */
    private boolean singleMode;
    private List<Photo> photos;
    private PhotoActionListener listener;
    private final ColorDrawable background;

    public PhotoListAdapter(AppCompatActivity activity, boolean isSingleMode, PhotoActionListener listener) {
        this.activity = activity;
        this.singleMode = isSingleMode;
        this.listener = listener;
        // Position-based ids, so an id identifies a slot, not a photo.
        setHasStableIds(true);
        background = new ColorDrawable(0x0DFFFFFF);
    }

    public void refreshChecks() {
        // A non-empty payload makes bindWithPayloads call only refreshCheck, so images are not
        // reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public PhotoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoItemView itemView = new PhotoItemView(activity);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoListViewHolder(itemView);
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean show) {
        if (showCamera != show) {
            showCamera = show;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (showCamera) {
            // Example: 3 photos give 5 items with showCamera and 4 without; a null list leaves
            // just the tiles.
            return photos != null ? photos.size() + 2 : 2;
        } else {
            return photos != null ? photos.size() + 1 : 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(PhotoListViewHolder holder, int position) {
        bindPhoto(holder, position);
    }

    /**
     * For example, position 3 without the camera offset binds photos.get(2); tiles bind null.
     */
    private void bindPhoto(PhotoListViewHolder holder, int position) {
        if (showCamera) {
            if (position == 0 || position == 1) {
                holder.bindPhoto(null);
            } else {
                holder.bindPhoto(photos.get(position - 2));
            }
        } else {
            if (position == 0) {
                holder.bindPhoto(null);
            } else {
                holder.bindPhoto(photos.get(position - 1));
            }
        }
    }

    @Override
    public void onBindViewHolder(PhotoListViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    private void bindWithPayloads(PhotoListViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads fall through the base class to the two-argument onBindViewHolder for a
        // full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    public class PhotoListViewHolder extends RecyclerView.ViewHolder implements PhotoItemView.PhotoItemListener {
        PhotoItemView itemView;
        Photo photo;

        public PhotoListViewHolder(View itemView) {
            super(itemView);
            this.itemView = (PhotoItemView) itemView;
            this.itemView.setOnPhotoItemClickListener(this);
            this.itemView.setBackground(background);
        }

        public void bindPhoto(Photo photo) {
            this.photo = photo;
            if (photo != null) {
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(activity, photo.getData(), itemView);
            } else if (getAdapterPosition() == 0 && showCamera) {
                itemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, itemView);
                itemView.setImageResource(DrawableIds.ic_extra_entry);
            } else {
                itemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, itemView);
                itemView.setImageResource(DrawableIds.ic_camera);
            }
            refreshCheck();
        }

        @Override
        public void onClick() {
            if (photo != null) {
                listener.onPhotoClick(getAdapterPosition(), photo);
            } else if (getAdapterPosition() == 0 && showCamera) {
                // The camera branch below casts activity to BaseActivity, so the adapter must be
                // created with one.
                VipChecker.launch(activity, 144);
            } else {
                ((BaseActivity) activity).openCamera();
            }
        }

        @Override
        public void onRemoveIconClick() {

        }

        @Override
        public void onLongClick() {
            if (photo != null) {
                // Passes the photo's index within photos, not the adapter position, which is
                // offset by the one or two tiles. A photo listed twice reports its first index.
                listener.onPhotoLongClick(photos.indexOf(photo), photos);
            }
        }

        public void refreshCheck() {
            if (photo != null) {
                int selectCount = listener.getSelectCount(photo);
                itemView.setSelectCount(selectCount);
                if (!singleMode) {
                    itemView.setShowSelectText(false);
                    itemView.setShowSelectIcon(selectCount > 0);
                } else {
                    itemView.setShowSelectText(selectCount > 0);
                    itemView.setShowSelectIcon(false);
                }
            } else {
                itemView.setSelectCount(0);
                itemView.setShowSelectText(false);
                itemView.setShowSelectIcon(false);
            }
            // Hidden for photos and tiles alike, after either branch.
            itemView.setShowRemoveIcon(false);
            itemView.invalidate();
        }
    }

    /**
     * 图片监听
     */
    public interface PhotoActionListener {
        void onPhotoClick(int position, Photo photo);

        /**
         * position indexes into the given photos list.
         */
        void onPhotoLongClick(int position, List<Photo> photos);

        int getSelectCount(Photo photo);
    }
}
