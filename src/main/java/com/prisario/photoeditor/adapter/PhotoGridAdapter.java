/*
 * Fills a photo picker grid where the first one or two cells are fixed tiles and the rest are
 * photos. With showCamera set, position 0 is an extra entry tile and position 1 a camera tile;
 * otherwise position 0 alone is the camera tile, and photos are shifted by that count. Selection
 * state is not stored here: each cell asks the PhotoSelectListener for its photo's select count.
 * refreshAll and setSelectMode resend a "check" payload, so only the badges are redrawn, not the
 * images.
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

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoGridViewHolder> {
    private boolean showCamera;
    private AppCompatActivity activity;
    private boolean selectable;
    private List<Photo> photos;
    private PhotoSelectListener listener;
    /**
     * Chooses how refreshCheck shows the select badges; 0 is the default.
     */
    private int selectMode = 0;
    /**
     * One drawable instance shared as the background of every cell.
     */
    private final ColorDrawable background;

    public PhotoGridAdapter(AppCompatActivity activity, PhotoSelectListener listener) {
        this(activity, true, listener);
    }

    public PhotoGridAdapter(AppCompatActivity activity, boolean selectable, PhotoSelectListener listener) {
        this.activity = activity;
        this.selectable = selectable;
        this.listener = listener;
        // Ids are plain positions (see getItemId), so an id names a grid slot, not a particular
        // photo.
        setHasStableIds(true);
        background = new ColorDrawable(0x0DFFFFFF);
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void refreshAll() {
        // The non-empty payload routes each bound cell to refreshCheck only, leaving its loaded
        // image untouched.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public PhotoGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoItemView itemView = new PhotoItemView(activity);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoGridViewHolder(itemView);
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

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        refreshAll();
    }

    @Override
    public int getItemCount() {
        if (showCamera) {
            // Two leading tiles when showCamera is set, one otherwise. With 3 photos that gives 5
            // or 4 items, and a null list still yields the tiles.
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
    public void onBindViewHolder(PhotoGridViewHolder holder, int position) {
        bindPhoto(holder, position);
    }

    /**
     * Maps an adapter position to a photo by subtracting the tile count. For example, with
     * showCamera at position 4 this binds photos.get(2). Tile positions bind null.
     */
    private void bindPhoto(PhotoGridViewHolder holder, int position) {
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
    public void onBindViewHolder(PhotoGridViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    private void bindWithPayloads(PhotoGridViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, which the base class forwards to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    /**
     * Non-static so it can read the enclosing adapter's showCamera, selectMode, selectable,
     * listener and shared background.
     */
    public class PhotoGridViewHolder extends RecyclerView.ViewHolder implements PhotoItemView.PhotoItemListener {
        PhotoItemView itemView;
        Photo photo;

        public PhotoGridViewHolder(View itemView) {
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
                // The camera branch below casts activity to BaseActivity, so this adapter must be
                // given one or a camera tap throws.
                VipChecker.launch(activity, 144);
            } else {
                ((BaseActivity) activity).openCamera();
            }
        }

        @Override
        public void onRemoveIconClick() {
            if (photo != null) {
                listener.onPhotoSelect(getAdapterPosition(), photo);
            }
        }

        @Override
        public void onLongClick() {
            if (photo != null) {
                listener.onPhotoRemove(photo);
            }
        }

        public void refreshCheck() {
            if (photo != null) {
                // With selectMode 0, a selected photo shows the count text and remove icon when
                // selectable is set, or only the select icon when it is not. In every other mode
                // only the count text can show. Tiles clear all badges.
                int selectCount = listener.getSelectCount(photo);
                itemView.setSelectCount(selectCount);
                if (selectMode == 0) {
                    itemView.setShowSelectText(selectCount > 0 && selectable);
                    itemView.setShowSelectIcon(selectCount > 0 && !selectable);
                    itemView.setShowRemoveIcon(selectCount > 0 && selectable);
                } else if (selectMode == 2) {
                    itemView.setShowSelectText(selectCount > 0 && selectable);
                    itemView.setShowSelectIcon(false);
                    itemView.setShowRemoveIcon(false);
                } else {
                    itemView.setShowSelectText(selectCount > 0 && selectable);
                    itemView.setShowSelectIcon(false);
                    itemView.setShowRemoveIcon(false);
                }
            } else {
                itemView.setSelectCount(0);
                itemView.setShowSelectText(false);
                itemView.setShowSelectIcon(false);
                itemView.setShowRemoveIcon(false);
            }
            itemView.invalidate();
        }
    }

    /**
     * Item被选择监听
     */
    public interface PhotoSelectListener {
        void onPhotoClick(int position, Photo photo);

        void onPhotoSelect(int position, Photo photo);

        void onPhotoRemove(Photo photo);

        /**
         * Any value above zero marks the photo as selected for the badges in refreshCheck.
         */
        int getSelectCount(Photo photo);
    }
}
