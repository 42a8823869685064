// Stand-in for tab_expand (com.loper7:tab_expand), which no registry here serves: written from
// this app's calls only. A tab text style is bound to a TabLayout and applied by bind().
package com.loper7.tab_expand.text

import com.google.android.material.tabs.TabLayout

abstract class BaseText {
    protected lateinit var tabLayout: TabLayout

    fun bindTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }

    abstract fun bind()
}
