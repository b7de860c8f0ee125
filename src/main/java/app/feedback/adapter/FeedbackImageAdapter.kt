/*
 * Shows each string as a thumbnail in item_img and registers clicks on it and on item_delete, so
 * the host's child-click listener decides what a tap does.
 */
package app.feedback.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bumptech.glide.Glide
import com.prinorio.lb_common.utils.StringUtils
import com.zzlzd.lizhidian.R

class FeedbackImageAdapter(list: MutableList<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_img, list) {

    override fun convert(holder: BaseViewHolder, item: String?) {
        val imageView = holder.getView<ImageView>(R.id.item_img)
        val deleteView = holder.getView<ImageView>(R.id.item_delete)

        // An integer string is loaded as an Int, which Glide treats as a resource id, and its row
        // hides the delete icon; any other string is loaded as a path or URL with the icon shown.
        if (StringUtils.isInteger(item)) {
            deleteView.visibility = View.GONE
            Glide.with(context).load(item?.toInt()).into(imageView)
        } else {
            deleteView.visibility = View.VISIBLE
            Glide.with(context).load(item).into(imageView)
        }

        // 添加点击监听器
        holder.addOnClickListener(R.id.item_img)
        holder.addOnClickListener(R.id.item_delete)
    }
}
