/*
 * Backs an ExpandableListView with chapters as groups and their sections as children. A section
 * title is red when its group and child indexes match the pair last passed to setClick, grey when
 * its secState is 2, and black otherwise. The lock label shows only for state 2. setClick stores
 * the pair and calls notifyDataSetChanged so the visible rows redraw with the new highlight.
 */
package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.RsCourseInfoDetails;

import java.util.List;

/**
 * 系统课目录：章为组，小节为子项。正在播放的小节标红，未购买锁住的小节（secState 2）灰色并标“购买后观看”。
 */
public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<RsCourseInfoDetails.ChapterListBean> list;
    /**
     * -1 with -1 marks no section as playing, because no real group or child index is negative.
     */
    private int clickGroup = -1;
    private int clickChild = -1;

    public MyExtendableListViewAdapter(Context context, List<RsCourseInfoDetails.ChapterListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 标出正在播放的小节
     */
    public void setClick(int groupPosition, int childPosition) {
        clickGroup = groupPosition;
        clickChild = childPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts are read straight from each chapter's section list, so that list must already be
        // updated before notifyDataSetChanged is called.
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
        // Child ids are positions within their own group, so they repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and with stable ids off the list view does not use them to
        // track rows across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_chapter_title)).setText(list.get(groupPosition).getChapterTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false);
        }
        RsCourseInfoDetails.ChapterListBean.SectionBean section = list.get(groupPosition).getSection().get(childPosition);
        boolean locked = section.getSecState() == 2;
        TextView tv_title = convertView.findViewById(R.id.tv_section_title);
        tv_title.setText(section.getSecTitle());
        int color;
        // The playing highlight is checked first, so a playing section that is also locked shows
        // red rather than grey.
        if (groupPosition == clickGroup && childPosition == clickChild) {
            color = R.color.red;
        } else if (locked) {
            color = R.color.graytext;
        } else {
            color = android.R.color.black;
        }
        // Each branch yields a color resource id, resolved here to a color value; every branch
        // sets one, so a recycled row never keeps an old color.
        tv_title.setTextColor(ContextCompat.getColor(context, color));
        // GONE rather than INVISIBLE, so the label takes no layout space on unlocked rows.
        convertView.findViewById(R.id.tv_section_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Locked sections are selectable too, so child clicks on them still reach the list's click
        // listener.
        return true;
    }
}
