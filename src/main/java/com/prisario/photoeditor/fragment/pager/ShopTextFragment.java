/*
 * Shows font groups in the text shop as tabs over a ViewPager2 backed by FontGroupAdapter, with
 * each tab titled by its group's name. onBindView wires tabs to pages and requests fonts from
 * ResourceManager. A response with status 1 passes its list to onFontsGroupReady, which may move
 * the group matching the device language to position 1 before giving the list to the adapter.
 * onDestroyView releases ResourceManager before the view is torn down.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.adapter.FontGroupAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.lb.library.LogUtil;
import com.lb.library.DensityUtils;
import com.lb.library.CollectionUtil;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.CustomTabMediator;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

import resource.ResourceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShopTextFragment extends BaseFragment {
    public final static String TAG = "ShopTextFragment";

    private FontGroupAdapter mGroupAdapter;

    /**
     * Builds a new map on each call. The keys are the language codes that onFontsGroupReady
     * derives from the locale, and the values are compared with FontEntityGroup names. A language
     * that is not listed yields null, and no reordering happens.
     */
    private Map<String, String> getLanguageGroupMap() {
        Map<String, String> map = new HashMap<>();
        map.put("ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439");
        map.put("hi", "\u0939\u093f\u0928\u094d\u0926\u0940");
        map.put("ko", "\ud55c\uad6d\uc5b4");
        map.put("fa", "\u0641\u0627\u0631\u0633\u06cc");
        map.put("ar", "\u0644\u063a\u0629 \u0639\u0631\u0628\u064a\u0629");
        map.put("ja", "\u65e5\u672c\u8a9e");
        map.put("fr", "Fran\u00e7ais");
        map.put("es", "Espa\u00f1ol");
        map.put("pt", "Portugu\u00eas");
        map.put("zh", "\u7b80\u4f53\u4e2d\u6587");
        map.put("zh_TW", "\u7e41\u4f53\u4e2d\u6587");
        return map;
    }


    private void onFontsGroupReady(List<FontEntityGroup> list) {
        // Lists of two or fewer groups go to the adapter unchanged. With more, only the
        // local-language group may move, and index 0 always stays in place.
        if (list.size() > 2) {
            String localeName = Locale.getDefault().toString();
            String lan;
            // Taiwan and Hong Kong locales share the zh_TW key. Any other locale uses its first
            // two characters, so zh_CN gives zh and fr_FR gives fr.
            if (localeName.startsWith("zh_TW") || localeName.startsWith("zh_HK")) {
                lan = "zh_TW";
            } else {
                lan = localeName.substring(0, 2);
            }
            if (LogUtil.DEBUG) {
                Log.e(TAG, "onFontsGroupReady locale:" + localeName + " language:" + lan);
            }

            String groupName = getLanguageGroupMap().get(lan);
            if (groupName != null) {
                int index = CollectionUtil.findIndex(list, t -> groupName.equals(t.getName()));
                // Index -1 means no group has that name, and 1 means it is already in place.
                // Otherwise, for example at index 4, the group is removed and reinserted at 1, so
                // the former groups 1 to 3 shift to 2 to 4. The response's own list is modified in
                // place.
                if (index != -1 && index != 1) {
                    FontEntityGroup remove = list.remove(index);
                    list.add(1, remove);
                }
            }
        }
        mGroupAdapter.setGroups(list);
    }

    @Override
    public int getViewLayoutId() {
        return IdTableFirst.fragment_shop_text;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        CustomTabLayout tabLayout = view.findViewById(ResourceIds.tab_layout);
        int gap = DensityUtils.dp2px(mActivity, 8.0F);
        tabLayout.setTabSpace(gap, gap, gap);

        ViewPager2 viewPager = view.findViewById(ResourceIds.view_pager);
        viewPager.setAdapter(mGroupAdapter = new FontGroupAdapter(mActivity));
        new CustomTabMediator(tabLayout, viewPager, new CustomTabMediator.TabViewProvider() {
            @Override
            public int getTabLayoutId() {
                return IdTableFirst.item_shop_tab;
            }

            @Override
            public void bindTab(View view, int position) {
                TextView tvTitle = view.findViewById(ResourceIds.tab_title);
                // Titles come from the adapter's group at the same position, so tabs and pages
                // share one ordering.
                tvTitle.setText(mGroupAdapter.getGroup(position).getName());
            }
        }).attach();
        // The data is cast to a list of FontEntityGroup. Any other status leaves the adapter as it
        // was.
        ResourceManager.requestFonts(false, response -> {
            // status 1: the font groups were loaded
            if (response.getStatus() == 1) {
                onFontsGroupReady((List<FontEntityGroup>) response.getData());
            }
        });
    }

    @Override
    public void onDestroyView() {
        ResourceManager.release();
        super.onDestroyView();
    }
}
