/*
 * Runs a bottom menu that puts photos into a template. A background task loads every photo and
 * album, adds two action entries, and fills a four-column photo grid and a hidden album list. A
 * photo tapped in the grid, a camera result or a gallery result goes to add when the adapter's
 * select mode is 2, and to replace otherwise. The album list slides in and out as its bottom
 * margin animates between the photo grid's height and zero. The album label's selected state
 * records whether the album list is open.
 */
package com.prisario.photoeditor.ui.template;

import media.PhotoFinder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.AlbumAdapter;
import com.prisario.photoeditor.adapter.PhotoGridAdapter;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.manager.AccountManager;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.AnimatorAdapter;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import com.welmerix.common.view.recycler.FastScrollView;

import java.util.List;

import u5.AdHelper;
import helper.AppSettings;
import helper.DocumentLauncherHelper;
import media.PhotoPickListener;

import executor.TaskExecutor;

import media.ImagePermissionHelper;

import decoration.DividerDecoration;

import app.ids.Ids;
import app.ids.Layouts;
import app.ids.Strings;

public class TemplateAddMenu extends BaseMenu implements PhotoPickListener, View.OnClickListener {
    /**
     * onDataChange replaces allPhotos on a worker thread; albumPhotos is only filled for a current
     * album that is not the all-photos bucket.
     */
    private List<Photo> allPhotos, albumPhotos;
    private List<Album> allAlbums;
    /**
     * showAlbum compares this field by reference, while onDataChange keeps it only if allAlbums
     * contains an equal album.
     */
    private Album currentAlbum;
    /**
     * Both animators write into the same layoutParams through AlbumAnimatorListener; their start
     * values are set just before each run.
     */
    private ValueAnimator showAlbumAnimator, hideAlbumAnimator;
    private FrameLayout.LayoutParams layoutParams;
    private AppCompatTextView tvAlbumName;
    private RecyclerView rvAlbum, rvPhoto;
    private TextView tvLongPressTip;
    private PhotoGridAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private TemplateViewGroup mTemplateViewGroup;
    private TemplateActivity mActivity;

    public TemplateAddMenu(TemplateActivity activity, TemplateViewGroup viewGroup) {
        super(activity);
        this.mActivity = activity;
        this.mTemplateViewGroup = viewGroup;
        initView();
    }

    /**
     * Counts entries of the activity's selected list that equal the photo, so a photo placed twice
     * gives 2; the grid reads this through getSelectCount.
     */
    private int countSelections(Photo photo) {
        int size = 0;
        for (Photo select : mActivity.getSelectPhotos()) {
            if (select.equals(photo)) {
                size++;
            }
        }
        return size;
    }

    private void hideAlbum() {
        // The photo grid's height is read on every call, so a resized grid is followed; the end
        // listener set in initView then hides rvAlbum and shows the tip again.
        hideAlbumAnimator.setIntValues(0, rvPhoto.getHeight());
        hideAlbumAnimator.start();
        tvAlbumName.setSelected(false);
    }

