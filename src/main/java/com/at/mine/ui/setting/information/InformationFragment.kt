/*
 * Shows the signed-in user's nickname, phone and address, kept current by collecting UserManager's
 * user flow while the view is started, and opens the address screen when the address row is
 * tapped. The tap reads the flow's current value to choose between adding and changing an address.
 */
package com.at.mine.ui.setting.information

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.altemex.router.api.launcher.Router
import com.at.export.mine.UserBean
import com.at.mine.R
import com.at.mine.manager.UserManager

/**
 * The signed-in user's page, at /setting/InformationFragment: the address row opens the address
 * screen, to change the user's address or, when there is none, to add one.
 */
class InformationFragment : Fragment(R.layout.mine_fragment_information) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tvUser = view.requireViewById<TextView>(R.id.tv_user)
        val tvAddress = view.requireViewById<TextView>(R.id.tv_address)
        // Tied to the view's lifecycle, so collection stops when the view is destroyed and starts
        // again with a new view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            UserManager.getInstance().userFlow.collect { user ->
                tvUser.text = (user as? UserBean)?.run { listOfNotNull(nickname, phone).joinToString(" ") } ?: "未登录"
                // A missing or empty address shows the add prompt.
                tvAddress.text = user?.userAddress?.takeIf { it.isNotEmpty() } ?: "新增地址"
            }
        }
        tvAddress.setOnClickListener {
            // Uses the same empty test as the label above, so the label and the opened style
            // agree: an empty address sends style add, any other sends address.
            val style = if (UserManager.getInstance().userFlow.value?.userAddress.isNullOrEmpty()) "add" else "address"
            Router.getInstance().build("/setting/AddressActivity").withString("style", style).navigation()
        }
    }
}
