/*
 * Holds the custom-sticker page of the sticker pager. Both bind and refresh reload the stickers
 * from StickerManager into an inner adapter. In that adapter, position 0 is the add cell and each
 * later position is a sticker cell, shifted by one. The add cell opens PhotoSelectActivity for one
 * photo. A sticker cell posts a StickerPathEvent with its path on the default EventBus, so placing
 * the sticker is left to whoever subscribes.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.welmerix.sticker.StickerManager;

import java.util.ArrayList;
import java.util.List;

import events.StickerPathEvent;
import image.ImageLoader;
import org.greenrobot.eventbus.EventBus;

/**
 * Page holder for the stickers the user cut out, in a 4-column grid after a "+" cell. The "+"
 * cell picks one photo (request {@value #REQUEST_PICK_PHOTO}); the editor then cuts the sticker
 * out of it. A tap on a sticker posts its path, as the other sticker pages do.
 */
public class CustomStickerViewHolder extends BaseViewHolder {
    /**
     * This is the request code handed to PhotoSelectActivity; this holder does not read the result
     * itself.
     */
    public static final int REQUEST_PICK_PHOTO = 81;

    private final CustomStickerAdapter adapter = new CustomStickerAdapter();

    public CustomStickerViewHolder(@NonNull View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        RecyclerView recyclerView = itemView.findViewById(R.id.custom_sticker_list);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(int position, Object item) {
        // The group object is ignored, because this page always reads its stickers straight from
        // StickerManager.
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // setItems copies the returned list into the inner adapter and calls addAll on it, so
        // getCustomStickers must not return null.
        adapter.setItems(StickerManager.getCustomStickers());
    }

    private void pickPhoto() {
        PhotoSelectActivity.openActivity(mActivity, REQUEST_PICK_PHOTO, new PhotoSelectCallback(),
                new PhotoSelectParams().setEditType(6).setImageSize(1));
    }

    private class CustomStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<LocalSticker> items = new ArrayList<>();

        void setItems(List<LocalSticker> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The count is one more than the stickers, for the add cell. An empty sticker list
            // still shows the add cell alone.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the add cell and type 1 is every sticker cell.
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.item_sticker_add, parent, false);
                // The add cell gets its click listener once, at creation, since it has nothing to
                // bind.
                view.setOnClickListener(v -> pickPhoto());
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return new StickerHolder(inflater.inflate(R.layout.item_sticker_large, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The sticker cell at position p shows items[p - 1]; for example, position 1 shows the
            // first sticker. The add cell binds nothing.
            if (holder instanceof StickerHolder) {
                ((StickerHolder) holder).bind(items.get(position - 1).getPath());
            }
        }
    }

    private class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        /**
         * The path is set by bind and read by onClick, so a recycled holder reports the sticker it
         * shows now.
         */
        private String path;

        StickerHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.sticker_thumb);
            itemView.setOnClickListener(this);
        }

        void bind(String path) {
            this.path = path;
            ImageLoader.loadImage(mActivity, path, thumb);
        }

        @Override
        public void onClick(View v) {
            // No null check is needed here: a sticker cell is only shown after bind has set its
            // path.
            EventBus.getDefault().post(new StickerPathEvent(path));
        }
    }
}
