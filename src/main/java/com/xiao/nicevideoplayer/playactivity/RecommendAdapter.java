package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiao.nicevideoplayer.bean.RsRecommend;

import java.util.List;

/** SKELETON: to be written. */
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
        TextView tv = new TextView(context);
        tv.setText(list.get(position).getTitle());
        return tv;
    }
}
