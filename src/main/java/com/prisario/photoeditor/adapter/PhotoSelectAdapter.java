/*
 * Shows the photos picked so far as draggable thumbnails, with a click target inside each item
 * that reports the item's current position to a PhotoSelectListener. The photo list is fetched
 * from the listener once, at construction, and getItemCount and bind both read that same list, so
 * edits to it appear once the adapter is notified. As an ItemDragStateListener, each holder hides
 * its click target and scales and fades itself while dragged, then restores both when the drag
 * ends.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

import drag.ItemDragStateListener;
import image.ImageLoader;

public class PhotoSelectAdapter extends RecyclerView.Adapter {
    public PhotoSelectActivity activity;
    public PhotoSelectListener listener;
    /**
     * May be null if the listener returns none; getItemCount then reports zero rows.
     */
    public List photos;

    public PhotoSelectAdapter(PhotoSelectActivity activity, PhotoSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        photos = listener.getPhotos();
    }

    public void bindViewHolder(PhotoSelectHolder holder, int position) {
        holder.bind(position);
    }

    public class PhotoSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragStateListener {
        private ImageView ivPhoto;

        public PhotoSelectHolder(View view) {
            super(view);

            ivPhoto = view.findViewById(ResourceIds.ivPhoto);

            // Only this child view takes clicks, not the whole item.
            view.findViewById(ResourceIds.photoActionView).setOnClickListener(this);
        }

        public void bind(int position) {
            ImageLoader.loadImage(activity, ((Photo) photos.get(position)).getData(), ivPhoto);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the item's current position, which can differ from the one
            // it was bound at after a drag reorders items; it can also be RecyclerView.NO_POSITION
            // while the item is being removed.
            listener.onPhotoClick(getAdapterPosition());
        }

        @Override
        public void onItemDragEnd() {
            // Restores the action view hidden at drag start.
            itemView.findViewById(ResourceIds.photoActionView).setVisibility(View.VISIBLE);

            // Drops the scale and fade that setFillAfter kept applied after the start animation
            // ended.
            itemView.clearAnimation();
        }

        @Override
        public void onItemDragStart() {
            // Hidden, so the action view cannot be tapped while dragging.
            itemView.findViewById(ResourceIds.photoActionView).setVisibility(View.GONE);

            AnimationSet animationSet = new AnimationSet(true);

            // The pivot is 0.5 of the item on both axes, so the item grows to 110% about its own
            // center.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);

            animationSet.addAnimation(scaleAnimation);

            animationSet.addAnimation(alphaAnimation);

            animationSet.setDuration(200);

            // Keeps the item at 110% size and 0.8 alpha for the rest of the drag instead of
            // snapping back after 200 ms.
            animationSet.setFillAfter(true);

            itemView.startAnimation(animationSet);
        }
    }

    @Override
    public PhotoSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoSelectHolder(LayoutInflater.from(activity).inflate(IdTableFirst.itemPhotoSelect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PhotoSelectHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (photos == null) {
            return 0;
        }
        return photos.size();
    }
}
