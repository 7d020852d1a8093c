/*
 * Runs the template search panel. Text typed into searchInput is matched against template type
 * labels, and the matching templates fill a two-column result grid. An empty query instead shows
 * saved history chips, up to ten type chips and a grid of recommended templates. The TextWatcher
 * is the single entry into searching, so chip taps and the clear button act only by changing the
 * input text. History is kept in AppSettings as JSON: show reloads it into searchHistory and
 * rebuilds its chips, while saveSearchHistory writes it back, which happens on clear and on hide.
 * updateVisibility picks which of the three states is shown after every change.
 */
package com.prisario.photoeditor.ui.template;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;

import compat.ResourceCompat;
import resource.ResourceManager;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.adapter.TemplateSelection;
import com.prisario.photoeditor.adapter.TemplateVerticalAdapter;
import com.prisario.photoeditor.entity.SearchHistory;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DensityUtils;
import com.lb.library.KeyboardUtil;

import event.TemplateSelectedEvent;

import util.JsonUtils;

import decoration.SingleSpaceDecoration;

import template.TemplateBeanHelper;

import org.greenrobot.eventbus.EventBus;

import helper.AppSettings;
import helper.LabelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索面板
 */
public class TemplateSearchMenu extends BaseMenu {

    public TemplateListActivity templateActivity;
    public EditText searchInput;
    public ImageView clearButton;
    
    public View hotTitle;
    public FlexboxLayout typeFlexbox;
    public View emptyView;
    public RecyclerView recommendRecycler;
    public TemplateVerticalAdapter recommendAdapter;
    public RecyclerView searchResultRecycler;
    public TemplateVerticalAdapter searchResultAdapter;
    public NestedScrollView contentScroll;
    public LinearLayout historyContainer;
    public FlexboxLayout historyFlexbox;
    public View noResultView;
    
    /**
     * In-memory copy of the saved history, newest first and capped at seven entries by
     * saveSearchHistory. show replaces it wholesale from AppSettings.
     */
    public final List<SearchHistory> searchHistory = new ArrayList<>();
    /**
     * Latest text of the input, set only by the TextWatcher. Null or empty means there is no
     * query.
     */
    public String keyword;

    @Override
    public int getLayoutId() {
        return Layouts.activity_template_search;
    }

    @Override
    public int getContainerViewId() {
        return Ids.fl_template_search_container;
    }

    @Override
    public int containerBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * clickListener is a field initializer, which Java runs after super returns and before the
     * rest of this body, so it is already set when initView attaches it.
     */
    public TemplateSearchMenu(TemplateListActivity activity) {
        super(activity);
        this.templateActivity = activity;
        initView();
    }

