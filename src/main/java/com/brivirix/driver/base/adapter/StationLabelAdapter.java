/*
 * Supplies selectable label rows to an AdapterView such as a list or grid. getView reuses a
 * recycled row when one is passed in, keeping the row's child views in a holder stored as its tag.
 * It then styles the row by the label's selected flag: a selected label gets the selected
 * background and primary text color, any other the default background and black text.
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
import com.brivirix.driver.bean.ChooseStationLabelBean;

import java.util.List;

/**
 *description 站点label adapter
 */

public class StationLabelAdapter extends BaseAdapter {

    private Context context;
    private List<ChooseStationLabelBean> labels;
    private LayoutInflater inflater;

    public StationLabelAdapter(Context context,List<ChooseStationLabelBean> labelBeen){
        this.context = context;
        this.labels = labelBeen;

        if(this.inflater==null) {
            this.inflater = LayoutInflater.from(context);
        }
    }
    @Override
    public int getCount() {
        // Requires a non-null label list.
        return this.labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the label bean; a caller that needs the bean must read
        // it from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder holder;
        View root;
        if(convertView==null){
            holder = new LabelViewHolder();
            root = inflater.inflate(R.layout.item_station_label,null);
            holder.rootLayout = root.findViewById(R.id.root_item_station_label);
            holder.labelView = root.findViewById(R.id.tv_label_item_station_label);
            // Tagging the holder onto the new row lets later reuse skip the view lookups.
            root.setTag(holder);
        }else {
            root = convertView;
            // A convertView is a row this method made earlier, so its tag holds that row's holder.
            holder = (LabelViewHolder) root.getTag();

        }

        ChooseStationLabelBean label = labels.get(position);
        // Both branches set the background and the text color, because a reused row may still show
        // the previous label's state.
        if(label.isSelected()){
            holder.rootLayout.setBackgroundResource(R.drawable.shape_selected_goods_number);
            holder.labelView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_default_goods_number);
            holder.labelView.setTextColor(context.getResources().getColor(R.color.textBlack));
        }
        holder.labelView.setText(label.getLabel());
        return root;
    }
    private final class LabelViewHolder{
        RelativeLayout rootLayout;
        TextView labelView;
    }
}
