/*
 * Binds coupon rows: amount, minimum-spend threshold, name, validity range and a status label
 * whose text and overlay depend on useStatus.
 */
package com.gallera.car.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.CouponBean
import java.text.SimpleDateFormat

class CouponAdapter : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.item_coupon) {
    override fun convert(helper: BaseViewHolder, item: CouponBean) {
        helper.setText(R.id.tvPrice,"￥"+item.couponMoney)
        helper.setText(R.id.tvOverPrice,"满￥"+item.overUseMoney+"可用")
        helper.setText(R.id.tvName,item.couponName)
        // effectiveBeginDate and effectiveEndDate are millisecond timestamps, each formatted as
        // yyyy-MM-dd and joined by 到.
        helper.setText(R.id.tvTime,"有效期:"+TimeUtils.millis2String(item.effectiveBeginDate,SimpleDateFormat("yyyy-MM-dd"))+
                "到"+
                TimeUtils.millis2String(item.effectiveEndDate,SimpleDateFormat("yyyy-MM-dd")))
        // A useStatus of 0 hides view and shows 可使用 (usable) or 不可用 (unusable) depending on
        // canUse; 1 shows 已使用 (used); any other value shows 已过期 (expired). The last two cases show
        // view.
        if (item.useStatus == 0){
            helper.setVisible(R.id.view,false)
            if (item.canUse){
                helper.setText(R.id.tvState,"可使用")
            }else{
                helper.setText(R.id.tvState,"不可用")
            }
        }else if(item.useStatus == 1){
            helper.setText(R.id.tvState,"已使用")
            helper.setVisible(R.id.view,true)
        }else{
            helper.setText(R.id.tvState,"已过期")
            helper.setVisible(R.id.view,true)
        }
    }
}
