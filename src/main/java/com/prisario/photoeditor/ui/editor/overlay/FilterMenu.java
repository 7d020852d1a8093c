package com.prisario.photoeditor.ui.editor.overlay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.ui.editor.filter.FilterPanel;
import com.welmerix.sticker.BitmapSticker;
import com.welmerix.sticker.StickerView;

/**
 * The overlay's filter bar: the filter sets, then the open set's filters, and the strength of
 * the chosen filter, rendered onto the overlay photo. Its hide button backs out like the back key.
 */
public class FilterMenu extends FilterPanel {
    private final PhotoEditorActivity activity;
    private final StickerView stickerView;

    public FilterMenu(final PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        super(activity, inflate(activity, rootView));
        this.activity = activity;
        this.stickerView = stickerView;
        view.findViewById(R.id.filterMenuHide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /** The bar's view, added to the overlay's menu container. */
    private static View inflate(PhotoEditorActivity activity, View rootView) {
        ViewGroup container = rootView.findViewById(R.id.overlayMenuContainer);
        View view = LayoutInflater.from(activity).inflate(R.layout.freestyle_filter_menu, container, false);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 180)));
        view.setClickable(true);
        return view;
    }

    /**
     * Opens at the filter sets; a filter picked next starts at the given strength (0..100).
     */
    public void open(int alpha) {
        seekBar.setProgress(alpha);
        showFilterList(false);
    }

    public void show(boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isShow() {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Back at the sets, the strength bar hides. */
    @Override
    protected void showFilterList(boolean show) {
        super.showFilterList(show);
        if (!show) {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void apply() {
        BitmapSticker sticker = (BitmapSticker) stickerView.getStickers().get(0);
        stickerView.setFilter(activity, sticker, currentFilter, currentFilter.getProgress());
    }
}