    public final View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == Ids.search_back) {
            templateActivity.onBackPressed();
        } else if (id == Ids.search_clear) {
            // The text is saved as history before it is cleared. The setText then fires the
            // watcher, which empties keyword and the results.
            saveSearchHistory();
            searchInput.setText("");
        } else if (id == Ids.clear_search_history) {
            // Clearing writes an empty string, so show finds nothing to parse and leaves the
            // history list and its chips empty.
            AppSettings.getInstance().setSearchHistory("");
            show();
        } else {
            // Chips carry their data in the view tag: a SearchHistory for history chips and a
            // TemplateBean.Type for type chips.
            Object tag = v.getTag();
            if (tag instanceof SearchHistory) {
                SearchHistory history = (SearchHistory) tag;
                // Setting the text triggers the watcher and therefore the search. Moving the
                // cursor to the end lets the user keep typing after the word.
                searchInput.setText(history.getKeyword());
                searchInput.setSelection(searchInput.getText().length());
            } else if (tag instanceof TemplateBean.Type) {
                TemplateBean.Type type = (TemplateBean.Type) tag;
                searchInput.setText(LabelHelper.getLabel(type.getType()));
                searchInput.setSelection(searchInput.getText().length());
            }
        }

    };

    public void initView() {
        view.findViewById(Ids.search_back).setOnClickListener(clickListener);
        clearButton = view.findViewById(Ids.search_clear);
        clearButton.setOnClickListener(clickListener);
        view.findViewById(Ids.clear_search_history).setOnClickListener(clickListener);
        searchInput = view.findViewById(Ids.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including a programmatic setText, runs a full search and toggles the
                // clear button.
                boolean empty = s.length() == 0;
                keyword = s.toString();
                clearButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                searchTemplates();
            }
        });
        
        contentScroll = view.findViewById(Ids.content_scroll);
        historyContainer = view.findViewById(Ids.history_container);
        historyFlexbox = view.findViewById(Ids.search_history_container);
        hotTitle = view.findViewById(Ids.title_hot_search);
        typeFlexbox = view.findViewById(Ids.type_container);
        emptyView = view.findViewById(Ids.title_empty);
        noResultView = view.findViewById(Ids.no_search_result);
        
        recommendRecycler = view.findViewById(Ids.template_recyclew_view);
        // 8 dp of spacing, shared by both grids; at density 2 it is 16 px.
        int space = DensityUtils.dp2px(templateActivity, 8);
        recommendRecycler.addItemDecoration(new SingleSpaceDecoration(space));
        recommendRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Both adapters post a TemplateSelectedEvent on the EventBus for a tapped template and
        // return null from getTemplate.
        recommendAdapter = new TemplateVerticalAdapter(templateActivity, new TemplateSelection() {
            @Override
            public void setTemplate(TemplateBean.Template template) {
                EventBus.getDefault().post(new TemplateSelectedEvent(template));
            }

            @Override
            public TemplateBean.Template getTemplate() {
                return null;
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);

        searchResultRecycler = view.findViewById(Ids.search_recycler_view);
        searchResultRecycler.addItemDecoration(new SingleSpaceDecoration(space));
        searchResultRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        searchResultAdapter = new TemplateVerticalAdapter(templateActivity, new TemplateSelection() {
            @Override
            public void setTemplate(TemplateBean.Template template) {
                EventBus.getDefault().post(new TemplateSelectedEvent(template));
            }

            @Override
            public TemplateBean.Template getTemplate() {
                return null;
            }
        });
        searchResultRecycler.setAdapter(searchResultAdapter);
        
        // Recommendations and type chips are built once, at construction; show does not rebuild
        // them.
        loadRecommendations();
    }

    @Override
    public void show() {
        // History is rebuilt from the persisted JSON on each call, so the list mirrors what
        // AppSettings holds.
        searchHistory.clear();
        String content = AppSettings.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(content)) {
            List<SearchHistory> searchHistories = JsonUtils.fromJsonList(content, SearchHistory.class);
            searchHistory.addAll(searchHistories);
        }
        
        historyFlexbox.removeAllViews();
        for (SearchHistory history : searchHistory) {
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // 8 dp margins on every side, with 16 dp horizontal and 4 dp vertical padding; at
            // density 2 that is 16, 32 and 8 px.
            int space = DensityUtils.dp2px(templateActivity, 8);
            lp.leftMargin = space;
            lp.rightMargin = space;
            lp.topMargin = space;
            lp.bottomMargin = space;
            
            TextView textView = new TextView(templateActivity);
            textView.setText(history.getKeyword());
            textView.setTextSize(14);
            textView.setTextColor(ResourceCompat.getColor(templateActivity, Colors.color_917574));
            textView.setBackgroundResource(Drawables.background_rounded_corner1);
            int paddingHorizontal = DensityUtils.dp2px(templateActivity, 16);
            int paddingVertical = DensityUtils.dp2px(templateActivity, 4);
            textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            textView.setLayoutParams(lp);
            
            historyFlexbox.addView(textView);
            textView.setTag(history);
            textView.setOnClickListener(clickListener);
        }

        updateVisibility();
    }

    @Override
    public void hide() {
        // Hiding records the current query as history before the keyboard is dismissed.
        saveSearchHistory();
        KeyboardUtil.hideKeyboard(searchInput, templateActivity);
    }

    public void loadRecommendations() {
        TemplateBean templateBean = ResourceManager.getTemplateBean();
        // Without template data only the type chips are cleared; the recommend grid and the search
        // results are left untouched.
        if (templateBean == null) {
            typeFlexbox.removeAllViews();
            return;
        }
        
        typeFlexbox.removeAllViews();
        for (TemplateBean.Type type : templateBean.getTypes()) {
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            int space = DensityUtils.dp2px(templateActivity, 8);
            lp.leftMargin = space;
            lp.rightMargin = space;
            lp.topMargin = space;
            lp.bottomMargin = space;
            
            TextView textView = new TextView(templateActivity);
            textView.setText(LabelHelper.getLabel(type.getType()));
            textView.setTextSize(14);
            textView.setTextColor(ResourceCompat.getColor(templateActivity, Colors.color_917574));
            textView.setBackgroundResource(Drawables.background_rounded_corner1);
            int paddingHorizontal = DensityUtils.dp2px(templateActivity, 16);
            int paddingVertical = DensityUtils.dp2px(templateActivity, 4);
            textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            textView.setLayoutParams(lp);
            
            typeFlexbox.addView(textView);

            textView.setTag(type);
            textView.setOnClickListener(clickListener);
            
            // The count is checked after adding, so the loop stops with exactly ten chips whenever
            // there are ten or more types.
            if (typeFlexbox.getChildCount() >= 10) {
                break;
            }
        }
        
        // Takes the first two templates of each of the first seven types, so at most 14. For
        // example, nine types with three templates each yield 14, and a type with only one
        // template adds one.
        List<TemplateBean.Template> templates = new ArrayList<>();
        for (int i = 0; i < templateBean.getTypes().size() && i < 7; i++) {
            List<TemplateBean.Template> typeTemplates = TemplateBeanHelper.getTemplates(templateBean, templateBean.getTypes().get(i).getType());
            for (int j = 0; j < typeTemplates.size() && j < 2; j++) {
                templates.add(typeTemplates.get(j));
            }
        }
        recommendAdapter.setTemplates(templates);

        // Re-runs the search so that the result grid and the visibility match the current keyword
        // once the data is in.
        searchTemplates();
    }

    public final void searchTemplates() {
        TemplateBean templateBean = ResourceManager.getTemplateBean();
        List<TemplateBean.Template> templates = null;
        // An empty keyword or missing data leaves templates null, which is passed to the adapter
        // as is; updateVisibility then relies on getItemCount.
        if (!TextUtils.isEmpty(keyword) && templateBean != null) {
            templates = new ArrayList<>();
            List<TemplateBean.Type> types = templateBean.getTypes();
            for (TemplateBean.Type type : types) {
                String label = LabelHelper.getLabel(type.getType());
                // The match is a case-insensitive substring test on the type's label, not on
                // template names: the keyword "fl" matches a label "Flower". Every template of a
                // matching type is added, in the order of the types.
                if (!label.toUpperCase().contains(keyword.toUpperCase())) {
                    continue;
                }
                List<TemplateBean.Template> typeTemplates = TemplateBeanHelper.getTemplates(templateBean, type.getType());
                if (!typeTemplates.isEmpty()) {
                    templates.addAll(typeTemplates);
                }
            }
        }
        
        searchResultAdapter.setTemplates(templates);
        updateVisibility();
    }

    public final void saveSearchHistory() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SearchHistory searchHistory = new SearchHistory(keyword);
        // indexOf compares entries with SearchHistory.equals. An existing equal entry is removed,
        // so a repeated keyword moves to the front instead of appearing twice.
        int index = this.searchHistory.indexOf(searchHistory);
        if (index >= 0) {
            this.searchHistory.remove(index);
        }
        this.searchHistory.add(0, searchHistory);
        // Only one entry is added per call, so at most one can overflow. With seven saved and a
        // new keyword, the list reaches eight and the eighth entry, the oldest, is dropped.
        if (this.searchHistory.size() > 7) {
            SearchHistory removeHistory = this.searchHistory.get(7);
            this.searchHistory.remove(removeHistory);
        }
        // The list is written back as JSON, then show reloads it and rebuilds the history chips.
        AppSettings.getInstance().setSearchHistory(JsonUtils.toJson(this.searchHistory));
        
        show();
    }
    
    public final void updateVisibility() {
        // The result grid replaces the scroll content only when a keyword is set and the adapter
        // has items.
        if (!TextUtils.isEmpty(keyword) && searchResultAdapter.getItemCount() > 0) {
            contentScroll.setVisibility(View.GONE);
            searchResultRecycler.setVisibility(View.VISIBLE);
        } else {
            // A keyword without hits hides the history and type sections and shows the no-result
            // view instead.
            if (!TextUtils.isEmpty(keyword)) {
                contentScroll.setVisibility(View.VISIBLE);
                historyContainer.setVisibility(View.GONE);
                historyFlexbox.setVisibility(View.GONE);
                hotTitle.setVisibility(View.GONE);
                typeFlexbox.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
            } else {
                // With no keyword, the history title and chips appear only when at least one entry
                // exists.
                contentScroll.setVisibility(View.VISIBLE);
                historyContainer.setVisibility(searchHistory.isEmpty() ? View.GONE : View.VISIBLE);
                historyFlexbox.setVisibility(searchHistory.isEmpty() ? View.GONE : View.VISIBLE);
                hotTitle.setVisibility(View.VISIBLE);
                typeFlexbox.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
            }
            searchResultRecycler.setVisibility(View.GONE);
        }
    }
}
