/*
 * Shows the available payment methods. Each row has a type icon, a name, an optional count badge,
 * an optional usable balance, and a selected or default background. Selection lives in each bean's
 * selected flag, so the caller changes the flags and calls notifyDataSetChanged to move the
 * highlight.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.bean.PayMethodBean;

import java.util.List;

public class PayMethodAdapter extends BaseAdapter {

    private Context context;
    private List<PayMethodBean> methods;

    private LayoutInflater inflater;

    public PayMethodAdapter(Context context, List<PayMethodBean> methods) {
        this.context = context;
        this.methods = methods;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return methods.size();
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
            view = inflater.inflate(R.layout.item_pay_method, viewGroup, false);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.iv_type_item_pay_method);
            holder.name = view.findViewById(R.id.tv_name_item_pay_method);
            holder.count = view.findViewById(R.id.tv_count_item_pay_method);
            holder.usable = view.findViewById(R.id.tv_usable_item_pay_method);
            holder.selectionView = view.findViewById(R.id.view_selection_item_pay_method);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PayMethodBean method = methods.get(i);
        // The type is lowercased first, so "Alipay" and "ALIPAY" both match the alipay icon.
        switch (method.getType().toLowerCase()) {
            case "alipay":
                holder.icon.setImageResource(R.drawable.pay_method_alipay);
                break;
            case "wechat":
                holder.icon.setImageResource(R.drawable.pay_method_wechat);
                break;
            case "card":
                holder.icon.setImageResource(R.drawable.pay_method_card);
                break;
            case "wallet":
                holder.icon.setImageResource(R.drawable.pay_method_wallet);
                break;
        }
        holder.name.setText(method.getName());
        // A count of zero or below hides the badge with GONE, so it takes no space, while a count
        // of 3 shows "3".
        if (method.getCount() > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(String.valueOf(method.getCount()));
        } else {
            holder.count.setVisibility(View.GONE);
        }
        // The same rule holds for the balance: 12.5 shows "￥12.5", while 0 hides the field.
        if (method.getUsable() > 0) {
            holder.usable.setVisibility(View.VISIBLE);
            holder.usable.setText("￥"+ method.getUsable());
        } else {
            holder.usable.setVisibility(View.GONE);
        }
        // Set on every bind because a recycled row carries the background of the method it showed
        // before.
        holder.selectionView.setBackgroundResource(method.isSelected() ?
                R.drawable.pay_method_selected : R.drawable.shape_default_pay_method);
        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
        TextView usable;
        View selectionView;
    }
}
