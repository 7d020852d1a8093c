/*
 * Wires the views of a crop layout to one crop view and a host. The ratio list is the shared ratio
 * set with its first entry replaced by a free ratio and a custom entry appended. The selected
 * entry is tracked by identity in selected, so replacing the custom entry also means selecting the
 * new object. Rotate, flip and exact size act on the crop view directly, close and done go to the
 * host, and transform shows the host's menu through a local menu manager that back and hideMenu
 * close.
 */
package com.prisario.photoeditor.ui.editor.crop;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogCropSize;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.welmerix.crop.CropView;

import java.util.List;

/**
 * The crop page shared by the crop screen and the editor's crop tool (layout_crop): the crop
 * view, its ratios (free, the fixed ones, a custom one), rotate, flip, an exact size, and the
 * transform menu shown over it. Close, done and transform go to the {@link Host}.
 */
public class CropPanel implements View.OnClickListener {
    public final CropView cropView;
    private final BaseActivity activity;
    private final Host host;
    private final MenuManager menuManager;
    private final List<RatioEntity> ratios;
    private final RatioAdapter adapter;
    /**
     * Entry checked in the list, compared by identity; it starts as the free entry.
     */
    private RatioEntity selected;

    public interface Host {
        void onCropClose();

        void onCropDone();

        /** Opens a new transform menu (TransformMenu) on the cropped picture. */
        BaseMenu createTransformMenu();
    }

    public CropPanel(BaseActivity activity, View root, Host host) {
        this.activity = activity;
        this.host = host;
        // A menu manager of its own for the transform menu, so back can close that menu before the
        // host handles back.
        menuManager = new MenuManager(activity, null);
        cropView = root.findViewById(R.id.crop_view);
        for (int id : new int[]{R.id.crop_close, R.id.crop_done, R.id.crop_rotate, R.id.crop_flip_h,
                R.id.crop_flip_v, R.id.crop_size, R.id.crop_transform}) {
            root.findViewById(id).setOnClickListener(this);
        }
        // Free first (in place of the editors' "fill"), then the fixed ratios, then a custom one.
        ratios = RatioEntity.getRatios(activity);
        // The replacing first entry has width and height 0, which selectRatio turns into a crop
        // ratio of 0.
        ratios.set(0, new RatioEntity(activity.getString(R.string.crop_free), 0, 0, R.drawable.ratio_fill));
        // The custom entry must stay last: selectRatio recognises it only by being the last
        // element.
        ratios.add(new RatioEntity(activity.getString(R.string.crop_custom), 1, 1, R.drawable.ratio_custom));
        selected = ratios.get(0);
        RecyclerView list = root.findViewById(R.id.crop_ratio_list);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new RatioAdapter(activity, ratios, new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                // Identity, not equals, so only the exact object in selected is checked.
                return ratio == selected;
            }

            @Override
            public void onRatioSelected(RatioEntity ratio) {
                selectRatio(ratio);
            }
        });
        list.setAdapter(adapter);
    }

    private void selectRatio(final RatioEntity ratio) {
        // The custom entry does not change the crop at once: it opens the dialog, and the
        // selection and crop ratio change only when the dialog reports a ratio.
        if (ratio == ratios.get(ratios.size() - 1)) {
            DialogCustomRatio dialog = DialogCustomRatio.create(ratio);
            dialog.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioChanged(float ratioX, float ratioY) {
                    // A new entity with the same name and icon replaces the last one and becomes
                    // selected, so both the identity test in isSelected and the last-element test
                    // above match it.
                    RatioEntity custom = new RatioEntity(ratio.getRatioName(), ratioX, ratioY, ratio.getDrawableId());
                    ratios.set(ratios.size() - 1, custom);
                    selected = custom;
                    // For 3 by 2 the crop ratio is 3 / 2 = 1.5.
                    cropView.setCropRatio(ratioX / ratioY);
                    adapter.notifyCheckChanged();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
            return;
        }
        selected = ratio;
        // A width of 0 or less, as in the free entry, gives 0; otherwise the ratio is width over
        // height.
        cropView.setCropRatio(ratio.getWidth() <= 0 ? 0 : ratio.getWidth() / ratio.getHeight());
    }

    public Bitmap getCropBitmap() {
        return cropView.getCroppedBitmap();
    }

    /** The transform's result becomes the picture to crop. */
    public void setTransformBitmap(Bitmap bitmap) {
        cropView.setImageBitmap(bitmap);
    }

    public void hideMenu() {
        menuManager.dismiss();
    }

    /** Back closes the transform menu first; false when none is open. */
    public boolean onBack() {
        return menuManager.handleBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.crop_close) {
            host.onCropClose();
        } else if (id == R.id.crop_done) {
            host.onCropDone();
        } else if (id == R.id.crop_rotate) {
            cropView.rotate();
        } else if (id == R.id.crop_flip_h || id == R.id.crop_flip_v) {
            cropView.flip(id == R.id.crop_flip_h);
        } else if (id == R.id.crop_size) {
            // The size dialog is given the crop view, and the size chosen in it is applied back to
            // the same view.
            DialogCropSize dialog = new DialogCropSize(cropView);
            dialog.setListener(new DialogCropSize.CropSizeListener() {
                @Override
                public void onCropSizeChanged(int width, int height) {
                    cropView.setCropSize(width, height);
                }
            });
            dialog.show(activity.getSupportFragmentManager(), DialogCropSize.class.getSimpleName());
        } else if (id == R.id.crop_transform) {
            // Each tap asks the host for a new transform menu.
            menuManager.showMenu(host.createTransformMenu());
        }
    }
}
