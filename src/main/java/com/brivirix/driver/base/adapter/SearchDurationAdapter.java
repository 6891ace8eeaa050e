/*
 * Shows duration choices as selectable chips. Each bean's selected flag sets the chip's background
 * and text color, so the caller toggles the flags and calls notifyDataSetChanged to move the
 * highlight.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.bean.SearchByDurationBean;

import java.util.List;

public class SearchDurationAdapter extends BaseAdapter {

    private Context context;
    private List<SearchByDurationBean> durations;

    private LayoutInflater inflater;

    public SearchDurationAdapter(Context context, List<SearchByDurationBean> durations) {
        this.context = context;
        this.durations = durations;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return durations.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_search_by_duration, null);
            holder.root = view.findViewById(R.id.root_item_search_by_duration);
            holder.durationText = view.findViewById(R.id.tv_duration_item_search_by_duration);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SearchByDurationBean duration = durations.get(i);
        // Both branches set the background and the color, so a recycled chip never keeps the
        // selected look of an earlier item.
        if (duration.isSelected()) {
            holder.root.setBackgroundResource(R.drawable.shape_selected_goods_number);
            holder.durationText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.root.setBackgroundResource(R.drawable.shape_default_goods_number);
            holder.durationText.setTextColor(context.getResources().getColor(R.color.textGray));
        }
        holder.durationText.setText(duration.getDuration());
        return view;
    }

    /**
     * Caches the root and text views so recycled rows skip the lookups.
     */
    private final class ViewHolder {
        RelativeLayout root;
        TextView durationText;
    }
}
