/*
 * Binds each check-condition bean to one list row. The row's title text, content text and status
 * icon switch between two styles depending on isPass, and then the bean's title and message fill
 * the two text views.
 */
package app.cancel.adapter

import android.graphics.Color
import app.cancel.bean.UserCancelCheckConditionBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zzlzd.lizhidian.R

class UserCancelCheckConditionAdapter(list: MutableList<UserCancelCheckConditionBean>) :
    BaseQuickAdapter<UserCancelCheckConditionBean, BaseViewHolder>(R.layout.item_user_cancel_check_condition, list) {
    override fun convert(helper: BaseViewHolder?, item: UserCancelCheckConditionBean?) {
        // The base adapter's callback takes nullable arguments, so a null holder or item leaves
        // the row unbound.
        if (helper == null || item == null) return
        if (item.isPass) {
            helper.setTextColor(R.id.mTitle, Color.parseColor("#333333"))
            helper.setTextColor(R.id.mContent, Color.parseColor("#333333"))
            helper.setImageResource(R.id.mPass, R.drawable.ic_use_cancel_condition_defaul)
        } else {
            helper.setTextColor(R.id.mTitle, Color.parseColor("#FF6C6C"))
            helper.setTextColor(R.id.mContent, Color.parseColor("#FF6C6C"))
            helper.setImageResource(R.id.mPass, R.drawable.ic_use_cancel_condition_unpass)
        }
        helper.setText(R.id.mTitle, item.title)
        helper.setText(R.id.mContent, item.message)
    }
}
