/*
 * Builds the home screen as a TabLayout over a ViewPager of four NewsFragment pages, with tab
 * titles from the home_subtitle array. onCreateView binds views, then initView sets up the title
 * bar and tabs, and initData creates the pages and adapter. Selected tab text is enlarged and
 * unselected text shrunk by reaching into the TabLayout's child views. getInstance returns one
 * shared object, which onDestroy clears so the next call creates a fresh fragment.
 */
package com.dorlevel.branchlinkage.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseFragment;
import com.dorlevel.branchlinkage.base.BasePagerAdapter;
import com.dorlevel.branchlinkage.main.BranchApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：HomeFragment
 */
public class HomeFragment extends BaseFragment {
    private static HomeFragment instance = null;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private BasePagerAdapter adapter;
    //获取标题 顶部选项
    private String[] categoryName = BranchApplication.getInstance().getResources().getStringArray(R.array.home_subtitle);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    /**
     * 单例获取fragment  不需要时  应该销毁
     */
    public static HomeFragment getInstance() {
        // Returns the same object on each call until onDestroy clears it.
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        if (instance != null) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView(View parentView) {
        // INVISIBLE rather than GONE keeps the back button's space in the title bar.
        parentView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.zbld);
        //设置可以滑动
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // Walks the TabLayout's first child, the tab strip, to the tab view at this
                    // position and takes its child 1 as the title; this depends on the support
                    // library's tab view layout.
                    TextView title = (TextView) ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_big));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    TextView title = (TextView) ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.top_small));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // 保留全部页面
        viewPager.setOffscreenPageLimit(categoryName.length);
    }

    private void initData() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(NewsFragment.getInstance(0));
        fragmentList.add(NewsFragment.getInstance(1));
        fragmentList.add(NewsFragment.getInstance(2));
        fragmentList.add(NewsFragment.getInstance(3));
        // Pages use the child fragment manager, so they follow this fragment's lifecycle; the
        // adapter pairs pages and titles by index, so the title array needs at least four entries.
        adapter = new BasePagerAdapter(getChildFragmentManager(), fragmentList, categoryName);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }
}
