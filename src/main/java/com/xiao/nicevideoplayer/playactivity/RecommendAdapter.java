/*
 * Binds recommended courses to list rows: a picture loaded by Glide with a placeholder, the title,
 * and the study count followed by 人学习. Each bind sets a row click listener that hands that row's
 * bean to the ItemClickListener, if one is set.
 */
package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.RsRecommend;

import java.util.List;

/**
 * 推荐课程：图片、标题、学习人数，点一行打开该课程。
 */
public class RecommendAdapter extends BaseAdapter {
    public interface ItemClickListener {
        void onItemClick(RsRecommend rsRecommend);
    }

    private List<RsRecommend> list;
    private Context context;
    private ItemClickListener listener;

    public RecommendAdapter(List<RsRecommend> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
        }
        final RsRecommend bean = list.get(position);
        ImageView iv_picture = convertView.findViewById(R.id.iv_recommend_picture);
        Glide.with(context).load(bean.getPicture())
                .apply(new RequestOptions().placeholder(R.drawable.icon_zhanwei).error(R.drawable.icon_zhanwei))
                .into(iv_picture);
        ((TextView) convertView.findViewById(R.id.tv_recommend_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_recommend_count)).setText(
                (bean.getStudyCount() == null ? 0 : bean.getStudyCount()) + "人学习");
        // The listener covers the whole row and is replaced on every bind, so a recycled row opens
        // the course it shows now, not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
        return convertView;
    }
}
