/*
 * Turns a list of service-category keys into icon-and-label rows. getView matches each key string
 * to one drawable and one string resource, and rows are recycled through a holder stored in the
 * view's tag.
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

import java.util.List;

public class CustomServiceAdapter extends BaseAdapter {
    private Context             context;
    private List<String>        types;
    private LayoutInflater      inflater;

    public CustomServiceAdapter(Context context, List<String> types) {
        this.context = context;
        this.types = types;
        // The inflater is built once from the given context and reused for every row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the key string at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomServiceViewHolder holder;
        if (null == convertView) {
            holder = new CustomServiceViewHolder();
            // With no parent given, the layout_ attributes on the item layout's root element are
            // not applied to the inflated row.
            convertView = inflater.inflate(R.layout.item_custom_service, null);
            holder.iconImage = convertView.findViewById(R.id.iv_type_item_custom_service);
            holder.labelText = convertView.findViewById(R.id.tv_type_item_custom_service);
            convertView.setTag(holder);
        } else {
            holder = (CustomServiceViewHolder) convertView.getTag();
        }

        // Keys match exactly and case-sensitively; "ticket" is labelled with the discount string
        // and "points" with the integral string. A key outside these six leaves the row's icon and
        // label as they were when the view was last bound.
        switch (types.get(position)) {
            case "order":
                holder.iconImage.setImageResource(R.drawable.custom_service_order);
                holder.labelText.setText(R.string.order_type);
                break;

            case "account":
                holder.iconImage.setImageResource(R.drawable.custom_service_account);
                holder.labelText.setText(R.string.account_type);
                break;

            case "recharge":
                holder.iconImage.setImageResource(R.drawable.custom_service_recharge);
                holder.labelText.setText(R.string.recharge_type);
                break;

            case "ticket":
                holder.iconImage.setImageResource(R.drawable.custom_service_ticket);
                holder.labelText.setText(R.string.discount_type);
                break;

            case "points":
                holder.iconImage.setImageResource(R.drawable.custom_service_points);
                holder.labelText.setText(R.string.integral_type);
                break;

            case "other":
                holder.iconImage.setImageResource(R.drawable.custom_service_other);
                holder.labelText.setText(R.string.other_type);
                break;
        }

        return convertView;
    }

    /**
     * Holds the icon and label views of one row so a recycled row skips the lookups.
     */
    private final class CustomServiceViewHolder {
        ImageView   iconImage;
        TextView    labelText;
    }
}
