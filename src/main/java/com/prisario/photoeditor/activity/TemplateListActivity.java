/*
 * Lists the poster templates by type, with one ViewPager2 page per type and a row of type tabs
 * kept in step with the pager. The template data comes from ResourceManager: it is read at start
 * and again on each TemplateUpdateEvent, and a new bean rebuilds the pages and tabs. The number
 * and ratio chips store filter flags here and post TemplateFilterEvent; the pages can read these
 * flags through the getters. A template used in a page or picked in search opens TemplateActivity
 * with these params, and the list stays open.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.collagemaker.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.fragment.pager.TemplatePagerFragment;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.template.TemplateCategoryMenu;
import com.prisario.photoeditor.ui.template.TemplateSearchMenu;

import java.util.List;

import events.TemplateFilterEvent;
import events.TemplateUseEvent;
import event.TemplateSelectedEvent;
import event.TemplateUpdateEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import resource.ResourceManager;
import template.TemplateBeanHelper;
import helper.LabelHelper;

/**
 * The poster templates: a page per template type (its templates filtered by the photo-count and
 * ratio flags held here), type tabs, the category and search menus. A template that is used (or
 * picked in the search) opens the template editor with it.
 */
public class TemplateListActivity extends BaseActivity {
    /**
     * Index 0 is labelled with the "all" string and stores 0; the other chips show and store their
     * own number.
     */
    private static final int[] NUMBERS = {0, 1, 2, 3};
    /**
     * Chip labels; the ratio flag stores the chip's index, not the string id.
     */
    private static final int[] RATIOS = {R.string.template_all, R.string.template_ratio_square,
            R.string.template_ratio_portrait, R.string.template_ratio_landscape};

    /** The type tabs: tab i at position 2i, a separator after each. */
    public LinearLayoutManager layoutManager;
    private RecyclerView tabs;
    private ViewPager2 pager;
    private TextView promotion;
    private MenuManager menuManager;
    private TemplateCategoryMenu categoryMenu;
    private TemplateSearchMenu searchMenu;
    private TemplateBean templateBean;
    private PosterParams params;
    /**
     * Changed only by the chips, which post TemplateFilterEvent after each change.
     */
    private int flagFilterNumber = TemplateBeanHelper.defaultFilterNumber();
    private int flagFilterRatio = TemplateBeanHelper.defaultFilterRatio();

    /** Opens the list; a template used there opens the editor with these params. */
    public static void openActivity(Activity activity, PosterParams params) {
        activity.startActivity(new Intent(activity, TemplateListActivity.class)
                .putExtra(PosterParams.EXTRA_PARAMS, params));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_list;
    }

