/*
 * Lets the user skew a cropped bitmap along X or Y, or rotate it, while previewing the result live
 * on a GuideImageView, then renders the final bitmap in the background and hands it back to the
 * host that supplied it. The host is the CropFragment when one is given, otherwise a CropActivity
 * or CropImageActivity. A fit-to-view baseMatrix is computed once after layout. The skew-X,
 * rotation and skew-Y matrices are then composed onto it, always in that order, whenever any of
 * them changes. The seek bar, the reset button and the two-finger rotate gesture all edit
 * whichever transform selectedLayout currently points at.
 */
package com.prisario.photoeditor.ui.editor.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.CropImageActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.editor.transform.GuideImageView;

import u5.AdHelper;

import executor.TaskExecutor;

import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import res.R;
import app.ids.StringIds;
import app.ids.StringRes;

import compat.ResourceCompat;

public class TransformMenu extends BaseMenu {
    public BaseActivity activity;
    public CropFragment fragment;
    public GuideImageView guideImage;
    public TextView degreeText;
    public CursorSeekBar seekBar;
    /**
     * Buttons that pick which transform the seek bar edits; their layouts are toggled visible or
     * hidden by selectLayout.
     */
    public LinearLayout xLayout, yLayout, rotateLayout;
    /**
     * The transform currently being edited; every branch of clickListener and progressListener
     * compares against this reference.
     */
    public LinearLayout selectedLayout;
    public Bitmap cropBitmap;
    /**
     * Filled in only by the runnable posted in initView, so they stay 0 until the view has been
     * laid out.
     */
    public float imageWidth, imageHeight; //操作控件宽、高
    /**
     * Last values in degrees for each transform, used to restore the seek bar when switching
     * between buttons.
     */
    public float skewX, skewY, angle; //X、Y轴扭曲角度,旋转角度
    /**
     * Scale that fits the bitmap into the view; every recomposition of imageMatrix starts from a
     * copy of it.
     */
    public Matrix baseMatrix = new Matrix();
    public Matrix imageMatrix = new Matrix();
    public Matrix rotateMatrix = new Matrix();
    public Matrix skewXMatrix = new Matrix();
    public Matrix skewYMatrix = new Matrix();

    /**
     * Passes false for the previous layout and true for the new one, then records the new one as
     * the target for seek bar and reset actions.
     */
    public void selectLayout(LinearLayout from, LinearLayout to) {
        if (from != null) {
            AdHelper.setLayoutVisible(activity, from, false);
        }
        if (to != null) {
            AdHelper.setLayoutVisible(activity, to, true);
        }
        this.selectedLayout = to;
    }

    /**
     * The cast means the activity must be a BaseActivity; initView relies on the inherited view
     * field to find its children.
     */
    public TransformMenu(AppCompatActivity activity, CropFragment fragment) {
        super(activity);
        this.activity = (BaseActivity) activity;
        this.fragment = fragment;
        initView();
    }

