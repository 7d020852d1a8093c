package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoListAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectAdapter;
import com.prisario.photoeditor.adapter.PhotoSelectListener;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drag.ItemMoveListener;
import drag.ItemTouchCallback;
import image.ImageLoader;
import media.PhotoLoader;
import media.PhotoPickListener;
import media.PhotoUtils;

/**
 * The photo picker. It lists the device's photos from the media store (all of them, or one album's) in a grid after
 * the leading tiles (the premium entry, unless the config or the params turn it off, and the camera), keeps the picked photos in a tray that can be reordered by
 * dragging and emptied with each photo's remove button, counts them against the params' maximum
 * ({@code PhotoSelectParams.getImageSize()}) and on confirm hands them to the callback with the params. With a
 * maximum of one photo, tapping a photo picks it and confirms at once.
 */
public class PhotoSelectActivity extends BaseActivity implements PhotoListAdapter.PhotoActionListener,
        PhotoSelectListener, AlbumAdapter.AlbumListener, PhotoPickListener, View.OnClickListener {
    private static final String KEY_CALLBACK = "key_photo_select_callback";
    private static final String KEY_PARAMS = "key_photo_select_params";
    private static final int REQUEST_READ_PHOTOS = 145;

    private IPhotoSelectCallback callback;
    private PhotoSelectParams params;
    private int maxCount;
    private final List<Photo> selectPhotos = new ArrayList<>();
    private Album allAlbum;
    private Album currentAlbum;

    private PhotoListAdapter photoAdapter;
    private PhotoSelectAdapter selectAdapter;
    private AlbumAdapter albumAdapter;
    private TextView albumTitle;
    private TextView emptyHint;
    private TextView selectCount;
    private View btnConfirm;
    private RecyclerView photoRecycler;
    private RecyclerView albumRecycler;
    private RecyclerView selectRecycler;
    private ImageView previewImage;

    /**
     * Opens the picker for a result with {@code requestCode}; {@code callback} receives the picked photos together
     * with {@code params}.
     */
    public static void openActivity(Activity activity, int requestCode, IPhotoSelectCallback callback,
                                    PhotoSelectParams params) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(KEY_CALLBACK, callback);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picker's intent, for a screen that starts it itself.
     */
    public static Intent newIntent(Context context, IPhotoSelectCallback callback, PhotoSelectParams params) {
        return new Intent(context, PhotoSelectActivity.class).putExtra(KEY_CALLBACK, callback).putExtra(KEY_PARAMS, params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        callback = getIntent().getParcelableExtra(KEY_CALLBACK);
        params = getIntent().getParcelableExtra(KEY_PARAMS);
        maxCount = Math.max(1, params.getImageSize());
        boolean singleMode = maxCount == 1;

        findViewById(R.id.photoSelectBack).setOnClickListener(this);
        albumTitle = findViewById(R.id.albumTitle);
        albumTitle.setOnClickListener(this);
        emptyHint = findViewById(R.id.photoEmptyHint);
        previewImage = findViewById(R.id.photoPreview);
        previewImage.setOnClickListener(this);

        photoRecycler = findViewById(R.id.photoRecycler);
        photoRecycler.setHasFixedSize(true);
        // Without change animations the "check" refreshes redraw the marks in place.
        photoRecycler.setItemAnimator(null);
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoListAdapter(this, singleMode, this);
        // "Show camera" adds the extra (premium) tile before the camera tile; the camera tile is always there.
        photoAdapter.setShowCamera(AccountManager.getInstance().getConfig().isShowCamera() && params.isSupportOperation());
        photoRecycler.setAdapter(photoAdapter);

        albumRecycler = findViewById(R.id.albumRecycler);
        albumRecycler.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumAdapter(this, this);
        albumRecycler.setAdapter(albumAdapter);

        findViewById(R.id.selectTray).setVisibility(singleMode ? View.GONE : View.VISIBLE);
        selectCount = findViewById(R.id.selectCount);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        selectRecycler = findViewById(R.id.selectRecycler);
        selectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectAdapter = new PhotoSelectAdapter(this, this);
        selectRecycler.setAdapter(selectAdapter);
        new ItemTouchHelper(new ItemTouchCallback(new ItemMoveListener() {
            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                // The dragged photo moves to the target and the photos between shift by one.
                if (srcPosition < targetPosition) {
                    for (int i = srcPosition; i < targetPosition; i++) {
                        Collections.swap(selectPhotos, i, i + 1);
                    }
                } else {
                    for (int i = srcPosition; i > targetPosition; i--) {
                        Collections.swap(selectPhotos, i, i - 1);
                    }
                }
                // ItemTouchCallback tells the adapter that the item moved.
                return true;
            }

            @Override
            public boolean onItemSwipe(int index) {
                // Photos leave the tray through their remove button only.
                return false;
            }
        })).attachToRecyclerView(selectRecycler);
        refreshSelection();

        PhotoLoader.getInstance().init(this);
        PhotoLoader.getInstance().register(this);
        if (PhotoUtils.hasReadPermission(this)) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PhotoUtils.getReadPermission()}, REQUEST_READ_PHOTOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_PHOTOS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {
                emptyHint.setText(R.string.photo_permission_denied);
                emptyHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        PhotoLoader.getInstance().unregister(this);
        super.onDestroy();
    }

    /** Reads the albums and the current album's photos off the main thread (see {@link #loadDataInBackgroundThread}). */
    private void loadPhotos() {
        loadData(currentAlbum);
    }

    /**
     * The albums, the album to show and its photos. The wanted album stays chosen while it still exists;
     * otherwise the album of all photos is shown.
     */
    @Override
    public Object loadDataInBackgroundThread(Object params) {
        PhotoLoader loader = PhotoLoader.getInstance();
        List<Album> albums = loader.getAllAlbums();
        int index = params == null ? -1 : albums.indexOf(params);
        Album album = albums.get(Math.max(index, 0));
        return new Object[]{albums, album, loader.getAlbumPhotos(album)};
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataLoaded(Object params, Object result) {
        Object[] data = (Object[]) result;
        List<Album> albums = (List<Album>) data[0];
        Album album = (Album) data[1];
        List<Photo> photos = (List<Photo>) data[2];
        boolean otherAlbum = !album.equals(currentAlbum);
        allAlbum = albums.get(0);
        currentAlbum = album;
        albumAdapter.setAlbums(albums);
        albumTitle.setText(album.getBucketDisplayName());
        photoAdapter.setPhotos(photos);
        if (otherAlbum) {
            photoRecycler.scrollToPosition(0);
        }
        emptyHint.setText(R.string.photo_empty);
        emptyHint.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Redraws the grid's marks, the counter and the confirm button after the picked photos changed. */
    private void refreshSelection() {
        photoAdapter.refreshChecks();
        selectCount.setText(getString(R.string.photo_select_count, selectPhotos.size(), maxCount));
        btnConfirm.setEnabled(!selectPhotos.isEmpty());
    }

    private void addPhoto(Photo photo) {
        if (selectPhotos.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.photo_select_max, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        selectPhotos.add(photo);
        selectAdapter.notifyItemInserted(selectPhotos.size() - 1);
        selectRecycler.scrollToPosition(selectPhotos.size() - 1);
        refreshSelection();
    }

    private void confirm() {
        if (selectPhotos.isEmpty()) {
            Toast.makeText(this, R.string.photo_select_none, Toast.LENGTH_SHORT).show();
            return;
        }
        callback.onPhotosSelected(this, new ArrayList<>(selectPhotos), params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photoSelectBack) {
            onBackPressed();
        } else if (id == R.id.albumTitle) {
            albumRecycler.setVisibility(albumRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.photoPreview) {
            previewImage.setVisibility(View.GONE);
        } else if (id == R.id.btnConfirm) {
            confirm();
        }
    }

    @Override
    public void onBackPressed() {
        if (previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.GONE);
        } else if (albumRecycler.getVisibility() == View.VISIBLE) {
            albumRecycler.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    // Grid (PhotoListAdapter)

    /** With one photo allowed it is picked and confirmed at once; otherwise a tap picks or unpicks the photo. */
    @Override
    public void onPhotoClick(int position, Photo photo) {
        if (maxCount == 1) {
            selectPhotos.clear();
            selectPhotos.add(photo);
            selectAdapter.notifyDataSetChanged();
            refreshSelection();
            confirm();
        } else if (selectPhotos.contains(photo)) {
            int index = selectPhotos.indexOf(photo);
            selectPhotos.remove(index);
            selectAdapter.notifyItemRemoved(index);
            refreshSelection();
        } else {
            addPhoto(photo);
        }
    }

    /** A long press shows the photo large until it is tapped or back is pressed. */
    @Override
    public void onPhotoLongClick(int position, List<Photo> photos) {
        ImageLoader.loadImage(this, photos.get(position).getData(), previewImage);
        previewImage.setVisibility(View.VISIBLE);
    }

    @Override
    public int getSelectCount(Photo photo) {
        return Collections.frequency(selectPhotos, photo);
    }

    // Tray (PhotoSelectAdapter)

    @Override
    public List getPhotos() {
        return selectPhotos;
    }

    /** The remove button of a tray photo: the photo leaves the selection. */
    @Override
    public void onPhotoClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectPhotos.remove(position);
        selectAdapter.notifyItemRemoved(position);
        refreshSelection();
    }

    // Album list (AlbumAdapter)

    @Override
    public int getPhotoCount() {
        return allAlbum.getCount();
    }

    @Override
    public Photo getFirstPhoto() {
        return allAlbum.getCoverPhoto();
    }

    @Override
    public void onAlbumClick(int position, Album album) {
        albumRecycler.setVisibility(View.GONE);
        if (!album.equals(currentAlbum)) {
            loadData(album);
        }
    }

    // Media store (PhotoLoader)

    /** A photo just taken with the camera: picked at once (and confirmed when one photo is allowed). */
    @Override
    public void onCameraResult(Photo photo) {
        onPhotoClick(RecyclerView.NO_POSITION, photo);
    }

    @Override
    public void onDataChange() {
        if (PhotoUtils.hasReadPermission(this)) {
            loadPhotos();
        }
    }
}