    @Override
    public boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(PosterParams.EXTRA_PARAMS);
        // Without params an empty PosterParams is used, so a chosen template still has params to
        // open the editor with.
        if (params == null) {
            params = new PosterParams();
        }
        menuManager = new MenuManager(this, null);
        findViewById(R.id.template_list_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.template_list_search).setOnClickListener(v -> {
            if (searchMenu == null) {
                searchMenu = new TemplateSearchMenu(this);
            }
            menuManager.showMenu(searchMenu);
        });
        findViewById(R.id.template_list_category).setOnClickListener(v -> {
            // The category menu stays closed until templates have been loaded.
            if (templateBean == null) {
                return;
            }
            if (categoryMenu == null) {
                categoryMenu = new TemplateCategoryMenu(this);
            }
            menuManager.showMenu(categoryMenu);
        });
        promotion = findViewById(R.id.template_promotion);
        tabs = findViewById(R.id.template_tabs);
        // Tab positions and pages are in a 2 to 1 ratio: scrolling to position 4 shows page 2.
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            public void scrollToPositionWithOffset(int position, int offset) {
                super.scrollToPositionWithOffset(position, offset);
                // A category chip scrolls to its type's tab: that type's page is shown.
                pager.setCurrentItem(position / 2);
            }
        };
        tabs.setLayoutManager(layoutManager);
        tabs.setAdapter(new TabAdapter());
        pager = findViewById(R.id.template_pager);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Rebinds the tabs so the selected mark moves, and scrolls to the page's tab at
                // twice its index.
                tabs.getAdapter().notifyDataSetChanged();
                tabs.smoothScrollToPosition(position * 2);
                TemplateBean.Type type = templateBean.getTypes().get(position);
                // Pages exist only after onTemplateUpdate has set templateBean, so it is not null
                // here.
                promotion.setText(LabelHelper.getLabel(type.getType()) + "\n" + type.getPromotion());
            }
        });
        addFilterChips(findViewById(R.id.template_number_filter), NUMBERS.length, true);
        addFilterChips(findViewById(R.id.template_ratio_filter), RATIOS.length, false);
        // Uses a bean that is already loaded; if there is none, loadTemplates is asked for one,
        // which arrives later through onTemplateUpdate.
        onTemplateUpdate(null);
        if (templateBean == null) {
            ResourceManager.loadTemplates();
        }
    }

    private void addFilterChips(final ViewGroup row, int count, final boolean number) {
        for (int i = 0; i < count; i++) {
            TextView chip = (TextView) LayoutInflater.from(this).inflate(R.layout.item_template_chip, row, false);
            chip.setText(number ? (i == 0 ? getString(R.string.template_all) : String.valueOf(NUMBERS[i])) : getString(RATIOS[i]));
            // The first chip of each row starts selected.
            chip.setSelected(i == 0);
            final int value = number ? NUMBERS[i] : i;
            chip.setOnClickListener(v -> {
                for (int j = 1; j < row.getChildCount(); j++) {
                    row.getChildAt(j).setSelected(row.getChildAt(j) == v);
                }
                if (number) {
                    flagFilterNumber = value;
                } else {
                    flagFilterRatio = value;
                }
                // Listeners of this event filter again using the flags just stored.
                EventBus.getDefault().post(new TemplateFilterEvent());
            });
            row.addView(chip);
        }
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        TemplateBean bean = ResourceManager.getTemplateBean();
        // Null while loading, and the same bean again means no change, so the adapter is not
        // rebuilt.
        if (bean == null || bean == templateBean) {
            return;
        }
        templateBean = bean;
        final List<TemplateBean.Type> types = bean.getTypes();
        // A fresh adapter for the new bean; each page's fragment is made from its type.
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return TemplatePagerFragment.create(types.get(position).getType());
            }

            @Override
            public int getItemCount() {
                return types.size();
            }
        });
        // The tab count depends on the bean, so the tabs are redrawn.
        tabs.getAdapter().notifyDataSetChanged();
    }

    @Subscribe
    public void onTemplateUse(TemplateUseEvent event) {
        useTemplate(event.getTemplate());
    }

    @Subscribe
    public void onTemplateSelected(TemplateSelectedEvent event) {
        useTemplate(event.getTemplate());
    }

    private void useTemplate(TemplateBean.Template template) {
        // A finishing list does not open the editor.
        if (!isFinishing()) {
            // setTemplate's return value is passed on, so the same params carry the chosen
            // template; the list stays behind the editor.
            TemplateActivity.openActivity(this, -1, 0, params.setTemplate(template));
        }
    }

    public TemplateBean getTemplateBean() {
        return templateBean;
    }

    public int getFlagFilterNumber() {
        return flagFilterNumber;
    }

    public int getFlagFilterRatio() {
        return flagFilterRatio;
    }

    @Override
    public void onBackPressed() {
        // An open menu takes the back press before the screen closes.
        if (!menuManager.handleBack()) {
            super.onBackPressed();
        }
    }

    /** Type tabs with a separator after each; a tab shows its type's page. */
    private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_template_chip, parent, false);
            // View type 1 is the separator: a middle dot with no background.
            if (viewType == 1) {
                view.setText("\u00B7");
                view.setBackground(null);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Odd positions are separators and have nothing to bind.
            if (position % 2 == 1) {
                return;
            }
            // Position 6 is the tab for page 3.
            final int page = position / 2;
            TextView tab = (TextView) holder.itemView;
            tab.setText(LabelHelper.getLabel(templateBean.getTypes().get(page).getType()));
            tab.setSelected(pager.getCurrentItem() == page);
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
        }

        @Override
        public int getItemViewType(int position) {
            return position % 2;
        }

        @Override
        public int getItemCount() {
            // Two items per type, so 5 types make 10 items.
            return templateBean == null ? 0 : templateBean.getTypes().size() * 2;
        }
    }
}
