/*
 * Displays each photo of a multi-fit set in a square cell, drawing it through a MultiFitView that
 * is handed one shared MultiFitConfigure. A full bind loads both the photo and its background,
 * while the refresh methods notify every item with a string payload so that only the affected part
 * is redone. Photo and blurred-background bitmaps arrive asynchronously through Glide targets, and
 * each one triggers a redraw when ready. The refresh methods take no arguments, so any new
 * settings must already be in that configuration object when one is called.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.MultiFitPhoto;
import com.prisario.photoeditor.view.multifit.MultiFitView;

import image.ImageLoader;

import loading.LoadingDrawable;

import configure.MultiFitConfigure;

import res.R;

import utils.BlurUtil;

import java.util.List;

public class MultiFitAdapter extends RecyclerView.Adapter<MultiFitAdapter.MultiFitHolder> {

    private MultiFitActivity activity;
    private List items;
    /**
     * Given to every cell's MultiFitView, and read again on each background load.
     */
    private MultiFitConfigure config;
    /**
     * Pixel edge length of each cell, also used as the target width when decoding photos.
     */
    private int itemSize;

    public MultiFitAdapter(MultiFitActivity activity, MultiFitConfigure config, int itemSize) {
        this.activity = activity;
        this.config = config;
        this.itemSize = itemSize;
    }

    /**
     * Each refresh method targets every item with a named payload, which the payload-aware
     * onBindViewHolder handles instead of doing a full bind.
     */
    public void refreshBorder() {
        notifyItemRangeChanged(0, getItemCount(), "border");
    }

    public void refreshShadow() {
        notifyItemRangeChanged(0, getItemCount(), "shadow");
    }

    public void refreshFrame() {
        notifyItemRangeChanged(0, getItemCount(), "frame");
    }

    public void refreshBackground() {
        notifyItemRangeChanged(0, getItemCount(), "background");
    }

    public void refreshScale() {
        notifyItemRangeChanged(0, getItemCount(), "scale");
    }

    public void refreshBitmap() {
        notifyItemRangeChanged(0, getItemCount(), "bitmap");
    }

    @Override
    public MultiFitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.item_multi_fit, parent, false);
        // Cells are forced to itemSize by itemSize whatever size the inflated layout declares.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        return new MultiFitHolder(frameLayout);
    }


    @Override
    public void onBindViewHolder(MultiFitHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind, which the base class routes to the
            // two-argument onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // "bitmap" and "background" each reload; of the rest, which only redraw, the first
            // matching payload in this order is handled.
            if (payloads.contains("bitmap")) {
                holder.loadBitmap();
            }
            if (payloads.contains("background")) {
                holder.loadBackground();
            } else if (payloads.contains("scale")) {
                holder.refreshScale();
            } else if (payloads.contains("border")) {
                holder.refreshBorder();
            } else if (payloads.contains("shadow")) {
                holder.refreshShadow();
            } else if (payloads.contains("frame")) {
                holder.refreshFrame();
            }
        }
    }

    @Override
    public void onBindViewHolder(MultiFitHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }


    public void setItems(List items) {
        // Every item must be a MultiFitPhoto, because bind casts each one.
        this.items = items;
        notifyDataSetChanged();
    }


    class MultiFitHolder extends RecyclerView.ViewHolder {
        MultiFitView multiFitView;
        /**
         * Loading animation used as the cell background; it runs until a photo arrives.
         */
        LoadingDrawable placeholderAnimation;
        private MultiFitPhoto photo;
        /**
         * Kept so that the next loadBitmap can cancel this cell's pending request before starting
         * another.
         */
        private CustomTarget<Bitmap> bitmapTarget;

        public MultiFitHolder(View itemView) {
            super(itemView);
            multiFitView = itemView.findViewById(R.id.multi_fit_view);
            placeholderAnimation = new LoadingDrawable();
            itemView.findViewById(R.id.photo_root).setBackground(placeholderAnimation);
        }

        public void bind(int position) {
            // The photo is stored so that later payload reloads can reach the same item without a
            // position.
            photo = (MultiFitPhoto) items.get(position);
            multiFitView.setMultiFitConfigure(config);
            loadBitmap();
            loadBackground();
        }

        public void loadBitmap() {
            // The old image and its request are cleared and the placeholder runs, so a recycled
            // cell never shows the previous photo while loading or after.
            placeholderAnimation.start();
            multiFitView.setImageBitmap(null);
            Glide.with(activity).clear(bitmapTarget);
            // Width is fixed to the cell size, and the photo's own transformation is applied
            // before the bitmap is delivered.
            bitmapTarget = Glide.with(activity)
                    .asBitmap()
                    .load(photo.getRealPath())
                    .override(itemSize, 1)
                    .transform(photo.getTransformation())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The placeholder is stopped and the view redrawn only after a bitmap
                            // has actually arrived.
                            placeholderAnimation.stop();
                            multiFitView.setImageBitmap(resource);
                            multiFitView.refreshView();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }


        public void loadBackground() {
            // An image background is the same photo blurred, while a color background clears any
            // earlier background bitmap.
            if (!config.isColorBackground()) {
                ImageLoader.loadBitmap(activity, photo.getRealPath(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Blur strength grows by 25 per level, so a blur level of 2 passes 50 to
                        // BlurUtil.
                        multiFitView.setBgBitmap(BlurUtil.blur(resource, config.getBlurLevel() * 25));
                        multiFitView.refreshView();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } else {
                multiFitView.setBgBitmap(null);
                multiFitView.refreshView();
            }
        }

        /**
         * This method and the three below only redraw the view with the bitmaps it already has.
         */
        public void refreshBorder() {
            multiFitView.refreshView();
        }

        public void refreshShadow() {
            multiFitView.refreshView();
        }

        public void refreshScale() {
            multiFitView.refreshView();
        }

        public void refreshFrame() {
            multiFitView.refreshView();
        }
    }


}
