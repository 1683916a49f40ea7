/*
 * ListView adapter that draws the coupon choices and keeps the selection as the check flag on each
 * bean. It has two row types: the no-coupon row, found by its name, and every other row, drawn as
 * a normal coupon. Tapping a row first reports its position to the listener, then clears every
 * flag, marks the tapped bean and redraws. Note taps are only forwarded. setDefaultCheck marks a
 * starting choice by coupon code.
 */
package com.xiao.nicevideoplayer.topay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.RsCoupons;

import java.util.ArrayList;

public class CouponsAdapter extends BaseAdapter {

    /**
     * The caller's list object is kept by reference, so reordering by the activity and check flags
     * set here are seen by both sides.
     */
    private ArrayList<RsCoupons.NouseListBean> list;
    private Context mContext;

    public interface ItemClickListener{
        void onItemClick(int pos);
        void onNoteClick(int pos);
    }

    private ItemClickListener listener;
    /**
     * ListView requires view types in the range 0 to getViewTypeCount() minus 1, which is why
     * getViewTypeCount returns 2.
     */
    private static final int TYPE_Normal = 0;
    private static final int TYPE_SelectNone = 1;
    private LayoutInflater inflater;

    /**
     * Does nothing on a null or empty code. It marks only the first bean with that code and does
     * not clear other flags, so it suits the initial state. Any exception is printed and
     * swallowed.
     */
    public void setDefaultCheck(String couponCode) {
        try {
            if (!TextUtils.isEmpty(couponCode)) {
                for (int i = 0; i < list.size(); i++) {
                    if (couponCode.equals(list.get(i).getCouponCode())) {
                        list.get(i).setCheck(true);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CouponsAdapter(ArrayList<RsCoupons.NouseListBean> list, Context ctx) {
        this.list = list;
        this.mContext=ctx;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The constant is on the left, so a bean with a null name falls through to the normal
        // type.
        if("不使用优惠券".equals(list.get(position).getName())){
            return TYPE_SelectNone;
        }
        return TYPE_Normal;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RsCoupons.NouseListBean couponsBean = list.get(position);
        int rowType = getItemViewType(position);
        // ListView only hands back a recycled view of the same type, so the tag cast below gets
        // the matching holder class.
        if (rowType == TYPE_Normal) {
            ViewHolder_Normal holder;
            if (convertView == null) {
                convertView= LayoutInflater.from(mContext).inflate(R.layout.item_coupons, parent, false);
                holder = new ViewHolder_Normal();
                holder.tv_main = convertView.findViewById(R.id.tv_main);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_limit = convertView.findViewById(R.id.tv_limit);
                holder.iv_check = convertView.findViewById(R.id.iv_check);
                holder.tv_note = convertView.findViewById(R.id.tv_note);
                holder.tv_not = convertView.findViewById(R.id.tv_not);
                holder.tv_unit = convertView.findViewById(R.id.tv_unit);
                holder.itemView = convertView.findViewById(R.id.itemView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_Normal) convertView.getTag();
            }


            // Type 0 shows the money amount; type 1 shows the discount times ten, so 0.85 shows as
            // 8.5. Any other type leaves the text left over from a recycled row.
            if(couponsBean.getCouponType()==0){//代金券
                holder.tv_main.setText(couponsBean.getMoney() + "");
                holder.tv_unit.setText("元");
            }else if(couponsBean.getCouponType()==1){//折扣券
                holder.tv_main.setText(couponsBean.getDiscount()*10.0f + "");
                holder.tv_unit.setText("折");
            }

            holder.tv_limit.setText("有效期至："+couponsBean.getEndTime());

            holder.tv_title.setText(couponsBean.getName());
            // Listeners are set again on every bind because each one captures this row's position
            // and bean, and recycled views move between positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // The listener runs before the flags change. In the activity this finishes
                        // the page, but the flag update below still runs. With no listener set,
                        // the tap changes nothing.
                        listener.onItemClick(position);
                        if (list != null && list.size()>0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setCheck(false);
                            }
                            try {
                                couponsBean.setCheck(true);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });

            holder.tv_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onNoteClick(position);
                    }
                }
            });

            // setOnClickListener above makes the view clickable, so setClickable(false) must come
            // after it for unusable coupons to ignore taps.
            if (couponsBean.getCanUse()) {//可用
                holder.tv_main.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_unit.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_not.setVisibility(View.GONE);
                holder.iv_check.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
            } else {//不可用
                holder.tv_main.setTextColor(mContext.getResources().getColor(R.color.graytext));
                holder.tv_unit.setTextColor(mContext.getResources().getColor(R.color.graytext));
                holder.tv_not.setVisibility(View.VISIBLE);
                holder.iv_check.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
            }

            // The icon is set on every bind so a recycled row never keeps the previous row's
            // state.
            if (couponsBean.isCheck()) {
                holder.iv_check.setImageResource(R.drawable.radiobutton);
            } else {
                holder.iv_check.setImageResource(R.drawable.radiobutton2);
            }
        } else if (rowType == TYPE_SelectNone) {
            ViewHolder_Not holders;
            if (convertView == null) {
                // The no-coupon row only shows a check icon and takes taps; it has no note or
                // usability state.
                convertView= LayoutInflater.from(mContext).inflate(R.layout.item_coupons_not, parent, false);
                holders = new ViewHolder_Not();
                holders.tv_main = convertView.findViewById(R.id.tv_main);
                holders.iv_check = convertView.findViewById(R.id.iv_check);
                holders.itemView = convertView.findViewById(R.id.itemView);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolder_Not) convertView.getTag();
            }

            if (couponsBean.isCheck()) {
                holders.iv_check.setImageResource(R.drawable.radiobutton);
            } else {
                holders.iv_check.setImageResource(R.drawable.radiobutton2);
            }
            holders.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(position);
                        if (list != null && list.size()>0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setCheck(false);
                            }
                            try {
                                couponsBean.setCheck(true);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
        }

        return convertView;
    }



    /**
     * Caches the row's view lookups and is stored as the view tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder_Normal {
        TextView tv_main, tv_unit,tv_title, tv_limit, tv_not;
        ImageView iv_check;
        TextView tv_note;
        View itemView;

    }

    static class ViewHolder_Not {
        TextView tv_main;
        ImageView iv_check;
        View itemView;
    }

    /**
     * Until this is called, row and note taps are ignored, and tapping a row does not move the
     * check mark.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener=listener;
    }
}
