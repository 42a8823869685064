/*
 * Robolectric tests of the mine screens against the stub API server: settings with its two tabs
 * and its address entry, the address editor in its add and change modes, and SMS registration.
 * Each test drives the views directly, then uses waitFor to run the main looper until the
 * asynchronous server reply shows on screen. The server's data set and the current user outlive a
 * single test. After each test, reset brings them back to one user with no address, no SMS codes
 * and nobody signed in.
 */
package com.at.mine

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.at.export.mine.IMineService
import com.at.export.mine.UserBean
import com.at.mine.databinding.MineActivityAddressBinding
import com.at.mine.databinding.MineFragmentSmsRegisterBinding
import com.at.mine.manager.UserManager
import com.at.mine.ui.register.RegisterActivity
import com.at.mine.ui.register.SmsRegisterFragment
import com.at.mine.ui.setting.SettingActivity
import com.at.mine.ui.setting.information.address.AddressActivity
import com.at.mine.ui.setting.safe.SafeFragment
import com.at.video.TestServer
import com.at.video.TestServer.server
import com.at.video.TestServer.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Reading the lazy property starts the shared stub server once per JVM and sets the
            // api.host property before any activity is built.
            TestServer.server
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val mine = IMineService.mineService
    private val user1 = UserBean(id = 1, token = "token-1", nickname = "游客1", phone = "13800000000")

    @After
    fun reset() {
        // Registering adds users to the shared data set. Keeping only id 1 lets the next test
        // count users from 1, and the index 0 below relies on that row remaining.
        server.list("users").removeAll { (it["id"] as Number).toInt() != 1 }
        server.list("users")[0]["userAddress"] = ""
        server.list("smsCodes").clear()
        UserManager.getInstance().userFlow.value = null
    }

    /**
     * Builds AddressActivity with the given style extra and runs it through setup; the tests use
     * "add" and "address".
     */
    private fun address(style: String) =
        Robolectric.buildActivity(AddressActivity::class.java, Intent(app, AddressActivity::class.java).putExtra("style", style))
            .setup().get()

    @Test
    fun settingShowsTheTwoPagesAndOpensTheAddressScreen() {
        mine.saveUser(user1)
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val tabs = activity.requireViewById<TabLayout>(R.id.tb_tab)
        assertEquals(listOf("个人资料", "账号安全"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The profile page is a fragment inside the ViewPager2 that is attached after setup, so
        // its views are polled for rather than read at once.
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tv_address) != null })
        val address = activity.requireViewById<TextView>(R.id.tv_address)
        assertEquals("游客1 13800000000", activity.requireViewById<TextView>(R.id.tv_user).text)
        // no address yet: the address screen adds one, else it changes the user's
        assertEquals("新增地址", address.text)
        address.performClick()
        // nextStartedActivity takes the oldest unread started intent off Robolectric's queue, so
        // each click is checked against its own launch.
        assertEquals("add", shadowOf(app).nextStartedActivity.getStringExtra("style"))
        // The saved address has to reach the label that is already shown, and the wait below
        // checks this without rebuilding the activity.
        mine.saveUser(user1.copy(userAddress = "北京"))
        assertTrue(waitFor { address.text == "北京" })
        address.performClick()
        assertEquals("address", shadowOf(app).nextStartedActivity.getStringExtra("style"))
        // Moving to the second page makes the pager create the security fragment, which is then
        // looked for among the activity's fragments.
        activity.requireViewById<ViewPager2>(R.id.vp_view_pager).currentItem = 1
        assertTrue(waitFor { activity.supportFragmentManager.fragments.any { it is SafeFragment } })
    }

    @Test
    fun addressSavesTheTrimmedTextOnTheServerAndInTheUser() {
        // The save call carries token-1. The stub finds the user row by token and answers 401 if
        // none matches, so the kept user 1 must carry that token.
        mine.saveUser(user1.copy(userAddress = "旧地址"))
        val added = address("add")
        assertEquals("新增地址", added.requireViewById<TextView>(R.id.tv_title).text)
        added.requireBinding<MineActivityAddressBinding>().run {
            assertEquals("", cetAddress.text.toString())
            // In add mode the field starts empty whatever the user's address is, and an empty
            // field keeps the save button off.
            assertFalse(stvModify.isEnabled)
        }
        val activity = address("address")
        assertEquals("修改地址", activity.requireViewById<TextView>(R.id.tv_title).text)
        val b = activity.requireBinding<MineActivityAddressBinding>()
        assertEquals("旧地址", b.cetAddress.text.toString())
        // Whitespace alone counts as empty for the button; the stub also trims an address and
        // rejects it if nothing is left.
        b.cetAddress.setText("   ")
        assertFalse(b.stvModify.isEnabled)
        b.cetAddress.setText("  新地址 ")
        assertTrue(b.stvModify.isEnabled)
        // a failed call keeps the screen open and tells why
        server.failing = true
        try {
            b.stvModify.performClick()
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "网络错误，请重试" })
            assertFalse(activity.isFinishing)
        } finally {
            server.failing = false
        }
        b.stvModify.performClick()
        assertTrue(waitFor { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The typed text had two leading spaces and one trailing space; both the stored row and
        // the current user hold it without them.
        assertEquals("新地址", server.list("users")[0]["userAddress"])
        assertEquals("新地址", mine.user.value?.userAddress)
    }

    @Test
    fun smsRegisterChecksThePhoneSendsACodeAndRegistersWithIt() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // single() fails the test unless the register screen hosts exactly one fragment.
        val fragment = activity.supportFragmentManager.fragments.single() as SmsRegisterFragment
        val b = fragment.requireBinding<MineFragmentSmsRegisterBinding>()
        val register = activity.requireViewById<TextView>(R.id.stv_register)
        // Seven digits miss the stub's rule of a 1 followed by ten digits, so the phone tip
        // appears and the code button is not disabled.
        b.cetPhone.setText("1380000")
        b.ttvVerify.performClick()
        assertTrue(waitFor { b.tvPhoneTip.text == "请输入正确的手机号" })
        assertTrue(b.ttvVerify.isEnabled)
        b.cetPhone.setText("13900000001")
        b.ttvVerify.performClick()
        // An accepted phone disables the button while a countdown runs, starting at 60s.
        assertTrue(waitFor { !b.ttvVerify.isEnabled })
        assertEquals("", b.tvPhoneTip.text)
        assertEquals("60s", b.ttvVerify.text.toString())
        // The stub keeps one random code per phone in smsCodes, and the test reads it from there
        // in place of the SMS.
        val code = server.list("smsCodes").single { it["phone"] == "13900000001" }["code"] as String
        register.performClick()
        assertTrue(waitFor { b.tvVerifyTip.text == "请输入验证码" })
        // The stub draws codes from 100000 to 999999, so 000000 can never match.
        b.cetVerify.setText("000000")
        register.performClick()
        assertTrue(waitFor { b.tvVerifyTip.text == "验证码错误" })
        // Only user 1 remains after reset, so a size of 1 shows that the failed attempts added no
        // user.
        assertEquals(1, server.list("users").size)
        b.cetVerify.setText(code)
        register.performClick()
        // With the right code, the stub adds a user with that phone and drops that phone's code,
        // and the app makes the new user current.
        assertTrue(waitFor { (mine.user.value as? UserBean)?.phone == "13900000001" })
        assertEquals("", b.tvVerifyTip.text)
        assertEquals("13900000001", server.list("users").last()["phone"])
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "注册成功" })
    }
}