    @Override
    public int getLayoutId() {
        return IdTableFirst.menu_transform;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int containerBgColor() {
        return ResourceCompat.getColor(activity, StringIds.menu_bg_color);
    }

    @Override
    public int getContainerViewId() {
        return R.id.layout_main;
    }

    /**
     * The bitmap is taken from the fragment first, and otherwise from whichever of the two crop
     * activity types is the host.
     */
    public void initView() {
        if (fragment != null) {
            cropBitmap = fragment.getCropBitmap();
        } else {
            if (activity instanceof CropActivity) {
                cropBitmap = ((CropActivity) activity).getCropBitmap();
            } else if (activity instanceof CropImageActivity) {
                cropBitmap = ((CropImageActivity) activity).getCropBitmap();
            }
        }
        view.findViewById(R.id.iv_close).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_sure).setOnClickListener(clickListener);
        guideImage = view.findViewById(R.id.guide_image_view);
        view.findViewById(R.id.iv_reset).setOnClickListener(clickListener);
        degreeText = view.findViewById(R.id.txt_degree);
        seekBar = view.findViewById(R.id.seek_bar_degree);
        seekBar.setListener(progressListener);
        xLayout = view.findViewById(R.id.btn_skew_x);
        xLayout.setOnClickListener(clickListener);
        ((ImageView) xLayout.findViewById(R.id.iv_effect)).setImageResource(DrawableIds.ic_skew_x);
        ((TextView) xLayout.findViewById(R.id.txt_effect)).setText("X");
        yLayout = view.findViewById(R.id.btn_skew_y);
        yLayout.setOnClickListener(clickListener);
        ((ImageView) yLayout.findViewById(R.id.iv_effect)).setImageResource(DrawableIds.ic_skew_y);
        ((TextView) yLayout.findViewById(R.id.txt_effect)).setText("Y");
        rotateLayout = view.findViewById(R.id.btn_rotate);
        rotateLayout.setOnClickListener(clickListener);
        ((ImageView) rotateLayout.findViewById(R.id.iv_effect)).setImageResource(DrawableIds.ic_rotate);
        ((TextView) rotateLayout.findViewById(R.id.txt_effect)).setText(activity.getString(StringRes.rotate));
        // Rotation starts selected; passing null as the previous layout skips the hide step.
        selectLayout(null, rotateLayout);

        // Posted so the container already has its measured size; for example a 2000x1000 bitmap
        // (ratio 2) in a 1000x1500 frame (ratio 0.67) is wider, so the view becomes 1000x500 with
        // scale 0.5.
        guideImage.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout frameLayout = view.findViewById(R.id.flayout_content);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideImage.getLayoutParams();
                float widthScale = 1.0f * cropBitmap.getWidth() / cropBitmap.getHeight();
                float scale;
                if (widthScale > 1.0f * frameLayout.getWidth() / frameLayout.getHeight()) {
                    params.width = frameLayout.getWidth();
                    params.height = (int) (frameLayout.getWidth() / widthScale);
                    scale = 1.0f * params.width / cropBitmap.getWidth();
                } else {
                    params.height = frameLayout.getHeight();
                    params.width = (int) (frameLayout.getHeight() * widthScale);
                    scale = 1.0f * params.height / cropBitmap.getHeight();
                }
                imageWidth = params.width;
                imageHeight = params.height;
                guideImage.setLayoutParams(params);
                // Starts from the view's own transform matrix, then scales it so the bitmap's
                // pixels match the resized view.
                Matrix matrix = guideImage.getMatrix();
                baseMatrix.set(matrix);
                baseMatrix.postScale(scale, scale);
                guideImage.setImageMatrix(baseMatrix);
                guideImage.setShowGuide(true);
                guideImage.setImageBitmap(cropBitmap);
            }
        });

        // The gesture adds its delta to the current angle and clamps it to ±25°, switches editing
        // to rotation and moves the seek bar to match.
        guideImage.setOnRotateListener(new GuideImageView.OnRotateListener() {
            @Override
            public void onRotate(float delta) {
                angle += delta;
                if (angle > 25f) {
                    angle = 25f;
                } else if (angle < -25f) {
                    angle = -25f;
                }
                selectLayout(selectedLayout, rotateLayout);
                seekBar.setProgress(angle, false);
                // Rotates about the view centre, then enlarges the image so the rotated picture
                // still covers the view; for a 500x500 view at 25°, width ≈ 500/0.906 +
                // (500−233)·0.423 ≈ 665, so the scale is ≈ 1.33, and at 0° the scale is exactly 1.
                rotateMatrix.setRotate(angle, imageWidth / 2, imageHeight / 2);
                double radian = angle * Math.PI / 180;
                double tan = Math.tan(Math.abs(radian));
                double sin = Math.sin(Math.abs(radian));
                double cos = Math.cos(Math.abs(radian));
                //放大旋转后的图片,使其铺满控件
                double width;
                float height;
                if (imageWidth >= imageHeight) {
                    width = imageHeight / cos + (imageWidth - tan * imageHeight) * sin;
                    height = imageHeight;
                } else {
                    width = imageWidth / cos + (imageHeight - tan * imageWidth) * sin;
                    height = imageWidth;
                }
                double scale = width / height;
                rotateMatrix.postScale((float) scale, (float) scale, imageWidth / 2, imageHeight / 2);
                // postConcat order means skew X is applied after the base fit, then rotation, then
                // skew Y; the same order is used everywhere so previews agree.
                imageMatrix.set(baseMatrix);
                imageMatrix.postConcat(skewXMatrix);
                imageMatrix.postConcat(rotateMatrix);
                imageMatrix.postConcat(skewYMatrix);
                guideImage.setImageMatrix(imageMatrix);
            }
        });
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                onBackPressed();
            } else if (id == R.id.iv_sure) {
                // Processing is switched on here and switched off on the UI thread once the render
                // finishes.
                activity.processing(true);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Ratio of bitmap width to view width, e.g. 2000/1000 = 2, so the render
                        // is drawn back at the bitmap's original pixel dimensions.
                        float scale = 1.0f * cropBitmap.getWidth() / guideImage.getWidth();
                        cropBitmap = guideImage.createBitmap(scale, cropBitmap.getWidth(), cropBitmap.getHeight());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted back to the UI thread because it touches views and the
                                // host.
                                activity.processing(false);
                                if (fragment != null) {
                                    fragment.setTransformBitmap(cropBitmap);
                                } else {
                                    if (activity instanceof CropActivity) {
                                        ((CropActivity) activity).setTransformBitmap(cropBitmap);
                                    } else if (activity instanceof CropImageActivity) {
                                        ((CropImageActivity) activity).setTransformBitmap(cropBitmap);
                                    }
                                }
                                // Closes the menu through the same host routing used for the
                                // result.
                                onBackPressed();
                            }
                        });
                    }
                });
            } else if (id == R.id.iv_reset) {
                // Only the matrix of the selected transform is cleared; the other transforms stay
                // in the rebuilt composition.
                if (selectedLayout == xLayout) {
                    skewXMatrix.reset();
                }
                if (selectedLayout == yLayout) {
                    skewYMatrix.reset();
                }
                if (selectedLayout == rotateLayout) {
                    rotateMatrix.reset();
                }
                imageMatrix.set(baseMatrix);
                imageMatrix.postConcat(skewXMatrix);
                imageMatrix.postConcat(rotateMatrix);
                imageMatrix.postConcat(skewYMatrix);
                guideImage.setImageMatrix(imageMatrix);
                // The seek bar returns to 0 for the selected transform.
                seekBar.setProgress(0, false);
            } else if (id == R.id.btn_skew_x) {
                // Re-tapping the active button returns early, so the seek bar is not rewritten.
                if (selectedLayout == xLayout) {
                    return;
                }
                selectLayout(selectedLayout, xLayout);
                // Restores the seek bar to the last value stored for this transform.
                seekBar.setProgress(skewX, false);
            } else if (id == R.id.btn_skew_y) {
                if (selectedLayout == yLayout) {
                    return;
                }
                selectLayout(selectedLayout, yLayout);
                seekBar.setProgress(skewY, false);
            } else if (id == R.id.btn_rotate) {
                if (selectedLayout == rotateLayout) {
                    return;
                }
                selectLayout(selectedLayout, rotateLayout);
                seekBar.setProgress(angle, false);
            }
        }
    };

    public final CursorSeekBar.CursorSeekBarListener progressListener = new CursorSeekBar.CursorSeekBarListener() {
        @Override
        public void onStartTrackingTouch(CursorSeekBar cursorSeekBar) {
        }

        @Override
        public void onStopTrackingTouch(CursorSeekBar cursorSeekBar) {
        }

        @Override
        public void onProgressChanged(CursorSeekBar cursorSeekBar, float progress, boolean fromUser) {
            // The label truncates toward zero, so 12.7 shows as "12°".
            degreeText.setText((int) progress + "°");
            // Skew X maps the view rectangle onto a trapezoid. For a 400-wide view at 10°, length
            // = 10/25·400·0.5 = 80 and height = 480·tan10° ≈ 84.6. A positive value pushes the
            // right edge out by that length and spreads its corners vertically; a negative value
            // does the same on the left edge.
            if (selectedLayout == xLayout) {
                skewX = progress;
                double tan = Math.tan(Math.abs(progress * Math.PI / 180));
                float length = Math.abs(progress / 25 * imageWidth * 0.5f);
                float height = (float) ((imageWidth + length) * tan);
                float[] src = {0, 0, imageWidth, 0, imageWidth, imageHeight, 0, imageHeight};
                float[] dst;
                if (progress >= 0) {
                    dst = new float[]{0, 0, imageWidth + length, 0 - height, imageWidth + length, imageHeight + height, 0, imageHeight};
                } else {
                    dst = new float[]{0 - length, 0 - height, imageWidth, 0, imageWidth, imageHeight, 0 - length, imageHeight + height};
                }
                imageMatrix.set(baseMatrix);
                // src.length >> 1 is 8 >> 1 = 4 point pairs, so the mapping is a full four-corner
                // perspective transform.
                skewXMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
                imageMatrix.postConcat(skewXMatrix);
                imageMatrix.postConcat(rotateMatrix);
                imageMatrix.postConcat(skewYMatrix);
                guideImage.setImageMatrix(imageMatrix);
            }
            // Same rotate-and-fill computation as the gesture handler, but the seek bar value is
            // used without the ±25° clamp.
            if (selectedLayout == rotateLayout) {
                angle = progress;
                rotateMatrix.setRotate(angle, imageWidth / 2, imageHeight / 2);
                double radian = progress * Math.PI / 180;
                double tan = Math.tan(Math.abs(radian));
                double sin = Math.sin(Math.abs(radian));
                double cos = Math.cos(Math.abs(radian));
                //放大旋转后的图片,使其铺满控件
                double width;
                float height;
                if (imageWidth >= imageHeight) {
                    width = imageHeight / cos + (imageWidth - tan * imageHeight) * sin;
                    height = imageHeight;
                } else {
                    width = imageWidth / cos + (imageHeight - tan * imageWidth) * sin;
                    height = imageWidth;
                }
                double scale = width / height;
                rotateMatrix.postScale((float) scale, (float) scale, imageWidth / 2, imageHeight / 2);
                imageMatrix.set(baseMatrix);
                imageMatrix.postConcat(skewXMatrix);
                imageMatrix.postConcat(rotateMatrix);
                imageMatrix.postConcat(skewYMatrix);
                guideImage.setImageMatrix(imageMatrix);
            }
            // Skew Y mirrors skew X on the other axis. A positive value widens the top edge by
            // width on each side and lifts it by length; a negative value moves the bottom edge
            // instead.
            if (selectedLayout == yLayout) {
                skewY = progress;
                double tan = Math.tan(Math.abs(progress * Math.PI / 180));
                // Length reaches half the view height when progress is 25.
                float length = Math.abs(progress / 25 * imageHeight * 0.5f);
                float width = (float) ((imageHeight + length) * tan);
                float[] src = {0, 0, imageWidth, 0, imageWidth, imageHeight, 0, imageHeight};
                float[] dst;
                if (progress >= 0) {
                    dst = new float[]{0 - width, 0 - length, imageWidth + width, 0 - length, imageWidth, imageHeight, 0, imageHeight};
                } else {
                    dst = new float[]{0, 0, imageWidth, 0, imageWidth + width, imageHeight + length, 0 - width, imageHeight + length};
                }
                imageMatrix.set(baseMatrix);
                skewYMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
                imageMatrix.postConcat(skewXMatrix);
                imageMatrix.postConcat(rotateMatrix);
                imageMatrix.postConcat(skewYMatrix);
                guideImage.setImageMatrix(imageMatrix);
            }
        }
    };

    @Override
    public boolean isAnimation() {
        return false;
    }

    /**
     * Hides the menu through the fragment when one exists, otherwise through whichever crop
     * activity type is the host; it returns false in every case.
     */
    @Override
    public boolean onBackPressed() {
        if (fragment != null) {
            fragment.hideMenu();
        } else {
            if (activity instanceof CropActivity) {
                ((CropActivity) activity).hideMenu();
            } else if (activity instanceof CropImageActivity) {
                ((CropImageActivity) activity).hideMenu();
            }
        }
        return false;
    }
}
