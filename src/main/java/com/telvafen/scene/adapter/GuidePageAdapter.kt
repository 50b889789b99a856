/*
 * Pages guide fragments. The fragments list should be assigned before the pager is attached,
 * because the page count is its size and getItem indexes it directly.
 */
package com.telvafen.scene.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class GuidePageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var fragments: List<Fragment> = ArrayList()
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
