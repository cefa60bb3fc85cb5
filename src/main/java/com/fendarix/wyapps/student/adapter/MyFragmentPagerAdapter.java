/*
 * Feeds a ViewPager from a list of fragments that can be replaced whole. setFragments removes the
 * old fragments from the FragmentManager and then takes the new list. Because getItemPosition
 * always answers POSITION_NONE, notifyDataSetChanged rebuilds every page from getItem.
 */
package com.fendarix.wyapps.student.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Pager adapter over a list of fragments, shared by the main/ and newUI/ screens.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private ArrayList<Fragment> fragmentsList;
    /**
     * This constructor leaves the list null, so setFragments must run before the pager calls
     * getCount.
     */
    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragmentsList = fragments;
    }
    @Override
    public int getCount() {
        return fragmentsList.size();
    }
    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }
    
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
    
    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragmentsList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            for (Fragment f : this.fragmentsList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Runs the removals at once so they finish before notifyDataSetChanged; otherwise the
            // pager could find and reattach an old fragment instead of asking getItem.
            fm.executePendingTransactions();
        }
        
        this.fragmentsList = fragments;
        notifyDataSetChanged();
    }
}
