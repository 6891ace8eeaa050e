/*
 * Binds a list of card-out records to list rows, showing each record's date, avatar, driver name,
 * phone and a membership badge. The constructor keeps the caller's list and reads its size on
 * every getCount call, so changes to that list appear when the list view next rebinds. getView
 * inflates a row only when no recycled view is offered, caches its child views in a holder stored
 * as the view's tag, and then refills every shown field from the record at that position.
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
import com.brivirix.driver.bean.CardOutRecordBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CardOutRecordAdapter extends BaseAdapter {

    private Context context;
    private List<CardOutRecordBean.ContentBean> records;
    private LayoutInflater inflater;

    public CardOutRecordAdapter(Context context, List<CardOutRecordBean.ContentBean> records) {
        this.context = context;
        this.records = records;

        // The inflater is built once from the given context and shared by every row this adapter
        // inflates.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the record stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardOutRecordViewHolder holder;

        // A fresh row has its child views looked up once, and the holder is kept as the view's tag
        // so recycled rows skip those lookups.
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the row's layout params from the
            // list without attaching the row, which the list does itself.
            convertView = inflater.inflate(R.layout.item_card_record, parent, false);
            holder = new CardOutRecordViewHolder();

            holder.dateText = convertView.findViewById(R.id.tv_date_item_card_record);
            holder.statusText = convertView.findViewById(R.id.tv_status_item_card_record);
            holder.avatarImage = convertView.findViewById(R.id.iv_avatar_item_card_record);
            holder.usernameText = convertView.findViewById(R.id.tv_username_item_card_record);
            holder.phoneText = convertView.findViewById(R.id.tv_phone_item_card_record);
            holder.vipContainer = convertView.findViewById(R.id.container_vip_item_card_record);
            holder.vipIcon = convertView.findViewById(R.id.iv_vip_item_card_record);
            holder.vipText = convertView.findViewById(R.id.tv_vip_item_card_record);

            convertView.setTag(holder);
        } else {
            holder = (CardOutRecordViewHolder) convertView.getTag();
        }

        CardOutRecordBean.ContentBean record = records.get(position);
        holder.dateText.setText(record.getDDOperatDate());

        // The base URL string and the record's image path are joined by plain concatenation, so
        // any separator between them has to come from one of the two values.
        Glide.with(context).load(AppConstants.PrefKeys.getBaseUrl() + record.getAfterDriverHeadImg())
                .into(holder.avatarImage);

        holder.usernameText.setText(record.getDDAfterDriverName());
        holder.phoneText.setText(record.getAfterDriverPhoneNum());

        String type = record.getUserType();
        // Only the exact string "0" selects the guest badge; any other value falls to the gold VIP
        // badge. Each branch sets the background, icon, text and colour, so a recycled row keeps
        // none of the other badge's styling.
        switch (type) {
            case "0":
                holder.vipContainer.setBackgroundResource(R.drawable.shape_user_status_guest);
                holder.vipIcon.setImageResource(R.drawable.status_guest);
                holder.vipText.setText(R.string.guest_mode);
                holder.vipText.setTextColor(context.getResources().getColor(R.color.white));
                break;

            default:
                holder.vipContainer.setBackgroundResource(R.drawable.shape_user_status_vip);
                holder.vipIcon.setImageResource(R.drawable.status_vip);
                holder.vipText.setText(R.string.golden_vip);
                holder.vipText.setTextColor(context.getResources().getColor(R.color.goldedVip));
        }

        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up once per inflated row rather than on
     * every bind.
     */
    class CardOutRecordViewHolder {
        TextView dateText, statusText, usernameText, phoneText, vipText;
        CircleImageView avatarImage;
        LinearLayout vipContainer;
        ImageView vipIcon;
    }
}
