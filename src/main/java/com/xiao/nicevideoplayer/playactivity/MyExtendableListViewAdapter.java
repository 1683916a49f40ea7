package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.nicevideoplayer.bean.RsCourseInfoDetails;

import java.util.List;

/** SKELETON: to be written. */
public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<RsCourseInfoDetails.ChapterListBean> list;

    public MyExtendableListViewAdapter(Context context, List<RsCourseInfoDetails.ChapterListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setClick(int groupPosition, int childPosition) {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getSection().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getSection().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = new TextView(context);
        tv.setText(list.get(groupPosition).getChapterTitle());
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = new TextView(context);
        tv.setText(list.get(groupPosition).getSection().get(childPosition).getSecTitle());
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
