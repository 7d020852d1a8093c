/*
 * Shows the crop panel as a fragment over the photo editor. The panel is built on the inflated
 * layout with this fragment as its host, and the editor's current bitmap is loaded into it. Close
 * pops the fragment; done first hands the cropped bitmap to the editor, then pops it.
 */
package com.prisario.photoeditor.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.editor.crop.CropPanel;
import com.prisario.photoeditor.ui.editor.crop.TransformMenu;

/**
 * The photo editor's crop tool: the crop page over the editor's picture; done hands the cropped
 * picture to the editor.
 */
public class CropFragment extends BaseFragment implements CropPanel.Host {
    private CropPanel panel;

    @Override
    public int getViewLayoutId() {
        return R.layout.layout_crop;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // A clickable root takes the touches, so they do not reach the editor views underneath.
        rootView.setClickable(true);
        panel = new CropPanel(mActivity, rootView, this);
        panel.cropView.setImageBitmap(((PhotoEditorActivity) mActivity).getCurrentBitmap());
    }

    /**
     * Like the other delegating methods, this needs onBindView to have set the panel first.
     */
    public Bitmap getCropBitmap() {
        return panel.getCropBitmap();
    }

    public void setTransformBitmap(Bitmap bitmap) {
        panel.setTransformBitmap(bitmap);
    }

    public void hideMenu() {
        panel.hideMenu();
    }

    @Override
    public boolean onBack() {
        return panel.onBack();
    }

    @Override
    public void onCropClose() {
        onBackPressed();
    }

    /**
     * The cropped bitmap is read and passed to the editor before the fragment is popped. Close
     * skips this step, leaving the picture as it was.
     */
    @Override
    public void onCropDone() {
        ((PhotoEditorActivity) mActivity).onBitmapChanged(panel.getCropBitmap());
        onBackPressed();
    }

    @Override
    public BaseMenu createTransformMenu() {
        return new TransformMenu(mActivity, this);
    }
}
