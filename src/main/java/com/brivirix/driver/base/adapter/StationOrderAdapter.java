/*
 * Lists orders made at a station, one row per order with the driver's avatar, display name, trade
 * time, amount spent and amount saved. getItem returns the order bean itself through getOrder, so
 * callers can read an order straight from the adapter.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.StationOrderBean.ContentBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StationOrderAdapter extends BaseAdapter {

    private List<ContentBean> orders;
    private Context context;

    private LayoutInflater inflater;

    public StationOrderAdapter(Context context, List<ContentBean> orders) {
        this.context = context;
        this.orders = orders;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Gives typed access to an order and throws IndexOutOfBoundsException for a position outside
     * the list.
     */
    public ContentBean getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return getOrder(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_order_adapter, viewGroup, false);
            holder = new ViewHolder();
            holder.avatar = view.findViewById(R.id.iv_order_adapter);
            holder.name = view.findViewById(R.id.tv_username_order_adapter);
            holder.date = view.findViewById(R.id.tv_date_order_adapter);
            holder.consumeText = view.findViewById(R.id.tv_consume_order_adapter);
            holder.saveText = view.findViewById(R.id.tv_save_order_adapter);
            holder.saveIcon = view.findViewById(R.id.iv_save_order_adapter);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ContentBean order = orders.get(i);
        // The avatar URL is the configured image base URL plus the order's head image path. The
        // default avatar shows while loading and when the load fails.
        Glide.with(context).load(AppConstants.PrefKeys.getImageBaseUrl() + order.getHeadImg())
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(holder.avatar);
        // Falls back to the driver number when the nickname is null or empty.
        holder.name.setText(TextUtils.isEmpty(order.getNickName())? order.getDriverNo() : order.getNickName());
        holder.date.setText(order.getTradeTime());
        // Both amounts take the bean value as it is with a "¥" prefix, e.g. 100 shows "¥100".
        holder.consumeText.setText("¥" + order.getMoney());
        holder.saveText.setText("¥" + order.getDriverFavorMoney());
        return view;
    }

    /**
     * Caches the row's views so recycled rows skip the lookups.
     */
    class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView date;
        TextView consumeText;
        TextView saveText;
        ImageView saveIcon;
    }
}
