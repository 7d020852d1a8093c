/*
 * Loads the device's photos off the main thread into a four-column grid. Photos already on the
 * canvas carry a used mark. Taps in the grid, camera results and system-picker results all go
 * through use(). There, the open type and whether a photo is selected decide between replacing and
 * adding, and adding is capped at MAX_PHOTOS. Every change refreshes the grid so the used marks
 * follow the canvas.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtils;
import com.lb.library.ToastUtil;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.PhotoFinder;
import collage.FreestylePhoto;
import executor.TaskExecutor;
import helper.DocumentLauncherHelper;
import image.ImageLoader;
import media.PhotoLoader;
import media.PhotoUtils;
import u5.AdHelper;

/**
 * Bottom menu listing the device's photos to add one to the collage (open type 0) or to put one in
 * place of the selected photo (open type 1). It also opens the system picker and the camera.
 */
public class FreestyleAddMenu extends BaseMenu implements View.OnClickListener {
    /**
     * Open types passed to setOpenType; they choose the title and how use() places the photo.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_REPLACE = 1;
    /** Most photos the freestyle canvas holds. */
    public static final int MAX_PHOTOS = 9;

    private final FreestyleActivity activity;
    private final FreeStyleView freeStyleView;
    private final TextView titleView;
    private final PhotoAdapter adapter;
    /**
     * Replaced as a whole on the main thread by onDataChange, so the adapter never sees a list
     * that is still being filled.
     */
    private List<Photo> allPhotos = new ArrayList<>();
    /**
     * Stays at add until setOpenType changes it.
     */
    private int openType = TYPE_ADD;

    public FreestyleAddMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        titleView = view.findViewById(R.id.addMenuTitle);
        view.findViewById(R.id.addMenuClose).setOnClickListener(this);
        view.findViewById(R.id.addMenuGallery).setOnClickListener(this);
        view.findViewById(R.id.addMenuCamera).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.addMenuRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        onDataChange();
    }

    @Override
    public int getLayoutId() {
        return R.layout.freestyle_add_menu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 320f);
    }

    /**
     * 0 adds the picked photo, 1 puts it in place of the selected photo.
     */
    public void setOpenType(int openType) {
        this.openType = openType;
        titleView.setText(openType == TYPE_REPLACE ? R.string.add_menu_replace : R.string.add_menu_add);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addMenuClose) {
            activity.hideMenu();
        } else if (id == R.id.addMenuGallery) {
            DocumentLauncherHelper.openDocuments(activity);
        } else if (id == R.id.addMenuCamera) {
            DocumentLauncherHelper.openCamera(activity);
        }
    }

    /**
     * Adds the photo, or puts it in place of the selected one.
     */
    public void use(Photo photo) {
        // A null photo, or one that AdHelper.checkPhoto turns down, is ignored without a message.
        if (photo == null || !AdHelper.checkPhoto(activity, photo)) {
            return;
        }
        // Replacing needs a selected photo. In replace mode with nothing selected, the photo is
        // added instead and the limit applies: with 9 photos on the canvas, the toast shows and
        // nothing changes.
        if (openType == TYPE_REPLACE && freeStyleView.getCurrentPhoto() != null) {
            freeStyleView.replacePhoto(new FreestylePhoto(activity, photo));
        } else if (freeStyleView.getFreestylePhotos().size() >= MAX_PHOTOS) {
            // The limit message is formatted with MAX_PHOTOS, here 9.
            ToastUtil.show(activity, activity.getString(R.string.add_menu_limit, MAX_PHOTOS));
            return;
        } else {
            freeStyleView.addPhoto(new FreestylePhoto(activity, photo));
        }
        // Rebinds the grid so the used mark appears on the photo just placed.
        adapter.notifyDataSetChanged();
    }

    public void onCameraResult(Photo photo) {
        use(photo);
    }

    /**
     * A picture picked in the system picker (request 53): found among the device's photos, or
     * read from its file.
     */
    public void onGoogleGalleryResult(String path) {
        // The loaded list is searched first. A null path or one that is not an existing file gives
        // no fallback, and the unreadable toast shows.
        Photo photo = PhotoFinder.findPhoto(allPhotos, path);
        if (photo == null && path != null && new File(path).isFile()) {
            photo = PhotoUtils.createPhoto(path);
        }
        if (photo == null) {
            ToastUtil.show(activity, activity.getString(R.string.photo_unreadable));
            return;
        }
        use(photo);
    }

    public void onImagePermissionChanged() {
        onDataChange();
    }

    /**
     * Reads the device's photos again off the main thread.
     */
    public void onDataChange() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Copied on the worker thread, so later changes to the loader's list do not reach
                // the list the adapter reads.
                final List<Photo> photos = new ArrayList<>(PhotoLoader.getInstance().getAllPhotos());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the main thread, where the adapter also reads it.
                        allPhotos = photos;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        // The canvas may have changed while the menu was hidden, so the used marks are redrawn.
        adapter.notifyDataSetChanged();
    }

    private boolean isUsed(Photo photo) {
        // Linear scan over the canvas photos, at most MAX_PHOTOS, run once per bound cell.
        for (FreestylePhoto freestylePhoto : freeStyleView.getFreestylePhotos()) {
            if (photo.equals(freestylePhoto.getPhoto())) {
                return true;
            }
        }
        return false;
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {
        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.item_freestyle_add_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // Positions index allPhotos directly; the grid has no header or extra cells.
            holder.bind(allPhotos.get(position));
        }

        @Override
        public int getItemCount() {
            return allPhotos.size();
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final View usedMark;
        private Photo photo;

        PhotoHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.addPhotoImage);
            usedMark = itemView.findViewById(R.id.addPhotoUsed);
            itemView.setOnClickListener(this);
        }

        void bind(Photo photo) {
            this.photo = photo;
            ImageLoader.loadImage(activity, photo.getData(), imageView);
            usedMark.setVisibility(isUsed(photo) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            use(photo);
        }
    }
}
