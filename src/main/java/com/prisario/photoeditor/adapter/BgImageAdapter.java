/*
 * Shows background pictures from file paths, loaded through the image loader, with a mark on the
 * position the listener reports as selected. A tap passes the position and its path to the
 * listener and rebinds all rows, so the mark moves to whatever position the listener then reports;
 * the adapter keeps no selection of its own.
 */
package com.prisario.photoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;

import java.util.List;

import image.ImageLoader;

/**
 * A row of background pictures (file paths); the listener is told the tapped one and says which
 * position is selected (marked).
 */
public class BgImageAdapter extends RecyclerView.Adapter<BgImageAdapter.ImageHolder> {

    public interface ImageListener {
        void onImageSelected(int position, String filePath);

        int getSelectedPosition();
    }

    private final Context context;
    private final List<String> filePaths;
    private final ImageListener listener;

    public BgImageAdapter(Context context, List<String> filePaths, ImageListener listener) {
        this.context = context;
        this.filePaths = filePaths;
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_bg_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        ImageLoader.loadImage(context, filePaths.get(position), holder.image);
        // Selection is by position, not by path, so a position outside the list leaves every row
        // unmarked.
        holder.checked.setVisibility(position == listener.getSelectedPosition() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final View checked;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.bgImage);
            checked = itemView.findViewById(R.id.bgImageChecked);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative while the holder has no settled position, and such
            // taps are ignored.
            if (position >= 0) {
                listener.onImageSelected(position, filePaths.get(position));
                notifyDataSetChanged();
            }
        }
    }
}
