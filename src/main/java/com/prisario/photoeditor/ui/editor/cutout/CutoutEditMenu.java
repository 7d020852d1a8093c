/*
 * Shows a row of background choices beside a preview and composes the cut-out picture over the
 * chosen one. The row is built once in the constructor. Each item's tag holds its picture or null,
 * and select turns the tapped item into either background or backgroundColor before redrawing the
 * preview with compose. The first item opens the photo picker instead, and setCustomImagePath
 * loads the picked picture off the UI thread and inserts it as the second item. Done sends the
 * composed bitmap to the editor and pops the fragment back stack; close only hides the view.
 */
package com.prisario.photoeditor.ui.editor.cutout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.fragment.CutoutFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import executor.TaskExecutor;
import drawable.CheckerboardDrawable;
import utils.BlurUtil;

/**
 * The step after the cutout: the cut-out picture is laid on a background (none, the photo, the
 * photo blurred, a colour, or a picture picked with request 49) and applied to the editor.
 */
public class CutoutEditMenu implements View.OnClickListener {
    /**
     * Swatch colours, one item each, placed after the photo items.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFEF5350, 0xFFFFCA28, 0xFF66BB6A, 0xFF42A5F5, 0xFFF48FB1};

    private final PhotoEditorActivity activity;
    private final CutoutFragment fragment;
    private final View view;
    private final ImageView preview;
    private final LinearLayout backgrounds;
    private Bitmap cutout;
    /** The chosen background: null for none, else a picture or a colour drawn under the cut-out. */
    private Bitmap background;
    /**
     * Set only for a swatch; in compose it takes precedence over background.
     */
    private Integer backgroundColor;
    /**
     * Item that carries the selection frame; its frame is cleared when another item is selected.
     */
    private View selected;

    public CutoutEditMenu(PhotoEditorActivity activity, CutoutFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        view = LayoutInflater.from(activity).inflate(R.layout.cutout_edit_menu, (ViewGroup) fragment.getRootView(), false);
        preview = view.findViewById(R.id.cutoutEditPreview);
        preview.setBackground(new CheckerboardDrawable(activity));
        backgrounds = view.findViewById(R.id.cutoutEditBackgrounds);
        view.findViewById(R.id.cutoutEditClose).setOnClickListener(this);
        view.findViewById(R.id.cutoutEditDone).setOnClickListener(this);
        // Item 0 opens the picker and is never selected; onClick tells it apart by its place in
        // the row.
        addItem(R.drawable.bg_add_picture, null, -1);
        // The transparent item has no tag, so it starts selected with no picture as the
        // background.
        select(addItem(R.drawable.transparent_bg, null, -1));
        // The photo and its blurred copy keep their bitmaps as tags, which select reads back as
        // the background.
        addItem(0, activity.getCurrentBitmap(), -1);
        addItem(0, BlurUtil.blur(activity.getCurrentBitmap(), 40), -1);
        for (int color : COLORS) {
            // Swatches get their drawable after creation, so they have no tag and select reads
            // their colour from the ColorDrawable.
            addItem(0, null, -1).setImageDrawable(new ColorDrawable(color));
        }
    }

    /**
     * A resource wins over a bitmap; index -1 appends, and 1 inserts right after the picker item.
     */
    private ImageView addItem(int res, Bitmap bitmap, int index) {
        ImageView item = new ImageView(activity);
        int size = DensityUtils.dp2px(activity, 56);
        int pad = DensityUtils.dp2px(activity, 4);
        item.setPadding(pad, pad, pad, pad);
        item.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (res != 0) {
            item.setImageResource(res);
        } else if (bitmap != null) {
            item.setImageBitmap(bitmap);
        }
        // The tag is the background picture this item stands for; resource and swatch items carry
        // null.
        item.setTag(bitmap);
        item.setOnClickListener(this);
        backgrounds.addView(item, index, new LinearLayout.LayoutParams(size, size));
        return item;
    }

    /**
     * Shows the menu with the cut-out picture.
     */
    public void show(Bitmap bitmap) {
        cutout = bitmap;
        // The view is added to the fragment's root only once; later calls just make it visible
        // again.
        if (view.getParent() == null) {
            ((ViewGroup) fragment.getRootView()).addView(view);
        }
        view.setVisibility(View.VISIBLE);
        // The preview uses whatever background was last selected.
        updatePreview();
    }

    public boolean isShow() {
        return view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        // The view stays attached, so isShow also checks visibility.
        view.setVisibility(View.GONE);
    }

    /**
     * A picture picked for the background: it is listed after the picker entry and chosen.
     */
    public void setCustomImagePath(final String path) {
        activity.processing(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A blocking Glide load, run on the executor and capped at 1080 by 1080; a
                    // failure leaves picked null.
                    bitmap = Glide.with(activity).asBitmap().load(path).override(1080, 1080).submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap picked = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.processing(false);
                        // On failure only the progress state is ended, and no item is added.
                        if (picked != null) {
                            // Inserted at index 1, after the picker item, and selected; the items
                            // that were already there move one place right.
                            select(addItem(0, picked, 1));
                        }
                    }
                });
            }
        });
    }

    private void select(View item) {
        if (selected != null) {
            selected.setBackground(null);
        }
        selected = item;
        item.setBackgroundResource(R.drawable.frame_selected);
        // Photo items give their bitmap here; all others give null.
        background = (Bitmap) item.getTag();
        Object drawable = ((ImageView) item).getDrawable();
        // Only an item with no tag and a ColorDrawable gives a colour, so choosing a photo item
        // clears any colour chosen before.
        backgroundColor = item.getTag() == null && drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : null;
        updatePreview();
    }

    private void updatePreview() {
        // Nothing is drawn before show supplies the cut-out.
        if (cutout != null) {
            preview.setImageBitmap(compose());
        }
    }

    /**
     * The cut-out over the background, at the cut-out's size; a picture fills it (centre crop).
     */
    private Bitmap compose() {
        Bitmap result = Bitmap.createBitmap(cutout.getWidth(), cutout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (backgroundColor != null) {
            canvas.drawColor(backgroundColor);
        } else if (background != null) {
            Matrix m = new Matrix();
            RectF src = new RectF(0, 0, background.getWidth(), background.getHeight());
            // Centre crop: the larger of the two scales makes the background cover the whole
            // result. For a 1000 by 500 cut-out and a 400 by 400 background, scale is max(2.5,
            // 1.25) = 2.5, so the background becomes 1000 by 1000 and is moved up by 250.
            float scale = Math.max(result.getWidth() / src.width(), result.getHeight() / src.height());
            m.setScale(scale, scale);
            m.postTranslate((result.getWidth() - src.width() * scale) / 2, (result.getHeight() - src.height() * scale) / 2);
            canvas.drawBitmap(background, m, paint);
        }
        // The cut-out is drawn last and unscaled, so its transparent parts show the background.
        canvas.drawBitmap(cutout, 0, 0, paint);
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cutoutEditClose) {
            hide();
        } else if (id == R.id.cutoutEditDone) {
            // The picture goes to the editor and the cutout tool closes.
            activity.onBitmapChanged(compose());
            activity.getSupportFragmentManager().popBackStack();
        } else if (v == backgrounds.getChildAt(0)) {
            fragment.startActivityForResult(PhotoSelectActivity.newIntent(activity, new PhotoSelectCallback(),
                    new PhotoSelectParams().setEditType(6).setImageSize(1)), 49);
        } else {
            select(v);
        }
    }
}
