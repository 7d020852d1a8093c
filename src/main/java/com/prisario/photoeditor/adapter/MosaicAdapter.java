/*
 * Lists the mosaics of the first group held by MosaicGroupProvider as tappable thumbnails and
 * leaves the selection state to a MosaicListener. A tap passes the entry to the listener and then
 * rebinds every row with the "check" payload, so bindViewHolderWithPayloads only redraws the
 * selection foreground instead of reloading thumbnails. Full binds, which come with an empty
 * payload list, load the thumbnail and then apply the same foreground rule.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import compat.ResourceCompat;
import com.prisario.photoeditor.entity.MosaicGroup;
import com.lb.library.CollectionUtil;

import java.util.List;

import image.ImageLoader;
import util.MosaicGroupProvider;

public class MosaicAdapter extends RecyclerView.Adapter {
    public AppCompatActivity activity;
    public MosaicListener listener;
    /**
     * Taken once, from group index 0, when the adapter is built.
     */
    public List mosaics = MosaicGroupProvider.getInstance().getMosaicGroups().get(0).getMosaicList();

    public MosaicAdapter(AppCompatActivity activity, MosaicListener listener) {
        this.activity = activity;
        this.listener = listener;
    }


    public class MosaicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MosaicGroup.MosaicEntity mosaicEntity;

        private ImageView ivMosaicThumb;

        public MosaicHolder(View view) {
            super(view);

            ivMosaicThumb = view.findViewById(ResourceIds.ivMosaicThumb);

            view.setOnClickListener(this);
        }

        public void bind(int position) {
            this.mosaicEntity = (MosaicGroup.MosaicEntity) mosaics.get(position);
            ImageLoader.loadImage(activity, mosaicEntity.getThumbPath(), ivMosaicThumb);
            refreshCheckState(position);
        }

        @Override
        public void onClick(View view) {
            // When deselecting is not allowed, tapping the mosaic that is already selected does
            // nothing, so the listener is not called again for it.
            if (mosaicEntity.equals(listener.getSelectedMosaic()) && !listener.canDeselect()) {
                return;
            }
            listener.onMosaicSelected(this.mosaicEntity);
            MosaicAdapter.this.notifyCheckChanged();
        }

        /**
         * The highlight foreground is drawn only when this entry equals the selected mosaic and
         * deselecting is not allowed; otherwise the foreground is set to null, which also resets a
         * recycled view.
         */
        public void refreshCheckState(int position) {
            ((FrameLayout) this.itemView).setForeground((this.mosaicEntity.equals(listener.getSelectedMosaic()) && !listener.canDeselect()) ? ResourceCompat.getDrawable(activity,
                    DrawableIds.mosaicSelectedForeground) : null);

        }
    }

    public void notifyCheckChanged() {
        // The payload makes RecyclerView route these rebinds to the three-argument
        // onBindViewHolder for all rows, so only the check state is refreshed.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindViewHolder(MosaicHolder holder, int position) {
        holder.bind(position);
    }

    public void bindViewHolderWithPayloads(MosaicHolder holder, int position, List list) {
        // An empty payload list means a full rebind; the base implementation forwards it to the
        // two-argument onBindViewHolder, which calls bind.
        if (list.isEmpty()) {
            super.onBindViewHolder(holder, position, list);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public MosaicHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MosaicHolder(LayoutInflater.from(this.activity).inflate(IdTableFirst.itemMosaic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MosaicHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        bindViewHolderWithPayloads((MosaicHolder) holder, position, list);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(mosaics);
    }

    public interface MosaicListener {
        boolean canDeselect();

        void onMosaicSelected(MosaicGroup.MosaicEntity mosaic);

        MosaicGroup.MosaicEntity getSelectedMosaic();
    }
}
