package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiao.nicevideoplayer.bean.RsCourseInfoDetails;

import java.util.List;

/** SKELETON: to be written. */
public class ContentAdapter extends BaseAdapter {
    public interface ListViewListener {
        void onDone(int position, int maxHeight);
    }

    private List<RsCourseInfoDetails.ContentBean> list;
    private Context context;
    private ListViewListener listener;

    public ContentAdapter(List<RsCourseInfoDetails.ContentBean> list, Context context, boolean isSystemCourse) {
        this.list = list;
        this.context = context;
    }

    public void setListViewListener(ListViewListener listener) {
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
