/*
 * Shows the puzzles as swipeable pages, starting at a chosen one. Both values come from the
 * arguments bundle that MainActivity fills: CURRENT_POSITION is a zero-based page index and
 * DATA_LIST is the puzzle list, which is handed to FragmentItemPagerAdapter.
 */
package com.zalrotec.apps.paheli;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerFragment extends Fragment{

    private int currentPosition;

    private List<Paheli> data ;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        ViewPager viewPager = view.findViewById(R.id.pager_view);
        currentPosition = getArguments().getInt("CURRENT_POSITION");
        data = getArguments().getParcelableArrayList("DATA_LIST");
        // The pages are this fragment's children, so they go and come back with it.
        FragmentItemPagerAdapter fragmentItemPagerAdapter = new FragmentItemPagerAdapter(getChildFragmentManager(), data);
        viewPager.setAdapter(fragmentItemPagerAdapter);
        // Called after setAdapter because the pager can only move to a page once it has an
        // adapter.
        viewPager.setCurrentItem(currentPosition);
        return view;
    }
}
