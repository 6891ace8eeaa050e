/*
 * Lists goods entries with their numbers and colours each row's background from the entry's
 * selected flag. getView reads that flag on every bind, so a change to it shows only once the list
 * rebinds the row; rows are recycled through a holder stored in the view's tag.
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
import com.brivirix.driver.bean.GoodsAndNumberBean;

import java.util.List;

public class GoodsNumberAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsAndNumberBean> goodsList;
    private LayoutInflater inflater;

    public GoodsNumberAdapter(Context context, List<GoodsAndNumberBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the goods entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsNumberViewHolder holder;

        if (convertView == null) {
            holder = new GoodsNumberViewHolder();
            // With no parent given, the layout_ attributes on the item's root element are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.item_goods_and_number, null);
            holder.rootLayout = convertView.findViewById(R.id.root_item_goods_number);
            holder.goodsText = convertView.findViewById(R.id.tv_goods_item_goods_number);
            holder.numberText = convertView.findViewById(R.id.tv_number_item_goods_number);
            convertView.setTag(holder);
        } else {
            holder = (GoodsNumberViewHolder) convertView.getTag();
        }

        GoodsAndNumberBean goods = goodsList.get(position);
        // Both branches set a background, so a recycled row does not carry over the previous
        // entry's selected look.
        if (goods.isSelected()) {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_selected_goods_number);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.shape_default_goods_number);
        }
        holder.goodsText.setText(goods.getGoods());
        holder.numberText.setText(goods.getNumber());
        return convertView;
    }

    /**
     * Caches the root layout and the two text views of one row.
     */
    private final class GoodsNumberViewHolder {
        RelativeLayout rootLayout;
        TextView goodsText, numberText;
    }
}
