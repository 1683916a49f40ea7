/*
 * Binds a list of comment beans to ListView rows: the avatar through Glide, then the name, time,
 * text, praise count and a praise icon chosen by isPraise. Tapping the icon does not change the
 * bean. It hands the listener the row position, the comment's id and the requested new state,
 * which is 0 when already praised and 1 otherwise. Once the caller has set isPraise on the bean,
 * updateItem adjusts the count and redraws just that row by running getView on its visible child
 * view.
 */
package com.xiao.nicevideoplayer.playactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.RsCommentsList;

import java.util.List;

/**
 * 评论列表：头像、名字、时间、内容、点赞图标和数量。点赞图标点一下赞（1），已赞的取消（0）。
 */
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

    /**
     * 点赞状态已改后调用：数量随之加减一，只重绘这一行
     */
    public void updateItem(int position, ListView listView) {
        RsCommentsList.ListBean bean = list.get(position);
        // isPraise must already hold the new state: 1 adds one and anything else takes one off,
        // clamped at 0. For example, a count of 4 becomes 5 after a praise, and a count of 0 stays
        // 0 after a withdrawal.
        bean.setPraiseCount(Math.max(0, bean.getPraiseCount() + (bean.getIsPraise() == 1 ? 1 : -1)));
        // Maps the adapter position to an index among the visible children: with one header and
        // the first visible position at 3, position 5 is child 3.
        int index = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        View view = listView.getChildAt(index);
        // A row scrolled off screen has no child view; it picks up the new count the next time
        // getView binds it.
        if (view != null) {
            // Rebinds the existing row view in place instead of notifying the whole list.
            getView(position, view, listView);
        }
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
        // Row views are recycled, so every field below is set on each call, the click listener
        // included, or a row would show an earlier row's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comments, parent, false);
        }
        final RsCommentsList.ListBean bean = list.get(position);
        ImageView iv_avatar = convertView.findViewById(R.id.iv_comment_avatar);
        // The same placeholder image shows while loading and when the load fails.
        Glide.with(context).load(bean.getAvatar())
                .apply(new RequestOptions().placeholder(R.drawable.icon_zhanwei).error(R.drawable.icon_zhanwei))
                .into(iv_avatar);
        ((TextView) convertView.findViewById(R.id.tv_comment_name)).setText(bean.getUserName());
        ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(bean.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_comment_text)).setText(bean.getComment());
        ((TextView) convertView.findViewById(R.id.tv_comment_zan)).setText(String.valueOf(bean.getPraiseCount()));
        ImageView iv_zan = convertView.findViewById(R.id.iv_comment_zan);
        iv_zan.setImageResource(bean.getIsPraise() == 1 ? R.drawable.icon_zan_on_big : R.drawable.icon_zan_off_big);
        iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The type is the requested state: 0 to withdraw a praise, 1 to give one.
                    listener.onZanClick(position, bean.get_id(), bean.getIsPraise() == 1 ? 0 : 1);
                }
            }
        });
        return convertView;
    }
}
