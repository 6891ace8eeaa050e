/*
 * Lists candidate transfer receivers with avatar, name, phone and a guest or gold VIP badge.
 * getContent and getItem both return the bean at a position, and getView recycles rows through a
 * holder stored in the view's tag, restyling the whole badge on every bind so recycled rows carry
 * over nothing.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.UserDetailInformationBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TransferReceiverAdapter extends BaseAdapter {

    private Context context;
    private List<UserDetailInformationBean.ContentBean> receivers;
    private LayoutInflater inflater;

    public TransferReceiverAdapter(Context context, List<UserDetailInformationBean.ContentBean> receivers) {
        this.context = context;
        this.receivers = receivers;

        // The inflater is built once from the given context and reused for every row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Indexes the backing list directly, so a position outside it throws
     * IndexOutOfBoundsException.
     */
    public UserDetailInformationBean.ContentBean getContent(int position) {
        return receivers.get(position);
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Object getItem(int position) {
        return getContent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferReceiverViewHolder holder;

        if (convertView == null) {
            // Inflated against the parent without attaching, so the list's layout params apply and
            // the list adds the row itself.
            convertView = inflater.inflate(R.layout.item_card_transfer_receiver, parent, false);
            holder = new TransferReceiverViewHolder();

            holder.avatarImage = convertView.findViewById(R.id.iv_avatar_item_card_transfer_receiver);
            holder.usernameText = convertView.findViewById(R.id.tv_username_item_card_transfer_receiver);
            holder.phoneText = convertView.findViewById(R.id.tv_phone_item_card_transfer_receiver);
            holder.vipContainer = convertView.findViewById(R.id.container_vip_item_card_transfer_receiver);
            holder.vipIcon = convertView.findViewById(R.id.iv_vip_item_card_transfer_receiver);
            holder.vipText = convertView.findViewById(R.id.tv_vip_item_card_transfer_receiver);

            convertView.setTag(holder);
        } else {
            holder = (TransferReceiverViewHolder) convertView.getTag();
        }

        UserDetailInformationBean.ContentBean receiver = receivers.get(position);

        // The default avatar covers both loading and a failed load of the base URL joined directly
        // with the receiver's image path.
        Glide.with(context).load(AppConstants.PrefKeys.getBaseUrl() + receiver.getHeadImg())
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(holder.avatarImage);

        holder.usernameText.setText(receiver.getDriverName());
        holder.phoneText.setText(receiver.getPhoneNum());

        // The user type is numeric here: 0 is the guest value, and any other number, negative
        // included, gets the gold VIP badge.
        if (receiver.getUserType() != 0) {
            holder.vipContainer.setBackgroundResource(R.drawable.shape_user_status_vip);
            holder.vipIcon.setImageResource(R.drawable.status_vip);
            holder.vipText.setText(R.string.golden_vip);
            holder.vipText.setTextColor(context.getResources().getColor(R.color.goldedVip));
        } else {
            // The guest branch sets the same four properties as the VIP branch, so switching a
            // recycled row between the two leaves nothing stale.
            holder.vipContainer.setBackgroundResource(R.drawable.shape_user_status_guest);
            holder.vipIcon.setImageResource(R.drawable.status_guest);
            holder.vipText.setText(R.string.guest_mode);
            holder.vipText.setTextColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Caches the avatar, text and badge views of one row so rebinds skip the view lookups.
     */
    class TransferReceiverViewHolder {
        CircleImageView avatarImage;
        TextView usernameText, phoneText, vipText;
        LinearLayout vipContainer;
        ImageView vipIcon;
    }
}
