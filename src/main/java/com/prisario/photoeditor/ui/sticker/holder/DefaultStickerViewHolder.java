/*
 * Shows the built-in stickers as one seven-column grid in which entries with a title act as
 * full-width section headers and the rest as tappable thumbnails. bind and refresh both reload the
 * list from StickerManager into the inner adapter, which picks a holder for each entry by whether
 * its title is empty. Tapping a thumbnail posts a StickerPathEvent carrying that sticker's path on
 * the default EventBus, so whatever subscribes there receives the choice.
 */
package com.prisario.photoeditor.ui.sticker.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.entity.LocalSticker;
import com.welmerix.sticker.StickerManager;

import events.StickerPathEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import image.ImageLoader;
import helper.LabelHelper;

import app.ids.Layouts;
import app.ids.ResourceIds;

public class DefaultStickerViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    public DefaultStickerAdapter adapter;

    public DefaultStickerViewHolder(@NonNull View itemView, AppCompatActivity activity) {
        super(itemView, activity);
        recyclerView = itemView.findViewById(ResourceIds.default_sticker_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 7);
        // The lookup reads the adapter field only when layout asks for a span, by which time the
        // assignment below has run. With seven columns, a header spans all 7 cells and each
        // sticker takes 1, so a header followed by nine stickers gives a header row, one full row
        // of 7 and a row holding 2.
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Titles take the full row
                        return adapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
                    }
                });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new DefaultStickerAdapter());
    }

    @Override
    public void bind(int position, Object item) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        // The position argument is not used; every refresh replaces the whole list.
        adapter.setItems(StickerManager.getDefaultStickers(mActivity));
    }

    public class DefaultStickerAdapter extends RecyclerView.Adapter {

        public List items;

        /**
         * Replaces the list and redraws every row; a null list shows nothing because getItemCount
         * treats it as empty.
         */
        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // TextUtils.isEmpty treats null and "" alike, so a sticker without a title gets type 1
            // (image cell) and any non-empty title gives type 0 (header).
            return TextUtils.isEmpty(((LocalSticker) items.get(position)).getTitle()) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The casts hold because onCreateViewHolder builds a TitleHolder for type 0 and a
            // DefaultStickerHolder otherwise, by the same type rule.
            if (getItemViewType(position) == 0) {
                ((TitleHolder) holder).bind(((LocalSticker) items.get(position)).getTitle());
            } else {
                ((DefaultStickerHolder) holder).bind(((LocalSticker) items.get(position)).getPath());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TitleHolder(LayoutInflater.from(mActivity).inflate(Layouts.item_sticker_title, parent, false));
            }
            return new DefaultStickerHolder(LayoutInflater.from(mActivity).inflate(Layouts.item_sticker_image, parent, false));
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        public TitleHolder(View view) {
            super(view);
        }

        /**
         * The stored title goes through LabelHelper before display rather than being shown as is.
         */
        public void bind(String title) {
            ((TextView) itemView).setText(LabelHelper.getLabel(mActivity, title));
        }
    }

    public class DefaultStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView stickerThumb;
        private String path;

        public DefaultStickerHolder(View itemView) {
            super(itemView);
            stickerThumb = itemView.findViewById(ResourceIds.sticker_thumb);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            // Kept so the click handler posts the path of the sticker currently bound to this
            // recycled view.
            this.path = path;
            ImageLoader.loadImage(mActivity, path, stickerThumb);
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new StickerPathEvent(path));
        }
    }
}
