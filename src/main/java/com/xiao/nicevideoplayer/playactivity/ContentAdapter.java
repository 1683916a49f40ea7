/*
 * Shows course content rows, each with a title and a body parsed from HTML; the title is bold when
 * the adapter was built for a system course. After each body is bound, a Runnable posted to its
 * TextView runs after layout and reports the row position and the body's measured height through
 * onDone.
 */
package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.RsCourseInfoDetails;

import java.util.List;

/**
 * 课程内容：每行标题和正文（正文可为 html）。系统课只有正在播放的小节一行，标题加粗；
 * 正文排好后通过 onDone 告诉页面这一行正文的高度。
 */
public class ContentAdapter extends BaseAdapter {
    public interface ListViewListener {
        void onDone(int position, int maxHeight);
    }

    private List<RsCourseInfoDetails.ContentBean> list;
    private Context context;
    private boolean isSystemCourse;
    private ListViewListener listener;

    public ContentAdapter(List<RsCourseInfoDetails.ContentBean> list, Context context, boolean isSystemCourse) {
        this.list = list;
        this.context = context;
        this.isSystemCourse = isSystemCourse;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_content, parent, false);
        }
        TextView tv_title = convertView.findViewById(R.id.tv_content_title);
        final TextView tv_body = convertView.findViewById(R.id.tv_content_body);
        RsCourseInfoDetails.ContentBean bean = list.get(position);
        tv_title.setText(bean.getTitle());
        // The typeface is set in both cases because a recycled view may still carry the other
        // style.
        tv_title.setTypeface(null, isSystemCourse ? Typeface.BOLD : Typeface.NORMAL);
        // A null body becomes empty text; Html.fromHtml turns the markup into styled text.
        tv_body.setText(bean.getContent() == null ? "" : Html.fromHtml(bean.getContent()));
        //排版后才知道正文高度
        tv_body.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when no listener is set or when the list has shrunk below this position
                // since the post.
                if (listener != null && position < list.size()) {
                    listener.onDone(position, tv_body.getHeight());
                }
            }
        });
        return convertView;
    }
}
