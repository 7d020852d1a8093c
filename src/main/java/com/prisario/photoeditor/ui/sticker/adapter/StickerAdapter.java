/*
 * Feeds the sticker pager. setData replaces the group list, getItemViewType maps each page
 * position to one of four holder kinds, and onCreateViewHolder inflates the matching page layout
 * at full size. A plain bind passes the position and the group object to the holder's bind. A bind
 * with a payload calls the holder's refresh instead and does not pass the group again.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.CustomStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.DefaultStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.DownloadStickerViewHolder;
import com.prisario.photoeditor.ui.sticker.holder.HistoryStickerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the sticker menu's pager, one per group: page 0 the recently used stickers, 1 the
 * user's own, 2 the built-in ones, then one page per downloadable group. A change notified with a
 * payload only refreshes the page (no rebind).
 */
public class StickerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * These type values equal the positions of the first three pages, which is what lets
     * getItemViewType clamp the position.
     */
    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_CUSTOM = 1;
    private static final int TYPE_DEFAULT = 2;
    private static final int TYPE_DOWNLOAD = 3;

    private final AppCompatActivity activity;
    private final List<Object> groups = new ArrayList<>();

    public StickerAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * A raw List, because the groups are of different kinds. Each holder receives its group as
     * Object. The groups are copied, so the caller may reuse its list.
     */
    public void setData(List groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 keep their own type, and every later position clamps to
        // TYPE_DOWNLOAD. For example, position 5 gives min(5, 3) = 3. All download pages therefore
        // share one holder kind and can be recycled for each other.
        return Math.min(position, TYPE_DOWNLOAD);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_HISTORY:
                return new HistoryStickerViewHolder(inflate(inflater, R.layout.sticker_page_history, parent), activity);
            case TYPE_CUSTOM:
                return new CustomStickerViewHolder(inflate(inflater, R.layout.sticker_page_custom, parent), activity);
            case TYPE_DEFAULT:
                return new DefaultStickerViewHolder(inflate(inflater, R.layout.sticker_page_default, parent), activity);
            // The default covers TYPE_DOWNLOAD, the only other value that getItemViewType returns.
            default:
                return new DownloadStickerViewHolder(inflate(inflater, R.layout.sticker_page_download, parent), activity);
        }
    }

    private static View inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
        View view = inflater.inflate(layout, parent, false);
        // ViewPager2 pages must fill the pager.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The group is passed uncast; each holder kind knows which group type its page gets.
        holder.bind(position, groups.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full change, so this falls back to a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.refresh(position);
        }
    }
}
