package com.alvanix.mmjizhang.features.img

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.prinorio.lb_common.base.BaseActivity

/**
 * Shows the picture at extra "uri"; a tap closes it.
 * 显示 extra "uri" 指向的图片，点击关闭。
 */
class ShowImgActivity : BaseActivity() {

    /**
     * Built in code rather than from a layout, so the screen is just this view.
     */
    private lateinit var imageView: ImageView

    override fun setLayoutView() {
        imageView = ImageView(this)
        setContentView(imageView)
    }

    override fun initData() {
        // Glide.with(this) ties the load to this activity, so it is cleared when the screen is
        // destroyed.
        Glide.with(this).load(intent.getStringExtra("uri")).into(imageView)
    }

    override fun listener() {
        imageView.setOnClickListener { finish() }
    }
}
