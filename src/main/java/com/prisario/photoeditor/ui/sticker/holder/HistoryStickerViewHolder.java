/*
 * Shows the history stickers in a four-column grid with an empty view, and lets the user delete
 * them. deleteMode belongs to the outer holder, so it is one switch shared by every item: a long
 * press on any item flips it, and refreshChecks rebinds all rows with a "check" payload so each
 * only updates its delete button. Hiding the item view turns delete mode off. Tapping the delete
 * button removes the sticker from StickerManager and from the adapter list; tapping elsewhere
 * posts the sticker's path as a StickerPathEvent.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.welmerix.common.view.recycler.EmptyRecyclerView;
import com.welmerix.sticker.StickerManager;

import events.StickerPathEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import image.ImageLoader;

import app.ids.Layouts;
import app.ids.ResourceIds;

public class HistoryStickerViewHolder extends BaseViewHolder {

    public EmptyRecyclerView recyclerView;
    public HistoryStickerAdapter adapter;
    public boolean deleteMode;

    public HistoryStickerViewHolder(@NonNull View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        recyclerView = itemView.findViewById(ResourceIds.history_sticker_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new HistoryStickerAdapter());
        recyclerView.setEmptyView(itemView.findViewById(ResourceIds.empty_view));
        ((VisibleFrameLayout) itemView).setVisibilityChangedListener(
                new VisibleFrameLayout.OnVisibilityChangedListener() {
                    @Override
                    public void onVisibilityChanged(int visibility) {
                        if (visibility == View.GONE || visibility == View.INVISIBLE) {
                            deleteMode = false;
                            adapter.refreshChecks();
                        }
                    }
                });
    }

    @Override
    public void bind(int position, Object item) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // The position argument is unused; the full history list replaces the current one.
        adapter.setItems(StickerManager.getHistoryStickers());
    }

    public class HistoryStickerAdapter extends RecyclerView.Adapter<HistoryStickerHolder> {

        public List items;

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void removeSticker(LocalSticker localSticker) {
            // indexOf finds the entry by equals; a sticker not in the list gives -1 and the method
            // returns without change. Removing by index with notifyItemRemoved updates only that
            // row instead of redrawing the list.
            int position = items.indexOf(localSticker);
            if (position < 0 || position >= items.size()) {
                return;
            }
            items.remove(position);
            notifyItemRemoved(position);
        }

        public void refreshChecks() {
            // The "check" payload makes RecyclerView call the three-argument onBindViewHolder with
            // a non-empty payload list for bound rows, so they refresh the delete button without
            // reloading their images.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryStickerHolder holder, int position) {
            onBindItem(holder, position);
        }

        public void onBindItem(@NonNull HistoryStickerHolder holder, int position) {
            holder.bind((LocalSticker) items.get(position));
        }

        @Override
        public void onBindViewHolder(
                @NonNull HistoryStickerHolder holder, int position, @NonNull List payloads) {
            onBindPartial(holder, position, payloads);
        }

        public void onBindPartial(
                @NonNull HistoryStickerHolder holder, int position, List payloads) {
            // An empty payload list means a full bind; the base implementation forwards it to the
            // two-argument onBindViewHolder, which loads the image through bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshState();
            }
        }

        @NonNull
        @Override
        public HistoryStickerHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            return new HistoryStickerHolder(
                    LayoutInflater.from(mActivity).inflate(Layouts.item_sticker, parent, false));
        }
    }

    public class HistoryStickerHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private final View stickerDeleteBtn;
        private AppCompatImageView stickerThumb;
        private LocalSticker sticker;

        public HistoryStickerHolder(View itemView) {
            super(itemView);
            stickerDeleteBtn = itemView.findViewById(ResourceIds.sticker_delete);
            stickerDeleteBtn.setOnClickListener(this);

            stickerThumb = itemView.findViewById(ResourceIds.sticker_thumb);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(LocalSticker sticker) {
            this.sticker = sticker;
            ImageLoader.loadImage(mActivity, sticker.getPath(), stickerThumb);
            refreshState();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceIds.sticker_delete) {
                // Deleted from StickerManager first, then from the shown list, so the stored
                // history and the grid drop the same entry.
                StickerManager.deleteHistorySticker(sticker);
                adapter.removeSticker(sticker);
            } else {
                EventBus.getDefault().post(new StickerPathEvent(sticker.getPath()));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so the normal click does not also fire.
            deleteMode = !deleteMode;
            adapter.refreshChecks();
            return true;
        }

        public void refreshState() {
            // INVISIBLE rather than GONE keeps the button's space, so the cell layout does not
            // shift when delete mode toggles.
            stickerDeleteBtn.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
