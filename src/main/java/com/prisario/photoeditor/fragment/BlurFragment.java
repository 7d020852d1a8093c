/*
 * Builds a blur editing screen in which a strip of six blur filters, a strength slider and three
 * area-shape buttons drive a BlurView that holds both the activity's current bitmap and a
 * GPU-filtered copy of it. Picking a filter, releasing the slider or pressing reset goes through
 * setBlurEffectFilter, which renders the filtered copy on a TaskExecutor thread with one shared
 * GPUImage and hands the result to BlurView on the UI thread. mCurrentFilter is shared by the
 * slider, the reset button, the strip's selection borders and the background render. Confirm
 * renders the final bitmap in the background, passes it to the activity and closes. Manual mode
 * swaps the menu for a brush panel whose undo and redo buttons follow BlurView's stack callbacks.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.ColorIds;
import app.ids.DrawableIds;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import compat.ResourceCompat;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.editor.blur.BlurView;
import com.lb.library.ColorUtil;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import navigation.OnNavigationClickListener;

import decoration.SpaceItemDecoration;

import filter.EffectFilter;
import filter.GaussianBlurFilter;
import filter.MotionBlurFilter;
import filter.RadialBlurFilter;
import filter.StackBlurFilter;
import filter.TiltShiftFilter;
import filter.ZoomBlurFilter;

import image.ImageLoader;
import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class BlurFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, BlurView.OnManualStackChangedListener {
    /**
     * Set in onAttach by casting the context, so attaching to any other host throws
     * ClassCastException.
     */
    private PhotoEditorActivity mActivity;
    private BlurView blurView;
    private CustomSeekBar blurSeekBar;

    /**
     * Filter whose output is shown or being rendered; first assigned by the delayed render posted
     * in onBindView or by a tap on the strip, and compared in EffectHolder.refreshCheck to draw
     * the selected border.
     */
    private EffectFilter mCurrentFilter;
    /**
     * Read once at bind time and used both as BlurView's original and as the only input ever given
     * to gpuImage.
     */
    private Bitmap mCurrentBitmap;
    /**
     * Reused for every render: setFilter and getBitmapWithFilterApplied run on the background
     * thread started by setBlurEffectFilter.
     */
    private GPUImage gpuImage;

    private RecyclerView rvEffect;
    private List<EffectFilter> effectFilters;
    private EffectAdapter effectAdapter;
    private View layoutMenu;
    private Group groupManualTitle;
    private View layoutManual;
    private ImageView btnUndo;
    private ImageView btnRedo;
    private CustomSeekBar sizeSeekBar;
    private ImageView btnBlurRound;
    private ImageView btnBlurLinear;
    private ImageView btnBlurManual;
    private NavigationLayout navigationLayoutManual;
    private TextView tvBlurSize;
    private TextView tvPathSize;

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.layoutBlur;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = (PhotoEditorActivity) context;
    }


    /**
     * Returns true only when it closed the manual panel and brought the menu back, telling the
     * caller to stay on this screen; confirm relies on this to close the panel instead of saving.
     */
    @Override
    public boolean onBack() {
        if (layoutManual.getVisibility() == View.VISIBLE) {
            layoutMenu.setVisibility(View.VISIBLE);
            groupManualTitle.setVisibility(View.GONE);
            layoutManual.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        // Consume touches so they do not reach the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mCurrentBitmap = mActivity.getCurrentBitmap();
        // List order is the strip order, and index 0 (stack blur) is the filter rendered first.
        effectFilters = new ArrayList<>();
        effectFilters.add(new StackBlurFilter(mActivity, DrawableIds.iconStackBlur));
        effectFilters.add(new GaussianBlurFilter(mActivity, DrawableIds.iconGaussianBlur));
        effectFilters.add(new MotionBlurFilter(mActivity, DrawableIds.iconMotionBlur));
        effectFilters.add(new RadialBlurFilter(mActivity, DrawableIds.iconRadialBlur));
        effectFilters.add(new TiltShiftFilter(mActivity, DrawableIds.iconTiltShift));
        effectFilters.add(new ZoomBlurFilter(mActivity, DrawableIds.iconZoomBlur));
        gpuImage = new GPUImage(mActivity);

        view.findViewById(ResourceIds.close).setOnClickListener(this);
        view.findViewById(ResourceIds.confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.blurSelectArea).setOnClickListener(this);
        view.findViewById(ResourceIds.compare).setOnTouchListener(this);

        blurView = view.findViewById(ResourceIds.blurView);
        blurView.setOnManualStackChangedListener(this);
        blurView.setOriginalBitmap(mCurrentBitmap);

        layoutMenu = view.findViewById(ResourceIds.layoutMenu);
        view.findViewById(ResourceIds.blurReset).setOnClickListener(this);
        blurSeekBar = view.findViewById(ResourceIds.blurSeekBar);
        tvBlurSize = view.findViewById(ResourceIds.tvBlurSize);
        // While dragging, user changes only set the filter's strength and the label; the costly
        // render waits for onStopTrackingTouch. Programmatic changes, such as the reset button's,
        // only update the label.
        blurSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mCurrentFilter.setStrength(progress);
                }
                tvBlurSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setBlurEffectFilter(mCurrentFilter);
            }
        });

        groupManualTitle = view.findViewById(ResourceIds.groupManualTitle);
        btnUndo = view.findViewById(ResourceIds.btnUndo);
        btnUndo.setOnClickListener(this);
        // Undo and redo start dimmed to 0.4 and disabled, the same state onStackChanged uses for
        // an empty stack.
        btnUndo.setAlpha(0.4f);
        btnUndo.setEnabled(false);

        btnRedo = view.findViewById(ResourceIds.btnRedo);
        btnRedo.setOnClickListener(this);
        btnRedo.setAlpha(0.4f);
        btnRedo.setEnabled(false);

        layoutManual = view.findViewById(ResourceIds.layoutManual);
        sizeSeekBar = view.findViewById(ResourceIds.sizeSeekBar);
        tvPathSize = view.findViewById(ResourceIds.tvPathSize);
        // Brush size is pushed to BlurView on every user change, and BlurView's guide is shown
        // only while the thumb is held.
        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    blurView.setManualPathSize(progress);
                }
                tvPathSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                blurView.showGuide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.hideGuide();
            }
        });

        btnBlurRound = view.findViewById(ResourceIds.blurRound);
        btnBlurLinear = view.findViewById(ResourceIds.blurLinear);
        btnBlurManual = view.findViewById(ResourceIds.blurManual);

        btnBlurRound.setOnClickListener(this);
        btnBlurLinear.setOnClickListener(this);
        btnBlurManual.setOnClickListener(this);

        // Each area button gets a tint list keyed on its state, so the setSelected calls in
        // onClick change its color.
        ImageViewCompat.setImageTintList(btnBlurRound, ColorUtil.createColorStateList(Color.WHITE, ResourceCompat.getColor(mActivity, ColorIds.colorSelected)));
        ImageViewCompat.setImageTintList(btnBlurLinear, ColorUtil.createColorStateList(Color.WHITE, ResourceCompat.getColor(mActivity, ColorIds.colorSelected)));
        ImageViewCompat.setImageTintList(btnBlurManual, ColorUtil.createColorStateList(Color.WHITE, ResourceCompat.getColor(mActivity, ColorIds.colorSelected)));

        // Round starts selected; each area click in onClick selects exactly one of the three
        // buttons.
        btnBlurRound.setSelected(true);
        int dp8 = DensityUtils.dp2px(mActivity, 8);
        rvEffect = view.findViewById(ResourceIds.rvEffect);
        // dp8 (8 dp converted to pixels) is used for every spacing value passed to the decoration.
        rvEffect.addItemDecoration(new SpaceItemDecoration(dp8, true, false, dp8, dp8));
        rvEffect.setHasFixedSize(true);
        rvEffect.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        effectAdapter = new EffectAdapter();
        rvEffect.setAdapter(effectAdapter);

        navigationLayoutManual = view.findViewById(ResourceIds.navigationLayoutManual);
        navigationLayoutManual.setOnNavigationClickListener(new OnNavigationClickListener() {
            @Override
            public void onNavigationClick(int position) {
                navigationLayoutManual.selectItem(position);
                // The second navigation item switches the manual brush to eraser.
                blurView.setManualEraser(position == 1);
            }
        });

        view.findViewById(ResourceIds.manualDone).setOnClickListener(this);

        // The busy state stays on until the first render's UI callback in setBlurEffectFilter
        // turns it off.
        mActivity.processing(true);
        // Apply the first filter once the view has been laid out.
        blurView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The input image is set only here, so every later render filters mCurrentBitmap
                // rather than a previously blurred result.
                gpuImage.setImage(mCurrentBitmap);
                setBlurEffectFilter(effectFilters.get(0));
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.close || id == ResourceIds.manualDone) {
            onBackPressed();
        } else if (id == ResourceIds.confirm) {
            // Confirm while the manual panel is open only closes the panel; a second confirm
            // saves.
            if (onBack()) {
                return;
            }
            mActivity.processing(true);
            blurView.setAlpha(0);
            // createSaveBitmap runs off the UI thread; its result comes back through
            // runOnUiThread, where the busy state ends, the activity receives the bitmap and the
            // fragment closes.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap saveBitmap = blurView.createSaveBitmap();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(saveBitmap);
                            onBackPressed();
                        }
                    });
                }
            });
        } else if (id == ResourceIds.blurSelectArea) {
            // The button's selected state is toggled and the new state passed to BlurView; the
            // eraser flag is then reapplied from the navigation index so it matches the tab shown.
            boolean selected = v.isSelected();
            v.setSelected(!selected);
            blurView.setBlurSelectArea(!selected);
            blurView.setManualEraser(navigationLayoutManual.getSelectedIndex() == 1);
        } else if (id == ResourceIds.blurReset) {
            // setProgress here is not from the user, so the listener only updates the label; the
            // strength is therefore set explicitly before re-rendering.
            int progress = mCurrentFilter.getDefaultStrength();
            blurSeekBar.setProgress(progress);
            mCurrentFilter.setStrength(progress);
            setBlurEffectFilter(mCurrentFilter);
        } else if (id == ResourceIds.blurRound) {
            // In this handler area types are 0 for round, 1 for linear and 2 for manual.
            blurView.setAreaType(0);
            btnBlurRound.setSelected(true);
            btnBlurLinear.setSelected(false);
            btnBlurManual.setSelected(false);
        } else if (id == ResourceIds.blurLinear) {
            blurView.setAreaType(1);
            btnBlurRound.setSelected(false);
            btnBlurLinear.setSelected(true);
            btnBlurManual.setSelected(false);
        } else if (id == ResourceIds.blurManual) {
            blurView.setAreaType(2);
            btnBlurRound.setSelected(false);
            btnBlurLinear.setSelected(false);
            btnBlurManual.setSelected(true);
            // Manual also swaps the menu for the manual panel; onBack reverses these three
            // visibility changes.
            layoutMenu.setVisibility(View.GONE);
            groupManualTitle.setVisibility(View.VISIBLE);
            layoutManual.setVisibility(View.VISIBLE);
        } else if (id == ResourceIds.btnUndo) {
            blurView.manualUndo();
        } else if (id == ResourceIds.btnRedo) {
            blurView.manualRedo();
        }
    }

    @Override
    public void onStackChanged(int undo, int redo) {
        // Counts come from BlurView: any positive count enables a button at full opacity, and zero
        // disables it and dims it back to 0.4.
        btnUndo.setAlpha(undo > 0 ? 1.0f : 0.4f);
        btnUndo.setEnabled(undo > 0);
        btnRedo.setAlpha(redo > 0 ? 1.0f : 0.4f);
        btnRedo.setEnabled(redo > 0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        if (id == ResourceIds.compare) {
            // Show the original image while the compare button is held.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    blurView.setShowOriginal(true);
                    view.setPressed(true);
                    break;
                // Release, cancel and outside events all restore the blurred view and clear the
                // pressed state; returning true keeps the whole gesture on this button.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    blurView.setShowOriginal(false);
                    view.setPressed(false);
                    break;
            }
            return true;
        }
        // Views other than compare are left to normal touch handling.
        return false;
    }

    /**
     * mCurrentFilter is assigned before the task starts, and the task reads the field rather than
     * the parameter, so it renders whichever filter is current when it runs. Each call sets the
     * busy state and clears it in the UI callback after BlurView receives the bitmap.
     */
    private void setBlurEffectFilter(EffectFilter effectFilter) {
        mCurrentFilter = effectFilter;
        mActivity.processing(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                gpuImage.setFilter(mCurrentFilter);
                final Bitmap blurBitmap = gpuImage.getBitmapWithFilterApplied();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blurView.setBlurBitmap(blurBitmap);
                        mActivity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * One item per entry of effectFilters; a bind with a payload redraws only the selection border
     * and does not reload the icon.
     */
    public class EffectAdapter extends RecyclerView.Adapter<EffectHolder> {

        @NonNull
        @Override
        public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EffectHolder(LayoutInflater.from(mActivity).inflate(IdTableFirst.layoutEffectItem, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull EffectHolder holder, int position, @NonNull List<Object> payloads) {
            // With no payload, the base implementation falls through to the two-argument
            // onBindViewHolder for a full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheck();
            }
        }

        @Override
        public int getItemCount() {
            return effectFilters.size();
        }

        /**
         * The "check" payload makes the list non-empty, so every item takes the refreshCheck path.
         */
        public void refreshAllChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    public class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivEffect;
        private EffectFilter filter;

        public EffectHolder(View itemView) {
            super(itemView);
            ivEffect = itemView.findViewById(ResourceIds.ivEffect);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            filter = effectFilters.get(position);
            ImageLoader.loadResource(mActivity, filter.getIcon(), ivEffect, 8);
            refreshCheck();
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            mCurrentFilter = effectFilters.get(position);
            // The new filter takes the slider's current value rather than its own default, so the
            // strength carries over between filters.
            mCurrentFilter.setStrength(blurSeekBar.getProgress());
            setBlurEffectFilter(mCurrentFilter);
            // All items are refreshed because the previously selected border can be at any
            // position.
            effectAdapter.refreshAllChecks();
        }

        /**
         * Casts itemView, so the item layout's root must be a FrameLayout; the border is set when
         * this item's filter equals mCurrentFilter and cleared otherwise.
         */
        public void refreshCheck() {
            ((FrameLayout) itemView).setForeground(filter.equals(mCurrentFilter) ? ResourceCompat.getDrawable(mActivity, DrawableIds.effectSelectedBorder) : null);
        }
    }
}
