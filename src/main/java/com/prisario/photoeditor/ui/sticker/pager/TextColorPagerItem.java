/*
 * Recolours the text sticker currently selected in a StickerView: four radio tabs choose the
 * target (text, background, border or shadow), a horizontal RecyclerView shows swatches, and seek
 * bars set alpha, background corner radius, border width and shadow angle. The constructor runs
 * initView, which wires the views and calls loadData; onDataLoaded fills three palette lists and
 * calls initData, which binds the list and bars for the checked tab. Swatch clicks, picker colours
 * and drags write to the sticker, invalidate the view and refresh the highlights. Changes are
 * bracketed by StickerOperation start and finish calls, and finished operations reach
 * OperationManager only when addOperationStack is set.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import compat.ResourceCompat;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorGradientButton;
import com.prisario.photoeditor.view.ColorGroupButton;
import com.prisario.photoeditor.view.TextViewIndicator;
import com.lb.library.DensityUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.ColorStateUtils;
import com.welmerix.common.view.radio.RadioCustomGroup;
import com.welmerix.common.view.radio.RadioTextView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.sticker.StickerUtils;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;

import util.RtlUtils;

import radio.OnRadioCheckedChangeListener;

import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import operation.OperationManager;
import operation.StickerOperation;

import palette.ColorManager;

import res.Colors;
import res.Ids;
import res.Layouts;

/**
 * Serves as click listener for the two jump buttons, seek-bar listener for all four bars and radio
 * listener for the tab group. The seek-bar callbacks and the swatch holders branch on which tab
 * radio is checked, so that checked radio is the shared state that decides which sticker property
 * a control writes.
 */
