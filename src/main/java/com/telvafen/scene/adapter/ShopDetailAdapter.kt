/*
 * Pages over a caller-set fragments list: the page count is the list's size, and page 0 gets the
 * first title while every other position gets the second.
 */
package com.telvafen.scene.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ShopDetailAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var fragments:List<Fragment> = arrayListOf()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return  if (position == 0) {
            "动态"
        } else {
            "视频"
        }
    }
}
