/*
 * Robolectric tests of the order screen and the gold exchange against the first user on
 * TestServer. A copy of that user is taken once per class, and after each test the copy is written
 * back and the local user is cleared. signIn() stores a local user whose balance can differ from
 * the server's. exchange() taps a tier and then a button in the "swap" dialog, and waits for the
 * dialog to close. assertGold() checks the local and server balances side by side.
 */
package com.at.member

import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.at.export.mine.IMineService
import com.at.export.mine.UserBean
import com.at.member.ui.gold.GoldActivity
import com.at.member.ui.order.MyOrderActivity
import com.at.member.ui.order.MyOrderAdapter
import com.at.mine.manager.UserManager
import com.at.video.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemberTest {
    companion object {
        private lateinit var saved: Map<String, Any?>

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // This is a shallow copy of the server user, taken before any test runs.
            saved = HashMap(TestServer.server.list("users")[0])
        }
    }

    /**
     * The getter reads the server's user fresh on every access.
     */
    private val serverUser get() = TestServer.server.list("users")[0]

    @After
    fun reset() {
        // putAll writes the saved values back. Keys added since the copy was taken are not
        // removed.
        serverUser.putAll(saved)
        UserManager.getInstance().userFlow.value = null
    }

    /**
     * The stored user always has id 1, token-1 and zero consumption. Only gold, group and expiry
     * vary.
     */
    private fun signIn(gold: Long, group: Int = 1, expiry: Long = 0) = IMineService.mineService.saveUser(
        UserBean(id = 1, token = "token-1", userGold = gold, userConsumption = 0, userExpirationTime = expiry, group = group)
    )

    private inline fun <reified A : AppCompatActivity> open(): ActivityController<A> =
        Robolectric.buildActivity(A::class.java).setup()

    /**
     * The wait lasts until rows are laid out and the adapter holds exactly count items.
     */
    private fun rows(activity: AppCompatActivity, count: Int) = activity.requireViewById<RecyclerView>(R.id.rv_list)
        .also { rv -> assertTrue(TestServer.waitFor { rv.childCount > 0 && rv.adapter!!.itemCount == count }) }

    @Test
    fun myOrderShowsTheUserAndTheTiers() {
        signIn(500)
        val controller = open<MyOrderActivity>()
        val activity = controller.get()
        val rv = rows(activity, 5)
        assertEquals(listOf("白银会员", "黄金会员", "钛金会员", "钻石会员", "黑钻会员"), (rv.adapter as MyOrderAdapter).data.map { it.name })
        val value = rv.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<TextView>(R.id.tv_value)
        // The second tier shows its price and its own text color.
        assertEquals("￥49.9", value.text.toString())
        assertEquals(Color.parseColor("#E48631"), value.currentTextColor)
        // An expiry of 0 is shown as not yet opened.
        assertEquals("到期时间：未开通", activity.requireViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("普通会员", activity.requireViewById<TextView>(R.id.tv_member_style).text.toString())
        // the header follows the user when the screen comes back
        signIn(500, group = 2, expiry = 1700049600)
        // Pausing and resuming makes the header read the user again. The expiry, in seconds, is
        // then shown as a day.
        controller.pause().resume()
        assertEquals("到期时间：2023-11-15", activity.requireViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("VIP", activity.requireViewById<TextView>(R.id.tv_member_style).text.toString())
    }

    /** Taps the tier at position on the gold screen, then the dialog's button. */
    private fun exchange(activity: GoldActivity, position: Int, button: Int) {
        rows(activity, 3).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val fragments = activity.supportFragmentManager
        // The dialog is found by its "swap" tag once its view exists.
        assertTrue(TestServer.waitFor { fragments.findFragmentByTag("swap")?.view != null })
        fragments.findFragmentByTag("swap")!!.requireView().requireViewById<TextView>(button).performClick()
        // The dialog must close after either button.
        assertTrue(TestServer.waitFor { fragments.findFragmentByTag("swap") == null })
    }

    private fun assertGold(local: Long?, server: Long) {
        assertEquals(local, IMineService.mineService.user.value?.userGold)
        // The server value is read as Number, so whatever numeric type it holds is compared as a
        // Long.
        assertEquals(server, (serverUser["userGold"] as Number).toLong())
    }

    @Test
    fun goldExchangeTakesTheGoldAndExtendsTheExpiry() {
        signIn(500)
        val activity = open<GoldActivity>().get()
        // now is in seconds, the unit of the server's expiry.
        val now = System.currentTimeMillis() / 1000
        exchange(activity, 1, R.id.stv_submit)
        assertTrue(TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "兑换成功" })
        // Tier 1 costs 400, so 500 − 400 = 100, both locally and on the server.
        assertGold(100, 100)
        assertEquals(400, IMineService.mineService.user.value?.userConsumption)
        assertEquals(400L, serverUser["userConsumption"])
        // The new expiry is at least 30 days past the start of the test: 30 × 86400 seconds.
        assertTrue(serverUser["userExpirationTime"] as Long >= now + 30 * 86400)
    }

    @Test
    fun cancelShortGoldAndRefusedExchangeChangeNothing() {
        signIn(500)
        val activity = open<GoldActivity>().get()
        // tiers come sorted by sort: 100, 400, 1000 gold
        exchange(activity, 2, R.id.stv_cancel)
        // Cancel closes the dialog without any request or toast.
        assertEquals(0, ShadowToast.shownToastCount())
        exchange(activity, 2, R.id.stv_submit)
        // 1000 gold against 500 is refused by the app before any request.
        assertTrue(TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "金币不足，请充值后操作" })
        assertGold(500, 500)
        // a stale local balance passes the app's check; the server refuses on its own
        signIn(5000)
        exchange(activity, 2, R.id.stv_submit)
        assertTrue(TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "兑换失败" })
        // The local balance keeps 5000, while the server's stays at 500.
        assertGold(5000, 500)
        // The server's expiry is left at its stored 0.0.
        assertEquals(0.0, serverUser["userExpirationTime"])
    }
}
