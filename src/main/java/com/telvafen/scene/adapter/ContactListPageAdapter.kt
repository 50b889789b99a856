/*
 * Pages through a fragment list that the caller supplies, with the count and items read straight
 * from fragments. Position 0 is titled 好友 and every other position 群组.
 */
package com.telvafen.scene.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class ContactListPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var fragments: List<Fragment> = ArrayList()

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? = if (position == 0) "好友" else "群组"

}
