/*
 * Shows station comments as list rows with avatar, display name, time, star rating and comment
 * text. getComment and getItem both return the bean at a position, and getView recycles rows
 * through a holder kept in the view's tag, refilling every field on each bind.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.StationCommentBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<StationCommentBean.ContentBean> comments;
    private LayoutInflater inflater;

    public CommentAdapter(Context context, List<StationCommentBean.ContentBean> comments) {
        this.context = context;
        this.comments = comments;

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Indexes the backing list directly, so a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public StationCommentBean.ContentBean getComment(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment_adapter, parent, false);
            holder = new CommentViewHolder();
            holder.avatarImage = convertView.findViewById(R.id.iv_comment_adapter);
            holder.usernameText = convertView.findViewById(R.id.tv_username_comment_adapter);
            holder.dateText = convertView.findViewById(R.id.tv_date_comment_adapter);
            holder.ratingBar = convertView.findViewById(R.id.rating_comment_adapter);
            holder.contentText = convertView.findViewById(R.id.tv_comment_comment_adapter);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        StationCommentBean.ContentBean comment = comments.get(position);

        // The default avatar is shown while loading and again if the joined base-plus-path URL
        // fails, so rows whose image cannot load still show an avatar.
        Glide.with(context).load(AppConstants.PrefKeys.getBaseUrl() + comment.getHeadImg())
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .into(holder.avatarImage);

        // A non-empty nickname is shown; a null or empty nickname falls back to the evaluator
        // field.
        holder.usernameText.setText(TextUtils.isEmpty(comment.getNickName()) ? comment.getEvaluatePerson() : comment.getNickName());
        holder.dateText.setText(comment.getEvaluateTime());

        // The grade arrives as text: "4.5" gives four and a half stars, while text that is not a
        // number is logged and shown as zero stars so the row still renders.
        try {
            holder.ratingBar.setRating(Float.parseFloat(comment.getEvaluateGrade()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.ratingBar.setRating(0f);
        }

        holder.contentText.setText(comment.getEvaluateContent());

        return convertView;
    }

    class CommentViewHolder {
        CircleImageView avatarImage;
        TextView usernameText, dateText, contentText;
        RatingBar ratingBar;
    }
}
