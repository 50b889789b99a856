/*
 * Supplies pager fragments from the fragments list, which must be assigned before the pager reads
 * the count.
 */
package com.telvafen.scene.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class EmojiconShopPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var fragments: List<Fragment> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(index: Int): CharSequence? {
        // Only index 1 is titled 更多表情; index 0 and every other index get 我的表情.
        return if (index == 1) "更多表情"
        else "我的表情"
    }
}
