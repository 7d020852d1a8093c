package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

import image.ImageLoader;

/**
 * The list of albums: a row per album with its cover (newest photo), name and photo count. The album of all photos
 * (bucket -100) takes its count and cover from the listener; a tap is reported with the row's album.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    private final AppCompatActivity activity;
    private final AlbumListener listener;
    private List<Album> albums;

    public AlbumAdapter(AppCompatActivity activity, AlbumListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        holder.bind(albums.get(position));
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView cover;
        private final TextView name;
        private final TextView count;
        private Album album;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.albumCover);
            name = itemView.findViewById(R.id.albumName);
            count = itemView.findViewById(R.id.albumCount);
            itemView.setOnClickListener(this);
        }

        void bind(Album album) {
            this.album = album;
            int photoCount;
            Photo coverPhoto;
            if (album.getBucketId() == Album.BUCKET_ALL) {
                photoCount = listener.getPhotoCount();
                coverPhoto = photoCount > 0 ? listener.getFirstPhoto() : null;
            } else {
                photoCount = album.getCount();
                coverPhoto = album.getCoverPhoto();
            }
            name.setText(album.getBucketDisplayName());
            count.setText(String.valueOf(photoCount));
            if (coverPhoto != null) {
                ImageLoader.loadImage(activity, coverPhoto.getData(), cover);
            } else {
                ImageLoader.clear(activity, cover);
            }
        }

        @Override
        public void onClick(View v) {
            listener.onAlbumClick(getAdapterPosition(), album);
        }
    }

    /** The host of the album list. */
    public interface AlbumListener {
        /** How many photos there are in all (shown on the album of all photos). */
        int getPhotoCount();

        /** The newest of all photos (the cover of the album of all photos); asked only when there is one. */
        Photo getFirstPhoto();

        void onAlbumClick(int position, Album album);
    }
}