public class TextColorPagerItem extends BasePagerItem implements View.OnClickListener,
        OnSeekBarChangeListener, OnRadioCheckedChangeListener {


    private RadioCustomGroup radioCustomGroup;

    /**
     * These buttons jump the list to the solid or gradient segment. Their selected state follows
     * the scroll position in onScrolled, and initData hides them on the shadow tab.
     */
    private TextViewIndicator btnColor, btnGradient;
    private StickerView mStickerView;
    private RecyclerView mColorRv;
    private ColorEntityAdapter mColorAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Three palettes, each beginning with two transparent solid placeholders. colorEntities holds
     * solid colours only and serves the shadow tab. colorGradientEntities adds gradient colours
     * after the solids and serves the background tab. allColorEntities comes from getAllColors and
     * serves the text and border tabs. The lists are refilled in place, so the adapter sees later
     * fills through the same reference.
     */
    private List<ColorEntity> colorEntities = new ArrayList<>();
    private List<ColorEntity> colorGradientEntities = new ArrayList<>();
    private List<ColorEntity> allColorEntities = new ArrayList<>();
    private boolean addOperationStack;//是否压入旧数据用于撤回
    /**
     * Operation left open between calls, either for a seek-bar drag (onStartTrackingTouch to
     * onStopTrackingTouch) or for a picker session (onColorPickerStart to onColorPickerEnd). It is
     * set back to null once it has been pushed.
     */
    private StickerOperation operation;

    /**
     * setSeekBarEnable uses these layout references as keys, matched by identity, to find the bar
     * and label to toggle.
     */
    private LinearLayout layoutAlphaSeekBar, layoutRadiusSeekBar, layoutBorderSeekBar, layoutAngleSeekBar;//透明度、圆角、描边、角度进度条

    private CustomSeekBar mAlphaSeekBar, mRadiusSeekBar, mBorderSeekBar, mAngleSeekBar;

    private RadioTextView mTextColorBtn, mBgColorBtn, mBorderColorBtn, mShadowColorBtn; //文本 + 背景 + 边框 + 阴影

    private TextView mTvAlphaSize, mTvRadiusSize, mTvBorderSize, mTvAngleSize;//透明度,圆角,描边,角度数值

    /**
     * Shows whichever palette initData hands it. View type 0 is a single swatch (ColorHolder) and
     * type 1 a colour group (ColorGroupHolder). Selection is not stored here: both holder types
     * recompute their highlight from the current sticker and the checked tab, so after any change
     * a refresh is all that is needed.
     */
    public class ColorEntityAdapter extends RecyclerView.Adapter {

        /**
         * A single drawable is shared by every item: a 2dp stroke in the selected_border colour
         * with 4dp corners. It is set as the FrameLayout foreground of each selected row and
         * cleared on all the others.
         */
        public final GradientDrawable selectedDrawable = new GradientDrawable();

        public ColorEntityAdapter() {
            int radius = DensityUtils.dp2px(mActivity, 4);
            selectedDrawable.setStroke(DensityUtils.dp2px(mActivity, 2),
                    ResourceCompat.getColor(mActivity, Colors.selected_border));
            selectedDrawable.setCornerRadius(radius);

        }


        /**
         * Raw List so that it can hold any of the three palettes. It is null until setEntities is
         * called, and getItemCount treats null as an empty list.
         */
        public List colorEntities;

        public static GradientDrawable getSelectedDrawable(ColorEntityAdapter adapter) {
            return adapter.selectedDrawable;
        }

        public static void refreshAllChecks(ColorEntityAdapter adapter) {
            adapter.notifyCheckChanged();
        }


        /**
         * Rebinds every row with the "check" payload, so onBindViewHolder takes its partial path
         * and only recomputes highlights instead of rebinding the colours.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        /**
         * indexOf returns the first element equal to entity. If the sticker's colour equals both
         * placeholders, index 0 wins over 1. It returns -1 when the colour is not in the list.
         */
        public int indexOfEntity(ColorEntity entity) {
            return colorEntities.indexOf(entity);
        }

        /**
         * Swaps the list reference and redraws everything. initData calls this on every rebuild,
         * so one RecyclerView switches between the three palettes.
         */
        public void setEntities(List colorEntities) {
            this.colorEntities = colorEntities;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colorEntities == null ? 0 : colorEntities.size();
        }

        @Override
        public int getItemViewType(int position) {
            ColorEntity colorEntity = (ColorEntity) (colorEntities.get(position));
            // Group entries (TYPE_GROUP) get view type 1 and are inflated from item_color_group.
            // Every other entry, solid or gradient, gets type 0.
            return colorEntity.getType() == ColorEntity.TYPE_GROUP ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new ColorHolder(LayoutInflater.from(mActivity).inflate(Layouts.item_color, parent, false));
            } else {
                return new ColorGroupHolder(LayoutInflater.from(mActivity).inflate(Layouts.item_color_group, parent, false));
            }
        }


        /**
         * A non-empty payload list only comes from notifyCheckChanged here, so only the highlight
         * is refreshed. An empty list falls through to super, which leads to the full bind below.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) == 0) {
                    ((ColorHolder) holder).refreshCheckState(position);
                } else {
                    ((ColorGroupHolder) holder).refreshCheckState(position);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((ColorHolder) holder).bind(position, (ColorEntity) colorEntities.get(position));
            } else {
                ((ColorGroupHolder) holder).bind((ColorEntity) colorEntities.get(position));
            }
        }
    }

    /**
     * Row for a colour group. Its onClick and refreshCheckState handle only the text and border
     * tabs.
     */
    public class ColorGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorGroupButton colorGroupButton;
        private ColorEntity colorEntity;

        public ColorGroupHolder(@NonNull View itemView) {
            super(itemView);
            colorGroupButton = itemView.findViewById(Ids.color_group_button);
            itemView.setOnClickListener(this);
        }

        /**
         * Binding ends with a highlight check, so a recycled row never keeps the selection frame
         * from the entry it showed before.
         */
        public void bind(ColorEntity colorEntity) {
            this.colorEntity = colorEntity;
            colorGroupButton.setColors(colorEntity.getColors());
            refreshCheckState(getAdapterPosition());
        }

        /**
         * Starts its own StickerOperation before touching the sticker, so the recorded change
         * covers the alpha or width reset below as well as the new colour. Picking a group also
         * closes any open picker session.
         */
        @Override
        public void onClick(View v) {
            if (mStickerView.getCurrentTextSticker() == null) {
                return;
            }

            TextSticker currentTextSticker = mStickerView.getCurrentTextSticker();

            StickerOperation operation = new StickerOperation(currentTextSticker);
            operation.start();
            // A group ends a picker session first, as a single colour does.
            onColorPickerEnd();
            TextSticker mCurrentTextSticker = null;

            if (mTextColorBtn.isChecked()) {
                if (colorEntity.equals(currentTextSticker.getTextColor())) {
                    return;
                }
                // Choosing a group re-enables the alpha bar, which a transparent choice had
                // disabled.
                setSeekBarEnable(layoutAlphaSeekBar, true);

                if (currentTextSticker.getTextAlpha() == 0) {//如果强行从0设置颜色则将透明度设置为最高
                    mAlphaSeekBar.setProgress(100);
                    currentTextSticker.setTextAlpha(100);
                }

                mCurrentTextSticker = currentTextSticker.setTextColor(colorEntity, false);
                mCurrentTextSticker.apply();


            } else if (mBorderColorBtn.isChecked()) {
                if (colorEntity.equals(currentTextSticker.getBorderColor())) {
                    return;
                }
                setSeekBarEnable(layoutBorderSeekBar, true);

                // Same idea as the alpha rule above: a border width of 0 is raised to 50, on both
                // the bar and the sticker, before the colour is set, so the border has a width to
                // show.
                if (currentTextSticker.getBorderWidth() == 0) {
                    mBorderSeekBar.setProgress(50);
                    currentTextSticker.setBorderWidth(50);
                }

                mCurrentTextSticker = currentTextSticker.setBorderColor(colorEntity, false);
                mCurrentTextSticker.apply();
            }

            // Redraws, closes the operation, then refreshes every highlight and the radio markers,
            // since a new colour can change which swatch and which tab count as selected.
            mStickerView.invalidate();
            operation.finish();

            if (addOperationStack) {
                OperationManager.getInstance().addOperation(operation);
            }

            ColorEntityAdapter.refreshAllChecks(mColorAdapter);
            refreshRadioState();
        }

        /**
         * Highlights this group only when it equals the sticker's colour for the checked tab; on
         * the text tab the sticker must also have a text colour. On the background and shadow tabs
         * a group is never highlighted.
         */
        public void refreshCheckState(int position) {
            boolean selected = false;
            if (mStickerView.getCurrentTextSticker() != null) {
                TextSticker currentTextSticker = mStickerView.getCurrentTextSticker();
                if (mTextColorBtn.isChecked()) {
                    selected = colorEntity.equals(currentTextSticker.getTextColor()) && currentTextSticker.hasTextColor();
                } else if (mBorderColorBtn.isChecked()) {
                    selected = colorEntity.equals(currentTextSticker.getBorderColor());
                }
            }
            ((FrameLayout) itemView).setForeground(selected ? ColorEntityAdapter.getSelectedDrawable(mColorAdapter) : null);
        }
    }

    /**
     * Marks each tab radio as selected according to the StickerUtils test for that property. This
     * is separate from the checked state, which only says which tab is open. Nothing happens when
     * no sticker is selected.
     */
    private void refreshRadioState() {
        if (mStickerView.getCurrentTextSticker() != null) {
            mTextColorBtn.setSelected(StickerUtils.isTextColorSelected(mStickerView.getCurrentTextSticker()));
            mBgColorBtn.setSelected(StickerUtils.isBgColorSelected(mStickerView.getCurrentTextSticker()));
            mBorderColorBtn.setSelected(StickerUtils.isBorderColorSelected(mStickerView.getCurrentTextSticker()));
            mShadowColorBtn.setSelected(StickerUtils.isShadowColorSelected(mStickerView.getCurrentTextSticker()));
        }

    }

    /**
     * Row for a solid or gradient entry. Positions 0 and 1 hold the two transparent placeholders
     * and behave specially: 0 picks transparent, 1 opens the colour picker.
     */
    public class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ColorButton colorButton;
        private ColorGradientButton colorGradientButton;
        private ColorEntity colorEntity;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(Ids.color_button);
            colorGradientButton = itemView.findViewById(Ids.color_gradient_button);
            colorGradientButton.setOrientation(4);
            itemView.setOnClickListener(this);
        }

        /**
         * A placeholder is recognised by its position together with being a transparent solid.
         * Position 0 gets style 0. Position 1 gets style 1, and refreshCheckState sets its colour.
         * Palette solids get style 3 with their own colour. Any other entry hides the plain button
         * and shows the gradient button instead.
         */
        public void bind(int position, ColorEntity colorEntity) {
            this.colorEntity = colorEntity;

            if (position == 0 && colorEntity.getType() == ColorEntity.TYPE_SOLID && colorEntity.getColor0() == Color.TRANSPARENT) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(0);
            } else if (position == 1 && colorEntity.getType() == ColorEntity.TYPE_SOLID && colorEntity.getColor0() == Color.TRANSPARENT) {
                colorButton.setVisibility(View.VISIBLE);
                colorGradientButton.setVisibility(View.GONE);
                colorButton.setStyle(1);
            } else {
                if (colorEntity.getType() == ColorEntity.TYPE_SOLID) {
                    colorButton.setVisibility(View.VISIBLE);
                    colorGradientButton.setVisibility(View.GONE);
                    colorButton.setStyle(3);
                    colorButton.setColor(colorEntity.getColor0(), false);
                } else {
                    colorButton.setVisibility(View.GONE);
                    colorGradientButton.setVisibility(View.VISIBLE);
                    colorGradientButton.setColors(colorEntity.getColors());
                }
            }
            refreshCheckState(getAdapterPosition());
        }

        /**
         * Position 1 leaves the sticker unchanged here. It opens the picker, which keeps its own
         * operation in the field, and the colour arrives later through setPickerColor. Every other
         * position first closes any open picker session through onColorPickerEnd.
         */
        @Override
        public void onClick(View v) {
            if (mStickerView.getCurrentTextSticker() == null) {
                return;
            }

            TextSticker currentTextSticker = mStickerView.getCurrentTextSticker();
            StickerOperation operation = new StickerOperation(currentTextSticker);
            operation.start();

            if (getAdapterPosition() == 1) {
                //支持弹窗取色时不操作数据，推迟到选色后操作
                onColorPickerStart();
                return;

            } else onColorPickerEnd();



            TextSticker mCurrentTextSticker = null;

            if (mTextColorBtn.isChecked()) {
                // Clicking the swatch that already holds the sticker's colour does nothing, unless
                // that colour is flagged custom; in that case the palette value is applied again
                // and the custom state is replaced.
                if (colorEntity.equals(currentTextSticker.getTextColor()) && currentTextSticker.hasTextColor() && !currentTextSticker.isTextCustomColor()) {
                    return;
                }
                // Picking transparent parks the current bar value with rememberTextAlpha, sets
                // alpha to 0 and disables the bar. Any other colour re-enables the bar and copies
                // its value back. Example: bar at 70, choose transparent → 70 is remembered and
                // alpha becomes 0; initData later shows 70 on the disabled bar through
                // getRememberedTextAlpha.
                if (colorEntity.getType() == ColorEntity.TYPE_SOLID && colorEntity.getColor0() == Color.TRANSPARENT) {
                    setSeekBarEnable(layoutAlphaSeekBar, false);
                    currentTextSticker.rememberTextAlpha(mAlphaSeekBar.getProgress());
                    currentTextSticker.setTextAlpha(0);
                } else {
                    setSeekBarEnable(layoutAlphaSeekBar, true);
                    currentTextSticker.setTextAlpha(mAlphaSeekBar.getProgress());
                }
                mCurrentTextSticker = currentTextSticker.setTextColor(colorEntity, false);
                mCurrentTextSticker.apply();

            } else if (mBgColorBtn.isChecked()) {
                if (colorEntity.equals(currentTextSticker.getBgColor()) && !currentTextSticker.isBgCustomColor()) {
                    return;
                }
                if (colorEntity.getType() == ColorEntity.TYPE_SOLID && colorEntity.getColor0() == Color.TRANSPARENT) {
                    setSeekBarEnable(layoutAlphaSeekBar, false);
                    currentTextSticker.rememberBgAlpha(mAlphaSeekBar.getProgress());
                    currentTextSticker.setBgAlpha(0);

                    // Corner radius is handled only when the sticker's drawable is a
                    // GradientDrawable. In that case it is parked and zeroed together with the
                    // alpha, and otherwise restored from the radius bar.
                    if (currentTextSticker.getDrawable() instanceof GradientDrawable) {
                        setSeekBarEnable(layoutRadiusSeekBar, false);
                        currentTextSticker.rememberBgRadius(mRadiusSeekBar.getProgress());
                        currentTextSticker.setBgRadius(0);
                    }
                } else {
                    setSeekBarEnable(layoutAlphaSeekBar, true);
                    currentTextSticker.setBgAlpha(mAlphaSeekBar.getProgress());
                    if (currentTextSticker.getDrawable() instanceof GradientDrawable) {
                        setSeekBarEnable(layoutRadiusSeekBar, true);
                        currentTextSticker.setBgRadius(mRadiusSeekBar.getProgress());
                    }
                }

                mCurrentTextSticker = currentTextSticker.setBgColor(colorEntity, false);

            } else if (mBorderColorBtn.isChecked()) {
                if (colorEntity.equals(currentTextSticker.getBorderColor())&& !currentTextSticker.isBorderCustomColor()) {
                    return;
                }
                // On the border tab the width plays the part that alpha plays on the other tabs:
                // transparent parks the width and sets it to 0.
                if (colorEntity.getType() == ColorEntity.TYPE_SOLID && colorEntity.getColor0() == Color.TRANSPARENT) {
                    setSeekBarEnable(layoutBorderSeekBar, false);
                    currentTextSticker.rememberBorderWidth(mBorderSeekBar.getProgress());
                    currentTextSticker.setBorderWidth(0);
                } else {
                    setSeekBarEnable(layoutBorderSeekBar, true);
                    currentTextSticker.setBorderWidth(mBorderSeekBar.getProgress());
                }

                mCurrentTextSticker = currentTextSticker.setBorderColor(colorEntity, false);

            } else if (mShadowColorBtn.isChecked()) {
                if (colorEntity.equals(currentTextSticker.getShadowColor())&& !currentTextSticker.isShadowCustomColor()) {
                    return;
                }
                // Shadow parks and zeroes both alpha and angle, so the two bars are disabled
                // together, just as in the shadow branch of initData.
                if (colorEntity.getType() == ColorEntity.TYPE_SOLID && colorEntity.getColor0() == Color.TRANSPARENT) {
                    setSeekBarEnable(layoutAlphaSeekBar, false);
                    currentTextSticker.rememberShadowAlpha(mAlphaSeekBar.getProgress());
                    currentTextSticker.setShadowAlpha(0);

                    setSeekBarEnable(layoutAngleSeekBar, false);
                    currentTextSticker.rememberShadowAngle(mAngleSeekBar.getProgress());
                    currentTextSticker.setShadowAngle(0);
                } else {
                    setSeekBarEnable(layoutAlphaSeekBar, true);
                    currentTextSticker.setShadowAlpha(mAlphaSeekBar.getProgress());

                    setSeekBarEnable(layoutAngleSeekBar, true);
                    currentTextSticker.setShadowAngle(mAngleSeekBar.getProgress());
                }

                mCurrentTextSticker = currentTextSticker.setShadowColor(colorEntity, false);

            }

            // Reached only when no same-colour return fired above; whether the operation is pushed
            // depends on addOperationStack.
            mStickerView.invalidate();
            operation.finish();

            if (addOperationStack) {
                OperationManager.getInstance().addOperation(operation);
            }

            ColorEntityAdapter.refreshAllChecks(mColorAdapter);
            refreshRadioState();
        }

        /**
         * Position 1 is highlighted when the checked property is custom, and its button then shows
         * that colour; when it is not custom the button is set to white. Other positions are
         * highlighted only when the property is not custom and equals this entry. So a custom
         * colour with the same value as a palette swatch highlights position 1, not the swatch.
         * The text tab also requires hasTextColor.
         */
        public void refreshCheckState(int position) {
            boolean selected = false;
            if (mStickerView.getCurrentTextSticker() != null) {

                TextSticker currentTextSticker = mStickerView.getCurrentTextSticker();
                if (mTextColorBtn.isChecked()) {
                    if (position == 1) {
                        selected=currentTextSticker.isTextCustomColor()&&currentTextSticker.hasTextColor();
                        if (!selected){
                            colorButton.setColor(Color.WHITE,false);
                        }
                        else colorButton.setColor(currentTextSticker.getTextColor().getColor0(), true);
                    } else
                        selected = !currentTextSticker.isTextCustomColor()&&colorEntity.equals(currentTextSticker.getTextColor()) && currentTextSticker.hasTextColor() ;
                } else if (mBgColorBtn.isChecked()) {
                    if (position == 1) {
                        selected=currentTextSticker.isBgCustomColor();
                        if (!selected){
                            colorButton.setColor(Color.WHITE,false);
                        }
                        else
                            colorButton.setColor(currentTextSticker.getBgColor().getColor0(), true);
                    } else
                        selected = !currentTextSticker.isBgCustomColor()&&colorEntity.equals(currentTextSticker.getBgColor());
                } else if (mBorderColorBtn.isChecked()) {
                    if (position == 1) {
                        selected=currentTextSticker.isBorderCustomColor();
                        if (!selected){
                            colorButton.setColor(Color.WHITE,false);
                        }
                        else
                            colorButton.setColor(currentTextSticker.getBorderColor().getColor0(), true);
                    } else
                        selected = !currentTextSticker.isBorderCustomColor()&&colorEntity.equals(currentTextSticker.getBorderColor());
                } else if (mShadowColorBtn.isChecked()) {
                    if (position == 1) {
                        selected=currentTextSticker.isShadowCustomColor();
                        if (!selected){
                            colorButton.setColor(Color.WHITE,false);
                        }
                        else
                            colorButton.setColor(currentTextSticker.getShadowColor().getColor0(), true);
                    } else
                        selected = !currentTextSticker.isShadowCustomColor()&&colorEntity.equals(currentTextSticker.getShadowColor());
                }
            }
            ((FrameLayout) itemView).setForeground(selected ? ColorEntityAdapter.getSelectedDrawable(mColorAdapter) : null);
        }
    }


    /**
     * The StickerView is read through getCurrentTextSticker each time an event fires, so the panel
     * always acts on whichever sticker is current at that moment.
     */
    public TextColorPagerItem(@NonNull AppCompatActivity activity, StickerView stickerView, boolean addOperationStack) {
        super(activity);
        this.mStickerView = stickerView;
        this.addOperationStack = addOperationStack;
        initView();
        initData();
    }

    /**
     * Rebuilds the panel for the checked tab: picks the palette, scrolls to the sticker's colour
     * (position 1 when the colour is custom), shows only the relevant bars, and sets each bar's
     * enabled state and progress. It returns at once, leaving the previous state, when no text
     * sticker is selected.
     */
    private void initData() {

        if (mStickerView.getCurrentTextSticker() == null) {
            return;
        }

        TextSticker currentTextSticker = mStickerView.getCurrentTextSticker();

        int screenWidth = ScreenUtil.getScreenWidth(mActivity);

        // Half the screen width, used as the scroll offset. Example: on a 1080 px wide screen the
        // target swatch's start edge is placed 540 px from the list's start, near the middle.
        int centerOffset = screenWidth / 2;

        if (mTextColorBtn.isChecked()) {

            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);

            mColorAdapter.setEntities(allColorEntities);

            // When the sticker has no text colour, the list stays where it is.
            if (currentTextSticker.hasTextColor()) {
                if (currentTextSticker.isTextCustomColor()) {
                    layoutManager.scrollToPositionWithOffset(1, centerOffset);
                } else {
                    ColorEntity colorEntity = currentTextSticker.getTextColor();
                    // indexOfEntity gives -1 for a colour that is not in this palette; Math.max
                    // turns that into 0, the first placeholder.
                    layoutManager.scrollToPositionWithOffset(Math.max(mColorAdapter.indexOfEntity(colorEntity), 0),
                            centerOffset);
                }
            }

            layoutAlphaSeekBar.setVisibility(View.VISIBLE);
            layoutRadiusSeekBar.setVisibility(View.GONE);
            layoutBorderSeekBar.setVisibility(View.GONE);
            layoutAngleSeekBar.setVisibility(View.GONE);

            //透明度在颜色非透明时有效
            boolean enabled = !currentTextSticker.getTextColor().equals(new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT))
                    || !currentTextSticker.hasTextColor();
            // Enabled when the colour is not transparent, or when the sticker has no text colour
            // at all. A disabled bar shows the alpha parked when transparent was picked, not the 0
            // actually applied.
            setSeekBarEnable(layoutAlphaSeekBar, enabled);
            mAlphaSeekBar.setProgress(enabled ? currentTextSticker.getTextAlpha() : currentTextSticker.getRememberedTextAlpha());

        } else if (mBgColorBtn.isChecked()) {

            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);

            // Background is the only tab that uses the solids-then-gradients palette.
            mColorAdapter.setEntities(colorGradientEntities);

            if (currentTextSticker.isBgCustomColor()) {
                layoutManager.scrollToPositionWithOffset(1, centerOffset);
            } else {
                ColorEntity colorEntity = currentTextSticker.getBgColor();
                layoutManager.scrollToPositionWithOffset(Math.max(mColorAdapter.indexOfEntity(colorEntity), 0),
                        centerOffset);
            }

            layoutAlphaSeekBar.setVisibility(View.VISIBLE);
            layoutRadiusSeekBar.setVisibility(View.VISIBLE);
            layoutBorderSeekBar.setVisibility(View.GONE);
            layoutAngleSeekBar.setVisibility(View.GONE);

            //透明度在颜色非透明时有效
            boolean enabled = !currentTextSticker.getBgColor().equals(new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));
            setSeekBarEnable(layoutAlphaSeekBar, enabled);
            mAlphaSeekBar.setProgress(enabled ? currentTextSticker.getBgAlpha() : currentTextSticker.getRememberedBgAlpha());
            //圆角在颜色非透明且应用渐变时有效
            enabled = !currentTextSticker.getBgColor().equals(new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT))
                    && (currentTextSticker.getDrawable() instanceof GradientDrawable);
            // Radius needs both a non-transparent colour and a GradientDrawable background;
            // otherwise the disabled bar shows the remembered radius.
            setSeekBarEnable(layoutRadiusSeekBar, enabled);
            mRadiusSeekBar.setProgress(enabled ? currentTextSticker.getBgRadius() : currentTextSticker.getRememberedBgRadius());

        } else if (mBorderColorBtn.isChecked()) {

            btnColor.setVisibility(View.VISIBLE);
            btnGradient.setVisibility(View.VISIBLE);

            mColorAdapter.setEntities(allColorEntities);

            if (currentTextSticker.isBorderCustomColor()) {
                layoutManager.scrollToPositionWithOffset(1, centerOffset);
            } else {
                ColorEntity colorEntity = currentTextSticker.getBorderColor();
                layoutManager.scrollToPositionWithOffset(Math.max(mColorAdapter.indexOfEntity(colorEntity), 0),
                        centerOffset);
            }

            layoutAlphaSeekBar.setVisibility(View.GONE);
            layoutRadiusSeekBar.setVisibility(View.GONE);
            layoutBorderSeekBar.setVisibility(View.VISIBLE);
            layoutAngleSeekBar.setVisibility(View.GONE);

            //边框宽度在颜色非透明时有效
            boolean enabled = !currentTextSticker.getBorderColor().equals(new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));
            setSeekBarEnable(layoutBorderSeekBar, enabled);
            mBorderSeekBar.setProgress(enabled ? currentTextSticker.getBorderWidth() : currentTextSticker.getRememberedBorderWidth());

        } else {

            // Serves the shadow tab, and any state in which none of the first three radios is
            // checked. The jump buttons are hidden because the solid-only palette has no gradient
            // segment.
            btnColor.setVisibility(View.GONE);
            btnGradient.setVisibility(View.GONE);

            mColorAdapter.setEntities(colorEntities);

            if (currentTextSticker.isShadowCustomColor()) {
                layoutManager.scrollToPositionWithOffset(1, centerOffset);
            } else {
                ColorEntity colorEntity = currentTextSticker.getShadowColor();
                layoutManager.scrollToPositionWithOffset(Math.max(mColorAdapter.indexOfEntity(colorEntity), 0),
                        centerOffset);
            }

            layoutAlphaSeekBar.setVisibility(View.VISIBLE);
            layoutRadiusSeekBar.setVisibility(View.GONE);
            layoutBorderSeekBar.setVisibility(View.GONE);
            layoutAngleSeekBar.setVisibility(View.VISIBLE);

            //阴影透明度和角度在颜色非透明时有效
            boolean enabled = !currentTextSticker.getShadowColor().equals(new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));
            // Alpha and angle share one enabled flag, because ColorHolder.onClick parks and
            // restores them together.
            setSeekBarEnable(layoutAlphaSeekBar, enabled);
            mAlphaSeekBar.setProgress(enabled ? currentTextSticker.getShadowAlpha() : currentTextSticker.getRememberedShadowAlpha());
            setSeekBarEnable(layoutAngleSeekBar, enabled);
            mAngleSeekBar.setProgress(enabled ? currentTextSticker.getShadowAngle() : currentTextSticker.getRememberedShadowAngle());

        }

        refreshRadioState();
    }

    /**
     * Must run before initData, which reads the radios, bars, adapter and layoutManager set up
     * here. It ends with loadData from the base class.
     */
    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(Layouts.text_color_pager, null);

        radioCustomGroup = mContentView.findViewById(Ids.radio_group);
        radioCustomGroup.setOnCheckedChangeListener(this);

        //文字，背景，边框，阴影颜色
        mTextColorBtn = mContentView.findViewById(Ids.text_color_btn);
        mBgColorBtn = mContentView.findViewById(Ids.bg_color_btn);
        mBorderColorBtn = mContentView.findViewById(Ids.border_color_btn);
        mShadowColorBtn = mContentView.findViewById(Ids.shadow_color_btn);

        btnColor = mContentView.findViewById(Ids.btn_color);
        btnColor.setOnClickListener(this);

        btnGradient = mContentView.findViewById(Ids.btn_gradient);
        btnGradient.setOnClickListener(this);


        int margin = DensityUtils.dp2px(mActivity, 16);
        mColorRv = mContentView.findViewById(Ids.color_rv);
        mColorRv.setHasFixedSize(true);
        mColorRv.addItemDecoration(new SpaceItemDecoration(0, true, false, margin, margin));

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mColorRv.setLayoutManager(layoutManager);
        mColorAdapter = new ColorEntityAdapter();
        mColorRv.setAdapter(mColorAdapter);


        mColorRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Selects the jump button that matches the visible segment. The boundary is
                // colorEntities.size() items of 40dp each, minus half the screen width. Example:
                // 30 solid entries, 120 px per 40dp, a 1080 px screen → 3600 − 540 = 3060, and a
                // scroll offset beyond 3060 selects btnGradient.
                int scrollPosition = mColorRv.computeHorizontalScrollOffset();

                int screen_width = ScreenUtil.getScreenWidth(mActivity);

                // In right-to-left mode the boundary counts the entries beyond the solid segment
                // (item count minus colorEntities.size()), and the two button roles swap.
                if (RtlUtils.isRtl()) {
                    if (scrollPosition > (mColorAdapter.getItemCount() - colorEntities.size()) * DensityUtils.dp2px(mActivity, 40) - screen_width / 2) {
                        btnColor.setSelected(true);
                        btnGradient.setSelected(false);
                    } else {
                        btnColor.setSelected(false);
                        btnGradient.setSelected(true);
                    }
                } else {
                    if (scrollPosition > colorEntities.size() * DensityUtils.dp2px(mActivity, 40) - screen_width / 2) {
                        btnColor.setSelected(false);
                        btnGradient.setSelected(true);
                    } else {
                        btnColor.setSelected(true);
                        btnGradient.setSelected(false);
                    }
                }

            }

        });


        layoutAlphaSeekBar = mContentView.findViewById(Ids.layout_alpha_seekbar);
        mAlphaSeekBar = mContentView.findViewById(Ids.alpha_seekbar);
        mTvAlphaSize=mContentView.findViewById(Ids.tv_alpha_size);

        // Each label gets a colour state list, and setSeekBarEnable toggles the label with its
        // bar, so the label's enabled state picks its colour.
        mTvAlphaSize.setTextColor(ColorStateUtils.create(Color.WHITE,Color.GRAY));

        mAlphaSeekBar.setOnSeekBarChangeListener(this);


        layoutRadiusSeekBar = mContentView.findViewById(Ids.layout_radius_seekbar);
        mRadiusSeekBar = mContentView.findViewById(Ids.radius_seekbar);
        mTvRadiusSize=mContentView.findViewById(Ids.tv_radius_size);
        mTvRadiusSize.setTextColor(ColorStateUtils.create(Color.WHITE,Color.GRAY));

        mRadiusSeekBar.setOnSeekBarChangeListener(this);


        layoutBorderSeekBar = mContentView.findViewById(Ids.layout_border_seekbar);
        mBorderSeekBar = mContentView.findViewById(Ids.border_seekbar);

        mTvBorderSize=mContentView.findViewById(Ids.tv_border_size);
        mTvBorderSize.setTextColor(ColorStateUtils.create(Color.WHITE,Color.GRAY));

        mBorderSeekBar.setOnSeekBarChangeListener(this);


        layoutAngleSeekBar = mContentView.findViewById(Ids.layout_angle_seekbar);
        mAngleSeekBar = mContentView.findViewById(Ids.angle_seekbar);
        mTvAngleSize=mContentView.findViewById(Ids.tv_angle_size);
        mTvAngleSize.setTextColor(ColorStateUtils.create(Color.WHITE,Color.GRAY));

        mAngleSeekBar.setOnSeekBarChangeListener(this);


        loadData();
    }

    /**
     * Only user drags (fromUser) change the sticker; setProgress calls from initData just update the
     * label. Background and shadow each pair the alpha bar with a second bar, told apart by
     * identity.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextSticker mCurrentTextSticker = mStickerView.getCurrentTextSticker();

        if (fromUser && mCurrentTextSticker != null) {
            if (mTextColorBtn.isChecked()) {
                mCurrentTextSticker.setTextAlpha(progress);
            } else if (mBgColorBtn.isChecked()) {
                if (seekBar == mAlphaSeekBar) {
                    mCurrentTextSticker.setBgAlpha(progress);
                } else {
                    mCurrentTextSticker.setBgRadius(progress);
                }
            } else if (mBorderColorBtn.isChecked()) {
                mCurrentTextSticker.setBorderWidth(progress);
            } else if (mShadowColorBtn.isChecked()) {
                if (seekBar == mAlphaSeekBar) {
                    mCurrentTextSticker.setShadowAlpha(progress);
                } else {
                    mCurrentTextSticker.setShadowAngle(progress);
                }
            }
            mCurrentTextSticker.apply();
            mStickerView.invalidate();
        }

        // The label is chosen by the same tab and bar-identity rules as the write above. It is
        // updated even when no sticker is selected or the change did not come from a drag.
        TextView labelTv;
        if (mTextColorBtn.isChecked()) {
            labelTv = mTvAlphaSize;
        } else if (mBgColorBtn.isChecked()) {
            if (seekBar == mAlphaSeekBar) {
                labelTv = mTvAlphaSize;
            } else {
                labelTv = mTvRadiusSize;
            }
        } else if (mBorderColorBtn.isChecked()) {
            labelTv = mTvBorderSize;
        } else if (mShadowColorBtn.isChecked()) {
            if (seekBar == mAlphaSeekBar) {
                labelTv = mTvAlphaSize;
            } else {
                // Angle progress is scaled by 360/100 for display, with integer division: 25 → 90,
                // 33 → 118.
                progress = progress * 360 / 100;
                labelTv = mTvAngleSize;
            }
        } else {
            return;
        }
        labelTv.setText(String.valueOf(progress));
    }

    /**
     * One drag becomes one OperationManager entry: the operation opens at touch down and closes in
     * onStopTrackingTouch, while onProgressChanged applies each value in between.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (addOperationStack) {
            if (mStickerView.getCurrentTextSticker() == null) {
                return;
            }
            operation = new StickerOperation(mStickerView.getCurrentTextSticker());
            operation.start();
        }
    }

    /**
     * Radio markers are refreshed after every drag, whether or not operations are being recorded.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (addOperationStack) {
            if (mStickerView.getCurrentTextSticker() == null) {
                return;
            }
            if (operation != null) {
                operation.finish();
                OperationManager.getInstance().addOperation(operation);
                operation = null;
            }
        }
        refreshRadioState();
    }

    /**
     * Matches by identity against the four layout fields and ignores any other view. Only the bar
     * and its label are toggled, not the layout itself; initData handles visibility separately.
     */
    private void setSeekBarEnable(View seekBarLay, boolean enable) {
        if (seekBarLay == layoutAlphaSeekBar) {
            mAlphaSeekBar.setEnabled(enable);
            mTvAlphaSize.setEnabled(enable);
        } else if (seekBarLay == layoutRadiusSeekBar) {
            mRadiusSeekBar.setEnabled(enable);
            mTvRadiusSize.setEnabled(enable);
        } else if (seekBarLay == layoutBorderSeekBar) {
            mBorderSeekBar.setEnabled(enable);
            mTvBorderSize.setEnabled(enable);
        } else if (seekBarLay == layoutAngleSeekBar) {
            mAngleSeekBar.setEnabled(enable);
            mTvAngleSize.setEnabled(enable);
        }
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        // The ColorManager instance is the whole load result; onDataLoaded ignores the result and
        // calls getInstance again itself.
        return ColorManager.getInstance(mActivity);
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
        // Each list is cleared first, so a repeated load does not stack entries. Inserting at 0
        // and then at 1 puts the two placeholders in front: [red, blue] becomes [T, T, red, blue].
        // ColorHolder depends on these two positions.
        colorEntities.clear();
        colorEntities.addAll(ColorManager.getInstance(mActivity).getColors());
        colorEntities.add(0, new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));
        colorEntities.add(1, new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));

        colorGradientEntities.clear();
        // Solids come before gradients here, so index colorEntities.size() is the first gradient
        // entry; onClick and onScrolled use that size as the segment boundary.
        colorGradientEntities.addAll(ColorManager.getInstance(mActivity).getColors());
        colorGradientEntities.addAll(ColorManager.getInstance(mActivity).getGradientColors());
        colorGradientEntities.add(0, new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));
        colorGradientEntities.add(1, new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));

        allColorEntities.clear();
        allColorEntities.addAll(ColorManager.getInstance(mActivity).getAllColors());
        allColorEntities.add(0, new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));
        allColorEntities.add(1, new ColorEntity(ColorEntity.TYPE_SOLID, Color.TRANSPARENT));



        // Binds the freshly filled lists to the checked tab.
        initData();
    }

    @Override
    public void onCheckedChanged(RadioCustomGroup radioGroup, int id) {

        // A tab switch closes any open picker session before the panel is rebuilt for the new tab.
        onColorPickerEnd();//关闭可能存在的取色互斥操作
        initData();

    }

    @Override
    public void onClick(View v) {
        // Both jump buttons close a picker session. btn_color scrolls to the start of the list,
        // and btn_gradient to index colorEntities.size(), which is the first gradient entry in the
        // background palette.
        onColorPickerEnd();//关闭可能存在的取色互斥操作
        int id = v.getId();
        if (id == Ids.btn_color) {
            layoutManager.scrollToPositionWithOffset(0, 0);

        } else if (id == Ids.btn_gradient) {
            layoutManager.scrollToPositionWithOffset(colorEntities.size(), 0);

        }

    }

    /**
     * Forwards to whichever of the four host activity types is running. Then, when recording, it
     * closes and pushes the operation opened by onColorPickerStart or by a drag. With nothing open
     * it only forwards, because operation is null then.
     */
    public void onColorPickerEnd() {

        if (mActivity instanceof PhotoEditorActivity) {

            ((PhotoEditorActivity) mActivity).onColorPickerEnd();

        } else if (mActivity instanceof CollageActivity) {

            ((CollageActivity) mActivity).onColorPickerEnd();

        } else if (mActivity instanceof FreestyleActivity) {

            ((FreestyleActivity) mActivity).onColorPickerEnd();

        } else if (mActivity instanceof TemplateActivity) {

            ((TemplateActivity) mActivity).onColorPickerEnd();

        }

        if (addOperationStack) {
            if (mStickerView.getCurrentTextSticker() == null) {
                return;
            }
            if (operation != null) {
                operation.finish();
                OperationManager.getInstance().addOperation(operation);
                operation = null;
            }
        }

    }


    public void onColorPickerStart() {


        // The operation is opened in the shared field before the host activity is told, so every
        // colour later applied by setPickerColor falls inside it until onColorPickerEnd closes it.
        operation = new StickerOperation(mStickerView.getCurrentTextSticker());
        operation.start();


        if (mActivity instanceof PhotoEditorActivity) {

            ((PhotoEditorActivity) mActivity).onColorPickerStart();

        } else if (mActivity instanceof CollageActivity) {

            ((CollageActivity) mActivity).onColorPickerStart();

        } else if (mActivity instanceof FreestyleActivity) {

            ((FreestyleActivity) mActivity).onColorPickerStart();

        } else if (mActivity instanceof TemplateActivity) {

            ((TemplateActivity) mActivity).onColorPickerStart();

        }
    }


    /**
     * Applies the picked colour as a solid entry and passes true as the second argument, whereas
     * swatch clicks pass false. It re-enables the bars that a transparent choice may have disabled
     * and copies their values back; it records no operation itself. Example: after transparent
     * text (alpha 0, bar still at 70), a picked colour sets alpha back to 70.
     */
    public void setPickerColor(int color) {//在该处赋选择颜色

        if (mStickerView.getCurrentTextSticker() != null) {


            TextSticker currentTextSticker = mStickerView.getCurrentTextSticker();

            if (mTextColorBtn.isChecked()) {
                setSeekBarEnable(layoutAlphaSeekBar, true);
                currentTextSticker.setTextAlpha(mAlphaSeekBar.getProgress());
                currentTextSticker = currentTextSticker.setTextColor(new ColorEntity(ColorEntity.TYPE_SOLID, color), true);
                currentTextSticker.apply();


            } else if (mBgColorBtn.isChecked()) {
                setSeekBarEnable(layoutAlphaSeekBar, true);
                currentTextSticker.setBgAlpha(mAlphaSeekBar.getProgress());

                if (currentTextSticker.getDrawable() instanceof GradientDrawable) {
                    setSeekBarEnable(layoutRadiusSeekBar, true);
                    currentTextSticker.setBgRadius(mRadiusSeekBar.getProgress());
                }

                currentTextSticker = currentTextSticker.setBgColor(new ColorEntity(ColorEntity.TYPE_SOLID, color), true);

            } else if (mBorderColorBtn.isChecked()) {
                setSeekBarEnable(layoutBorderSeekBar, true);

                currentTextSticker.setBorderWidth(mBorderSeekBar.getProgress());

                currentTextSticker = currentTextSticker.setBorderColor(new ColorEntity(ColorEntity.TYPE_SOLID, color), true);

            } else if (mShadowColorBtn.isChecked()) {
                setSeekBarEnable(layoutAlphaSeekBar, true);
                currentTextSticker.setShadowAlpha(mAlphaSeekBar.getProgress());

                setSeekBarEnable(layoutAngleSeekBar, true);
                currentTextSticker.setShadowAngle(mAngleSeekBar.getProgress());

                currentTextSticker = currentTextSticker.setShadowColor(new ColorEntity(ColorEntity.TYPE_SOLID, color), true);

            }

            mStickerView.invalidate();


            ColorEntityAdapter.refreshAllChecks(mColorAdapter);
            refreshRadioState();
        }
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public void refreshData() {
        // The same rebuild as a tab switch, but without closing a picker session.
        initData();
    }
}
