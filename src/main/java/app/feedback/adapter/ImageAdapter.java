package app.feedback.adapter;

import OooO0oO.OooO0O0.OooO00o.o00O0O;
import OooO0oO.OooO0OO.OooO00o.OooO00o.OooO00o.OooO00o;
import OooO0oO.OooO0OO.OooO00o.OooO00o.OooO00o.OooO0O0;

import android.text.TextUtils;
import android.widget.ImageView;

import app.feedback.bean.ImgBean;

import com.zzlzd.lizhidian.R;

import java.util.List;

public class ImageAdapter extends OooO00o<ImgBean, OooO0O0> {

    /**
     * Each row inflates item_img; the list passed in is the data the base adapter shows.
     */
    public ImageAdapter(List<ImgBean> data) {
        super(R.layout.item_img, data);
    }

    @Override
    public void OooOO0O(OooO0O0 holder, ImgBean item) {

        // The image is loaded straight from the bean into img_iv each time a row is bound.
        o00O0O.OooOo0O(OooOo0o).OooOOo(item.getImage()).oo000o((ImageView) holder.itemView.findViewById(R.id.img_iv));
        holder.OooOOO0(R.id.img_tv, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        // The title view is hidden when the title is null or empty, so empty rows show only the
        // image.
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.OooOOOO(R.id.img_tv, false);
        } else {
            holder.OooOOOO(R.id.img_tv, true);
        }
    }
}
