/*
 * Renders member plans as cards whose background and text colors follow the tier in the plan name.
 * convert maps five known names to indexes 0 to 4. bindView then applies the entry at that index
 * from four parallel style lists. After that, the duration and price texts are set for every item.
 */
package com.at.member.ui.order

import android.graphics.Color
import com.at.member.R
import com.at.member.entity.MemberBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MyOrderAdapter : BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.member_level_item) {

    /**
     * bgs and the three color lists are read with the same index, so each must hold five entries
     * in the same tier order.
     */
    private val bgs: List<Int> = listOf(
        R.drawable.member_ic_vip1, R.drawable.member_ic_vip2,
        R.drawable.member_ic_vip3, R.drawable.member_ic_vip4, R.drawable.member_ic_vip5
    )
    private val contentColors: List<String> = listOf(
        "#9FAFCF", "#EF9B38",
        "#DF8670", "#6AA3EA", "#BCADC0"
    )
    private val valueColors: List<String> = listOf(
        "#7389AE", "#E48631",
        "#E2886F", "#6197EA", "#C3C4F9"
    )
    private val btnColors: List<String> = listOf(
        "#7888A8", "#FFAC39",
        "#E69F74", "#5CAEE9", "#606998"
    )

    override fun convert(holder: BaseViewHolder, item: MemberBean) {
        // A name outside these five skips bindView, and no tier styling is applied in that call.
        when (item.name) {
            "白银会员" -> bindView(holder, 0)
            "黄金会员" -> bindView(holder, 1)
            "钛金会员" -> bindView(holder, 2)
            "钻石会员" -> bindView(holder, 3)
            "黑钻会员" -> bindView(holder, 4)
        }
        // Price is stored in hundredths and divided as a float, so 1990 shows as 19.9 and a null
        // price shows 0.0.
        holder.setText(R.id.tv_content, "VIP尊享特权${item.number}天")
            .setText(R.id.tv_value, "￥${(item.price ?: 0f) / 100f}")

    }

    private fun bindView(holder: BaseViewHolder, i: Int) {
        holder.run {
            setBackgroundResource(R.id.srl_root, bgs[i])
            setTextColor(R.id.tv_content, Color.parseColor(contentColors[i]))
            setTextColor(R.id.tv_value, Color.parseColor(valueColors[i]))
            setTextColor(R.id.stv_recharge_now, Color.parseColor(btnColors[i]))
        }
    }
}
