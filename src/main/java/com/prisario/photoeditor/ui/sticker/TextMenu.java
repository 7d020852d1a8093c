/*
 * Provides the editing menu for the text sticker selected on a shared StickerView, with five pages
 * (font, color, config, effect, bubble) in a pager that cannot be swiped, one page per button. A
 * button press ends any active colour pick, asks the host activity to show the full text menu,
 * switches to that page and highlights its button through setSelectedView. The order in which
 * pagerItems is filled must match the page indices 0 to 4 used in the click listener and
 * showFontPage. The showHalf and animated flags are the values returned from isShowHalf and
 * isAnimation, and showHalf also sets the host's centre gravity in show. Host actions are
 * forwarded only to the four known editor activity types.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.SectionPagerAdapter;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.sticker.pager.EffectPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextBubblePagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextColorPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextConfigPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextFontPagerItem;
import com.lb.library.DensityUtils;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class TextMenu extends BaseMenu {
    public StickerView stickerView;
    public NoScrollViewPager viewPager;
    public List pagerItems;

    public boolean showHalf = false;
    public boolean animated = true;

    public TextColorPagerItem colorPager;
    public TextConfigPagerItem configPager;
    public TextFontPagerItem fontPager;
    public TextBubblePagerItem bubblePager;
    public EffectPagerItem effectPager;

    public ImageView fontButton;
    public ImageView colorButton;
    public ImageView configButton;
    public View selectedView;
    public ImageView effectButton;
    public ImageView bubbleButton;

    /**
     * stickerView is stored before initView because every pager item is built with it.
     */
    public TextMenu(AppCompatActivity baseActivity, StickerView stickerView) {
        super(baseActivity);
        this.stickerView = stickerView;
        initView();
    }

    @Override
    public int getContainerViewId() {
        return ResourceIds.menu_container;
    }

    @Override
    public int getHalfHeight() {
        // Half height is a 48dp strip, against the 300dp full menu height.
        return DensityUtils.dp2px(mActivity, 48);
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 300);
    }

    @Override
    public int getLayoutId() {
        return IdTableFirst.layout_text_menu;
    }

    @Override
    public void hide() {
        if (mActivity instanceof PhotoEditorActivity)
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(true);
        else if (mActivity instanceof CollageActivity)
            ((CollageActivity) mActivity).setCenterViewGravity(true);
        else if (mActivity instanceof FreestyleActivity)
            ((FreestyleActivity) mActivity).setCenterViewGravity(true);
        else if (mActivity instanceof TemplateActivity)
            ((TemplateActivity) mActivity).setCenterViewGravity(true);
        // Clearing the highlight means no tab button looks selected when the menu opens again, and
        // ending the colour pick stops a pick that outlives the menu.
        setSelectedView(null);
        colorPager.onColorPickerEnd();
    }

    public void initView() {
        view.findViewById(ResourceIds.btn_edit).setOnClickListener(clickListener);
        view.findViewById(ResourceIds.btn_close).setOnClickListener(clickListener);
        fontButton = view.findViewById(ResourceIds.btn_font);
        colorButton = view.findViewById(ResourceIds.btn_color);
        configButton = view.findViewById(ResourceIds.btn_config);
        effectButton = view.findViewById(ResourceIds.btn_effect);
        bubbleButton = view.findViewById(ResourceIds.btn_bubble);
        fontButton.setOnClickListener(clickListener);
        colorButton.setOnClickListener(clickListener);
        configButton.setOnClickListener(clickListener);
        effectButton.setOnClickListener(clickListener);
        bubbleButton.setOnClickListener(clickListener);
        viewPager = view.findViewById(ResourceIds.text_pager);
        // Pages change only through the buttons, which keeps the highlighted button in step with
        // the visible page.
        viewPager.setScrollable(false);
        pagerItems = new ArrayList();
        fontPager = new TextFontPagerItem(mActivity, stickerView, true);
        colorPager = new TextColorPagerItem(mActivity, stickerView, true);
        configPager = new TextConfigPagerItem(mActivity, this, stickerView, true);
        effectPager = new EffectPagerItem(mActivity, stickerView, true);
        bubblePager = new TextBubblePagerItem(mActivity, this, stickerView, true);
        // Index order here is font 0, color 1, config 2, effect 3, bubble 4, as used in the click
        // listener.
        pagerItems.add(fontPager);
        pagerItems.add(colorPager);
        pagerItems.add(configPager);
        pagerItems.add(effectPager);
        pagerItems.add(bubblePager);
        SectionPagerAdapter adapter = new SectionPagerAdapter(mActivity, pagerItems);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean isAnimation() {
        return animated;
    }

    @Override
    public boolean isShowHalf() {
        return showHalf;
    }

    /**
     * Refreshes all five pages.
     */
    public void refreshData() {
        fontPager.refreshData();
        colorPager.refreshData();
        configPager.refreshData();
        effectPager.refreshData();
        bubblePager.refreshData();
    }

    public void refreshEffectPager() {
        effectPager.refreshData();
    }

    public void setPickerColor(int color) {
        colorPager.setPickerColor(color);
    }

    @Override
    public void show() {
        // A half-shown menu keeps the centred layout, while a full menu turns it off, as hide
        // turns it back on.
        if (mActivity instanceof PhotoEditorActivity)
            ((PhotoEditorActivity) mActivity).setCenterViewGravity(showHalf);
        else if (mActivity instanceof CollageActivity)
            ((CollageActivity) mActivity).setCenterViewGravity(showHalf);
        else if (mActivity instanceof FreestyleActivity)
            ((FreestyleActivity) mActivity).setCenterViewGravity(showHalf);
        else if (mActivity instanceof TemplateActivity)
            ((TemplateActivity) mActivity).setCenterViewGravity(showHalf);
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs before every button action, so switching pages or closing never leaves a colour
            // pick active.
            colorPager.onColorPickerEnd();
            int id = v.getId();
            if (id == ResourceIds.btn_edit) {
                if (mActivity instanceof PhotoEditorActivity)
                    ((PhotoEditorActivity) mActivity).showEditLayout();
                else if (mActivity instanceof CollageActivity)
                    ((CollageActivity) mActivity).showEditLayout();
                else if (mActivity instanceof FreestyleActivity)
                    ((FreestyleActivity) mActivity).showEditLayout();
                else if (mActivity instanceof TemplateActivity)
                    ((TemplateActivity) mActivity).showEditLayout();
            } else if (id == ResourceIds.btn_close) {
                // Closing drops the current sticker selection and redraws the view without it,
                // then hides the menu without animation.
                stickerView.setCurrentSticker(null);
                stickerView.invalidate();
                setTextMenuVisible(false, false);
            } else if (id == ResourceIds.btn_font || id == ResourceIds.btn_color || id == ResourceIds.btn_config || id == ResourceIds.btn_effect || id == ResourceIds.btn_bubble) {
                // Any tab button first makes sure the full menu is showing.
                setTextMenuVisible(true, false);
                if (id == ResourceIds.btn_font) {
                    viewPager.setCurrentItem(0, false);
                    setSelectedView(fontButton);
                } else if (id == ResourceIds.btn_color) {
                    viewPager.setCurrentItem(1, false);
                    setSelectedView(colorButton);
                } else if (id == ResourceIds.btn_config) {
                    viewPager.setCurrentItem(2, false);
                    setSelectedView(configButton);
                } else if (id == ResourceIds.btn_effect) {
                    viewPager.setCurrentItem(3, false);
                    setSelectedView(effectButton);
                    // Only the effect page is refreshed each time it is opened.
                    refreshEffectPager();
                } else if (id == ResourceIds.btn_bubble) {
                    viewPager.setCurrentItem(4, false);
                    setSelectedView(bubbleButton);
                }
            }
        }
    };

    /**
     * Visibility is owned by the host activity; for any other activity type this does nothing.
     */
    public void setTextMenuVisible(boolean isVisible, boolean animation) {
        if (mActivity instanceof PhotoEditorActivity)
            ((PhotoEditorActivity) mActivity).showTextMenu(isVisible, animation);
        else if (mActivity instanceof CollageActivity)
            ((CollageActivity) mActivity).showTextMenu(isVisible, animation);
        else if (mActivity instanceof FreestyleActivity)
            ((FreestyleActivity) mActivity).showTextMenu(isVisible, animation);
        else if (mActivity instanceof TemplateActivity)
            ((TemplateActivity) mActivity).showTextMenu(isVisible, animation);
    }

    public void showFontPage() {
        setTextMenuVisible(true, false);
        viewPager.setCurrentItem(0, false);
        setSelectedView(fontButton);
    }

    /**
     * Passing null only clears the old highlight and keeps the old reference, and passing the
     * current view deselects it and selects it again.
     */
    public final void setSelectedView(View v) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (v != null) {
            selectedView = v;
            selectedView.setSelected(true);
        }
    }

    /**
     * Font selection is delegated to the font page.
     */
    public void useFontEntity(FontEntity entity) {
        fontPager.useFontEntity(entity);
    }

}
