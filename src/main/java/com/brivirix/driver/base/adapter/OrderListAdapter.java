/*
 * Renders a driver's orders, one row per order with date, state label, station image, name,
 * address and paid amount. Four optional callbacks, each with its own setter, receive the row
 * position when the card body, the detail text, the navigation text or the contact text is tapped.
 * A tap does nothing while its callback is unset. Because getItem returns only the position,
 * callers look up the order in the list they passed in.
 */
package com.brivirix.driver.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.OrderBean.ContentBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    /**
     * Kept for Glide, which ties each image load to this context.
     */
    private Context context;
    /**
     * Held by reference, so after changing it the caller must call notifyDataSetChanged for the
     * rows to update.
     */
    private List<ContentBean> orders;

    private OnItemClickListener itemClickListener;
    private OnDetailClickListener detailClickListener;
    private OnNavigationClickListener navigationClickListener;
    private OnContactClickListener contactClickListener;

    private LayoutInflater inflater;

    public OrderListAdapter(Context context, List<ContentBean> orders) {
        this.context = context;
        this.orders = orders;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    public void setContactClickListener(OnContactClickListener contactClickListener) {
        this.contactClickListener = contactClickListener;
    }

    public void setNavigationClickListener(OnNavigationClickListener navigationClickListener) {
        this.navigationClickListener = navigationClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDetailClickListener(OnDetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the order bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no row to recycle, the layout is inflated and its child views are cached in a
        // holder stored as the view's tag. Later binds reuse that holder and skip the lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_order_list_adapter, viewGroup, false);
            holder = new ViewHolder();
            holder.date = view.findViewById(R.id.tv_date_item_order_list);
            holder.status = view.findViewById(R.id.tv_status_item_order_list);
            holder.container = view.findViewById(R.id.container_order_detail_item_order_list);
            holder.avatar = view.findViewById(R.id.iv_avatar_item_order_list);
            holder.station = view.findViewById(R.id.tv_station_item_order_list);
            holder.address = view.findViewById(R.id.tv_address_item_order_list);
            holder.price = view.findViewById(R.id.tv_price_item_order_list);
            holder.detailText = view.findViewById(R.id.tv_detail_item_order_list);
            holder.navigationText = view.findViewById(R.id.tv_navigation_item_order_list);
            holder.contactText = view.findViewById(R.id.tv_contact_item_order_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ContentBean order = orders.get(i);
        holder.date.setText(order.getOrderOperatorTime());
        // Maps the numeric state to a label: 0 to be paid, 1 paid, 2 revoked, 3 evaluated and 4
        // doubtful. Any other value, such as -1 or 5, shows the unknown label.
        switch (order.getOrderState()) {
            case 0:
                holder.status.setText(R.string.to_be_paid);
                break;
            case 1:
                holder.status.setText(R.string.paid);
                break;
            case 2:
                holder.status.setText(R.string.revoked);
                break;
            case 3:
                holder.status.setText(R.string.evaluated);
                break;
            case 4:
                holder.status.setText(R.string.doubt_order);
                break;
            default:
                holder.status.setText(R.string.unknown_order);
                break;
        }
        // The URL is the configured image base URL with the station's image path appended. The
        // placeholder shows while the image loads and replaces it if the load fails.
        Glide.with(context).load(AppConstants.PrefKeys.getImageBaseUrl() + order.getStationHeadImg())
                .placeholder(R.drawable.sinopec)
                .error(R.drawable.sinopec)
                .into(holder.avatar);
        holder.station.setText(order.getStationName());
        holder.address.setText(order.getStationAddress());
        // Shown as a debit, e.g. a pay amount of 25.5 gives "-￥25.5".
        holder.price.setText("-￥"+order.getOrderPayMoney());
        // Handlers are reassigned on each bind so a recycled row reports its new position. Each
        // one checks its listener at tap time, so a listener set after the list is drawn still
        // works.
        holder.container.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(i);
            }
        });
        holder.detailText.setOnClickListener(v -> {
            if (detailClickListener != null) {
                detailClickListener.onClick(i);
            }
        });
        holder.navigationText.setOnClickListener(v -> {
            if (navigationClickListener != null) {
                navigationClickListener.onClick(i);
            }
        });
        holder.contactText.setOnClickListener(v -> {
            if (contactClickListener != null) {
                contactClickListener.onClick(i);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView date;
        TextView status;
        LinearLayout container;
        CircleImageView avatar;
        TextView station;
        TextView address;
        TextView price;
        TextView detailText;
        TextView navigationText;
        TextView contactText;
    }


    /**
     * Called when the contact text is tapped, with that row's position in the order list.
     */
    public interface OnContactClickListener {
        void onClick(int position);
    }

    public interface OnNavigationClickListener {
        void onClick(int position);
    }

    public interface OnDetailClickListener {
        void onClick(int position);
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