    private void loadAlbumPhoto() {
        // The album tapped and its photos go together, whichever album is tapped next.
        final Album album = currentAlbum;
        // Loads the album's photos on the executor, then sets the label and grid on the UI thread,
        // where views may be touched.
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // bucket id -100 is the album holding all photos
                final List<Photo> photos = album.getBucketId() == Album.BUCKET_ALL ? allPhotos
                        : AccountManager.getInstance().getPhotoManager().getAlbumPhotos(album);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        tvAlbumName.setText(album.getBucketDisplayName());
                        photoAdapter.setPhotos(photos);
                    }
                });
            }
        });
    }

    private void showAlbum() {
        // Runs from the grid's height down to 0; the start listener makes rvAlbum visible and
        // hides the tip before the first frame.
        showAlbumAnimator.setIntValues(rvPhoto.getHeight(), 0);
        showAlbumAnimator.start();
        tvAlbumName.setSelected(true);
    }

    private void showLongPressTip(boolean show) {
        // The tip appears only when the setting allows it; otherwise it stays hidden whatever show
        // asks for.
        if (AppSettings.getInstance().isShowLongPressTip()) {
            tvLongPressTip.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            tvLongPressTip.setVisibility(View.GONE);
        }
    }

    public void add(Photo photo) {
        // If AdHelper.checkPhoto returns false, nothing is added and the grid is left as it was.
        if (AdHelper.checkPhoto(mActivity, photo)) {
            mTemplateViewGroup.addPhoto(new TemplatePhoto(mActivity, photo));
            // Refreshes every cell so the selection counts from countSelections match the new
            // slot.
            photoAdapter.refreshAll();
        }
    }

    @Override
    public int getHeight() {
        // Takes 40% of the screen height, so a 2000 px screen gives 800 px.
        return (int) (ScreenUtil.getScreenHeight(mActivity) * 0.4f);
    }

    @Override
    public int getLayoutId() {
        return Layouts.adds_template_add_menu;
    }

    @Override
    public void hide() {
    }

    public void initView() {
        view.findViewById(Ids.options_add).setOnClickListener(this);
        view.findViewById(Ids.dismiss_view).setOnClickListener(this);
        tvAlbumName = view.findViewById(Ids.album_tv);
        rvAlbum = view.findViewById(Ids.rv_album);
        rvAlbum.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvAlbum.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(mActivity, 1), 0x33CCCCCC, false));
        // Both count callbacks read allPhotos as set by onDataChange, and getFirstPhoto expects
        // that list to hold at least one photo.
        albumAdapter = new AlbumAdapter(mActivity, new AlbumAdapter.AlbumListener() {
            public int getPhotoCount() {
                return allPhotos.size();
            }

            public Photo getFirstPhoto() {
                return allPhotos.get(0);
            }

            public void onAlbumClick(int position, Album album) {
                // The two action entries launch the document picker or the camera and then close
                // the list. A real album goes to showAlbum(album), which closes the list itself,
                // so the early return keeps it from being hidden twice.
                if (album.getBucketId() == -101) {
                    DocumentLauncherHelper.openDocuments(mActivity);
                } else if (album.getBucketId() == -102) {
                    DocumentLauncherHelper.openCamera(mActivity);
                } else {
                    showAlbum(album);
                    return;
                }
                hideAlbum();
            }
        });
        rvAlbum.setAdapter(albumAdapter);
        rvPhoto = view.findViewById(Ids.rv_photo);
        rvPhoto.setHasFixedSize(true);
        // With no item animator, refreshAll redraws the cells without change animations.
        rvPhoto.setItemAnimator(null);
        rvPhoto.setLayoutManager(new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false));
        photoAdapter = new PhotoGridAdapter(mActivity, new PhotoGridAdapter.PhotoSelectListener() {
            public int getSelectCount(Photo item) {
                return countSelections(item);
            }

            // Selecting a photo here does nothing; placement happens on click.
            public void onPhotoSelect(int position, Photo item) {
            }

            public void onPhotoClick(int position, Photo photo) {
                // A null photo, such as a cell with no photo behind it, is ignored; select mode 2
                // adds a new slot, any other mode replaces the current one.
                if (photo != null) {
                    if (photoAdapter.getSelectMode() == 2) {
                        add(photo);
                    } else {
                        replace(photo);
                    }
                }
            }

            public void onPhotoRemove(Photo photo) {
                // This callback opens the activity's preview of the photo and hides the long-press
                // tip.
                mActivity.showPhotoPreview(photo);
                showLongPressTip(false);
            }
        });
        rvPhoto.setAdapter(photoAdapter);
        ((FastScrollView) view.findViewById(Ids.fast_scroller)).setRecyclerView(rvPhoto);
        // rvAlbum's own params object is kept and changed in place on each animation frame.
        layoutParams = (FrameLayout.LayoutParams) rvAlbum.getLayoutParams();
        AlbumAnimatorListener albumAnimatorListener = new AlbumAnimatorListener();
        showAlbumAnimator = ValueAnimator.ofInt();
        showAlbumAnimator.setDuration(100);
        showAlbumAnimator.addUpdateListener(albumAnimatorListener);
        showAlbumAnimator.addListener(new AnimatorAdapter() {
            public void onAnimationStart(Animator animation) {
                rvAlbum.setVisibility(View.VISIBLE);
                showLongPressTip(false);
            }
        });
        hideAlbumAnimator = ValueAnimator.ofInt();
        hideAlbumAnimator.setDuration(100);
        hideAlbumAnimator.addUpdateListener(albumAnimatorListener);
        hideAlbumAnimator.addListener(new AnimatorAdapter() {
            public void onAnimationEnd(Animator animation) {
                rvAlbum.setVisibility(View.GONE);
                showLongPressTip(true);
            }
        });
        tvLongPressTip = view.findViewById(Ids.tv_long_press_tip);
        showLongPressTip(true);
        // Both calls need photoAdapter and albumAdapter, which are built above, so they must stay
        // last.
        onImagePermissionChanged();
        onDataChange();
    }

    public void onCameraResult(Photo photo) {
        // A camera photo is placed with the same add-or-replace rule as a grid tap.
        if (photoAdapter.getSelectMode() == 2) {
            add(photo);
        } else {
            replace(photo);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.options_add) {
            // The label's selected state is set by showAlbum and hideAlbum, so it says whether the
            // album list is open.
            if (tvAlbumName.isSelected()) {
                hideAlbum();
            } else {
                showAlbum();
            }
        } else if (v.getId() == Ids.dismiss_view) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onDataChange() {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // Both lists are fetched fresh on each change, and the two action entries are
                // appended after them, so they always come last.
                allPhotos = AccountManager.getInstance().getPhotoManager().getAllPhotos();
                allAlbums = AccountManager.getInstance().getPhotoManager().getAllAlbums();
                // The two actions of the album list: other apps' pickers and the camera.
                allAlbums.add(new Album(-101, mActivity.getString(Strings.template_album_documents)));
                allAlbums.add(new Album(-102, mActivity.getString(Strings.template_album_camera)));
                // An album that is no longer present is dropped and the first entry is used
                // instead.
                if (!(currentAlbum == null || allAlbums.contains(currentAlbum))) {
                    currentAlbum = null;
                }
                if (currentAlbum == null && allAlbums.size() > 0) {
                    currentAlbum = allAlbums.get(0);
                }
                // Only a real album is queried; the all-photos bucket reads allPhotos when the
                // grid is filled.
                if (!(currentAlbum == null || currentAlbum.getBucketId() == Album.BUCKET_ALL)) {
                    albumPhotos = AccountManager.getInstance().getPhotoManager().getAlbumPhotos(currentAlbum);
                }
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        String title;
                        if (currentAlbum == null) {
                            title = "";
                        } else {
                            title = currentAlbum.getBucketDisplayName();
                        }
                        tvAlbumName.setText(title);
                        albumAdapter.setAlbums(allAlbums);
                        // A null album gives a null list, the all bucket gives allPhotos, and any
                        // other album gives albumPhotos.
                        List list = currentAlbum == null ? null : currentAlbum.getBucketId() == Album.BUCKET_ALL ? allPhotos : albumPhotos;
                        photoAdapter.setPhotos(list);
                    }
                });
            }
        });
    }

    public void onGoogleGalleryResult(String uri) {
        // Looks up the returned uri among the loaded photos; if it is not found, a warning is
        // shown and nothing is placed.
        Photo photo = PhotoFinder.findPhoto(allPhotos, uri);
        if (photo != null) {
            if (photoAdapter.getSelectMode() == 2) {
                add(photo);
            } else {
                replace(photo);
            }
        } else {
            ToastUtil.show(mActivity, Strings.template_select_photo_warn);
        }
    }

    public void onImagePermissionChanged() {
        boolean hasPermission = ImagePermissionHelper.hasPermission(mActivity, ImagePermissionHelper.TYPE_READ);
        // The grid shows its camera entry only while image read permission is granted.
        photoAdapter.setShowCamera(hasPermission);
    }

    public void replace(Photo photo) {
        // Uses the same check as add, but swaps the template's current photo instead of adding a
        // slot.
        if (AdHelper.checkPhoto(mActivity, photo)) {
            mTemplateViewGroup.replacePhoto(new TemplatePhoto(mActivity, photo));
            photoAdapter.refreshAll();
        }
    }

    public void setOpenType(int openType) {
        // The open type becomes the adapter's select mode, which later chooses add (2) or replace.
        photoAdapter.setSelectMode(openType);
    }

    @Override
    public void show() {
        // Refreshes so the counts match the template as it is now; in mode 2 the view group is
        // told to set up for adding.
        photoAdapter.refreshAll();
        if (photoAdapter.getSelectMode() == 2) {
            mTemplateViewGroup.setAddCurrentTemplateView();
        }
    }

    public void showAlbum(Album album) {
        // The list always closes. The photos reload and the grid scrolls to the top only when a
        // different album object is picked.
        hideAlbum();
        if (currentAlbum != album) {
            currentAlbum = album;
            loadAlbumPhoto();
            rvPhoto.scrollToPosition(0);
        }
    }

    /**
     * Copies each animated value into rvAlbum's bottom margin and sets the params again, so the
     * new margin is laid out.
     */
    public class AlbumAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            layoutParams.bottomMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            rvAlbum.setLayoutParams(layoutParams);
        }
    }
}
