/*
 * Binds each feedback record to a row showing its time, its content, an optional reply and an
 * optional horizontal strip of images. The comma-joined picture string is split into ImgBean items
 * for a nested ImageAdapter, and tapping one opens ShowImgActivity with that image's value.
 */
package app.feedback.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.feedback.bean.FeedbackRecordBean
import app.feedback.bean.ImgBean
import com.alvanix.mmjizhang.features.img.ShowImgActivity
import com.zzlzd.lizhidian.R

class FeedbackRecordAdapter(list: MutableList<FeedbackRecordBean>) : BaseQuickAdapter<FeedbackRecordBean, BaseViewHolder>(R.layout.item_feedback_record, list) {

    /**
     * Replaced on every bind, so it refers only to the strip of the row bound most recently, and
     * it is null when that row had no pictures.
     */
    var imageAdapter: ImageAdapter? = null

    override fun convert(holder: BaseViewHolder, item: FeedbackRecordBean?) {
        val resultView = holder.getView<TextView>(R.id.item_result_tv)
        val resultText = holder.getView<TextView>(R.id.item_result)
        val lineView = holder.getView<View>(R.id.item_line)
        val timeText = holder.getView<TextView>(R.id.item_time)
        val contentText = holder.getView<TextView>(R.id.item_content)
        val imageList = holder.getView<RecyclerView>(R.id.item_list)

        // 处理反馈结果
        if (TextUtils.isEmpty(item!!.result)) {
            resultText.visibility = View.GONE
            resultView.visibility = View.GONE
            lineView.visibility = View.GONE
        } else {
            resultText.visibility = View.VISIBLE
            resultView.visibility = View.VISIBLE
            lineView.visibility = View.VISIBLE
            resultText.text = item.result
        }

        // 设置时间和内容
        timeText.text = item.createTime
        contentText.text = item.content

        // 处理图片列表
        if (TextUtils.isEmpty(item.picture)) {
            imageList.visibility = View.GONE
            imageAdapter = null
        } else {
            val imgs = mutableListOf<ImgBean>()
            imageList.visibility = View.VISIBLE
            // Drops the last character before splitting, on the assumption of a trailing comma:
            // "a.jpg,b.jpg," becomes ["a.jpg", "b.jpg"].
            val images = item.picture.substring(0, item.picture.length - 1).split(",")

            for (imagePath in images) {
                val imgBean = ImgBean(imagePath, "")
                imgs.add(imgBean)
            }

            // A fresh layout manager and adapter are set on each bind because the same
            // RecyclerView is reused for other records.
            imageList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            imageList.isNestedScrollingEnabled = false
            imageAdapter = ImageAdapter(imgs)
            imageList.adapter = imageAdapter
            // The listener captures this row's imgs, so position indexes the same list the tapped
            // adapter was built from.
            imageAdapter?.setOnItemClickListener { adapter, view, position ->
                openImagePreview(imgs,this@FeedbackRecordAdapter , adapter, view, position)
            }
        }
    }

    companion object {
        /**
         * Takes the context from the outer adapter and passes the tapped image string unchanged
         * under the "uri" key.
         */
        private fun openImagePreview(
            imgs: List<ImgBean>,
            adapter: FeedbackRecordAdapter,
            innerAdapter: BaseQuickAdapter<*, *>,
            view: View?,
            position: Int
        ) {
            val bundle = bundleOf("uri" to imgs[position].image)
            val intent = Intent(adapter.context, ShowImgActivity::class.java)
            intent.putExtras(bundle)
            adapter.context.startActivity(intent)
        }
    }

}
