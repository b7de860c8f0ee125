/*
 * Binds each ImgBean in the list to one item_img row: Glide loads the bean's image into img_iv,
 * and img_tv shows the title or is hidden when the title is empty.
 */
package app.feedback.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.text.TextUtils;
import android.widget.ImageView;

import app.feedback.bean.ImgBean;

import com.zzlzd.lizhidian.R;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<ImgBean, BaseViewHolder> {

    public ImageAdapter(List<ImgBean> data) {
        super(R.layout.item_img, data);
    }

    @Override
    public void convert(BaseViewHolder holder, ImgBean item) {

        Glide.with(mContext).load(item.getImage()).into((ImageView) holder.itemView.findViewById(R.id.img_iv));
        // The empty check turns a null title into an empty string, so a reused row never keeps an
        // older row's text.
        holder.setText(R.id.img_tv, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.setGone(R.id.img_tv, false);
        } else {
            holder.setGone(R.id.img_tv, true);
        }
    }
}
