/*
 * Binds one category entry as a name and two icons, with selection choosing the look. A selected
 * entry hides ivType2 and shows ivType on a yellow circle. An unselected entry shows ivType2 and
 * puts ivType on the default background. Glide loads checkIcon into ivType and icon into ivType2.
 */
package ledger.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ledger.app.core.data.bill.model.LedgerType

import android.text.TextUtils
import android.widget.ImageView

import com.zzlzd.lizhidian.R

class ExpendTypeDetailAdapter(list: List<LedgerType.TypeDetail>) :
    BaseQuickAdapter<LedgerType.TypeDetail, BaseViewHolder>(
        R.layout.item_expend_type_detail,
        list
    ) {
    override fun convert(helper: BaseViewHolder?, data: LedgerType.TypeDetail?) {
        if (helper != null && data != null) {
            helper.setText(R.id.tvType, data.categoryName)
            helper.setVisible(R.id.ivType2,!data.isSelect)
            if (data.isSelect) {
                helper.setBackgroundRes(R.id.ivType, R.drawable.yellow_circle)
            } else {
                helper.setBackgroundRes(R.id.ivType, R.drawable.expend_type_detail_bg)
            }
            // TextUtils.isEmpty is true for null or "", and resource 0 clears the image so a
            // recycled view does not keep the previous entry's icon.
            if (TextUtils.isEmpty(data.checkIcon)){
                helper.setImageResource(R.id.ivType,0)
            }else{
                Glide.with(mContext).load(data.checkIcon).into(helper.getView(R.id.ivType) as ImageView)
            }

            // Same clearing rule for the unselected icon.
            if (TextUtils.isEmpty(data.icon)){
                helper.setImageResource(R.id.ivType2,0)
            }else{
                Glide.with(mContext).load(data.icon).into(helper.getView(R.id.ivType2) as ImageView)
            }
        }
    }
}
