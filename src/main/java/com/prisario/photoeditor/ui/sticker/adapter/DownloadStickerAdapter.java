/*
 * Shows the images of one sticker group in a list and reports taps. setData copies the given paths
 * into the adapter's own list and rebinds every item. Each bind stores its path on the holder and
 * loads that path with ImageLoader, and the holder's click handler passes the stored path to the
 * listener.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * The images of one downloadable sticker group: remote URLs before the download, local files
 * after it. A tap reports the image's path or URL.
 */
public class DownloadStickerAdapter extends RecyclerView.Adapter<DownloadStickerAdapter.Holder> {

    public interface OnStickerClickListener {
        void onStickerClick(String path);
    }

    private final AppCompatActivity activity;
    private final OnStickerClickListener listener;
    /**
     * The adapter owns this copy, so later changes to the caller's list have no effect until
     * setData is called again.
     */
    private final List<String> paths = new ArrayList<>();

    public DownloadStickerAdapter(AppCompatActivity activity, OnStickerClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * @param isLocal whether the paths are local files (they are shown the same way)
     */
    public void setData(List<String> paths, boolean isLocal) {
        this.paths.clear();
        // A null list leaves the adapter empty instead of failing.
        if (paths != null) {
            this.paths.addAll(paths);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_sticker_large, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The path is stored on the holder so that a recycled view reports the item it shows now,
        // not the item it was first bound to.
        holder.path = paths.get(position);
        ImageLoader.loadImage(activity, holder.path, holder.thumb);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumb;
        String path;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.sticker_thumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The path is null only before the first bind, and a tap then reports nothing.
            if (path != null) {
                listener.onStickerClick(path);
            }
        }
    }
}
