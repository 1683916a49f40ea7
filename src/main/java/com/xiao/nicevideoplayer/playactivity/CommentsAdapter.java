package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.nicevideoplayer.bean.RsCommentsList;

import java.util.List;

/** SKELETON: to be written. */
public class CommentsAdapter extends BaseAdapter {
    public interface ListViewListener {
        void onZanClick(int position, String _id, int type);
    }

    private List<RsCommentsList.ListBean> list;
    private Context context;
    private ListViewListener listener;

    public CommentsAdapter(List<RsCommentsList.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setListViewListener(ListViewListener listener) {
        this.listener = listener;
    }

    public void updataItem(int position, ListView listView) {
        notifyDataSetChanged();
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
        tv.setText(list.get(position).getComment());
        return tv;
    }
}
