/*
 * Drives a RecyclerView grid of picked media followed by an add cell, which appears only while
 * fewer than maxSelectNum items are held. The position equal to the list size is the add cell
 * (view type 1); every other position is a media cell (type 2) with a thumbnail, a duration label
 * and a delete control. Tapping the add cell calls the listener given to the constructor, and
 * deleting removes the item from the held list and posts matching change notifications.
 * setMediaList swaps in the caller's list without notifying, so the caller has to trigger a
 * refresh for the grid to redraw.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.DebugUtil;
import com.luck.picture.lib.tools.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectAdapter extends RecyclerView.Adapter<PictureSelectAdapter.MediaViewHolder> {
    private Context                         context;
    private LayoutInflater                  inflater;
    private List<LocalMedia>                mediaList       = new ArrayList<>();
    /**
     * Upper bound on media cells, 9 unless changed; the add cell is offered only while the list is
     * below it.
     */
    private int                             maxSelectNum    = 9;
    protected OnItemClickListener           itemClickListener;
    private OnAddClickListener              addListener;
    /**
     * Called from getItemCount, so it fires whenever RecyclerView asks for the count, not only
     * when the size actually changes.
     */
    protected OnSizeChangeListener            sizeListener;

    public PictureSelectAdapter(Context context, OnAddClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addListener = listener;
    }

    /**
     * With three media items, position 3 is the add cell; once the list is full that position is
     * never requested, because getItemCount stops at the list size.
     */
    private boolean isAddPosition(int position) {
        return position == mediaList.size();
    }

    public MediaViewHolder createMediaHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new MediaViewHolder(view);
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSizeListener(OnSizeChangeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void bindMediaHolder(MediaViewHolder holder, int position) {
        // The add cell hides its delete control with INVISIBLE, which keeps the control's layout
        // space so add and media cells stay the same size.
        if (getItemViewType(position) == 1) {
            holder.imageView.setImageResource(R.drawable.photo_upload);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAddClick();
                }
            });
            holder.deleteContainer.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteContainer.setVisibility(View.VISIBLE);
            holder.deleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position is read at click time, because earlier deletions shift
                    // items after binding; NO_POSITION means the holder is being removed and the
                    // click is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mediaList.remove(position);
                        notifyItemRemoved(position);
                        // Example: with a maximum of 9 and 9 items, deleting one leaves 8, so the
                        // add cell reappears at index 8 and is announced as an insertion.
                        if (mediaList.size() == maxSelectNum - 1) {
                            // the grid was full: the add cell comes back at the end
                            notifyItemInserted(mediaList.size());
                        }
                        // Rebinds cells from the removed index onward so they pick up their
                        // shifted data.
                        notifyItemRangeChanged(position, mediaList.size());
                        DebugUtil.i("delete position:", position + "--->remove after:" + mediaList.size());
                    }
                }
            });

            LocalMedia media = mediaList.get(position);
            int mimeType = media.getMimeType();
            String path = "";
            // Example: an item that is both cut and compressed fails the first test and shows the
            // compressed file, so compression always wins over cropping.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }

            if (media.isCompressed()) {
                // The size is logged in whole kilobytes, e.g. 2,560,000 bytes / 1024 gives 2500k.
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }

            Log.i("原图地址::", media.getPath());
            int pictureType = PictureMimeType.isPictureType(media.getPictureType());
            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }
            long duration = media.getDuration();
            // The duration label shows only for a video; audio turns it on again just below.
            holder.durationText.setVisibility(pictureType == PictureConfig.TYPE_VIDEO
                    ? View.VISIBLE : View.GONE);
            // Audio shows the label even though its picture type is not video, with an audio icon;
            // every other item gets the video icon, which stays hidden unless the item is a video.
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.durationText.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(holder.durationText, drawable, 0);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(holder.durationText, drawable, 0);
            }
            // The duration text is set on every media cell, hidden or not, so a recycled cell
            // never keeps an old duration.
            holder.durationText.setText(DateUtils.timeParse(duration));
            if (mimeType == PictureMimeType.ofAudio()) {
                // 音频
                holder.imageView.setImageResource(R.drawable.audio_placeholder);
            } else {
                // centerCrop fills the square cell, the colour placeholder shows while loading,
                // and ALL keeps both the source and the resized result in the disk cache.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(options)
                        .into(holder.imageView);
            }

            // The click handler is attached only if a listener was set before this bind, and it
            // reports the holder's position at click time.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    itemClickListener.onItemClick(adapterPosition, v);
                });
            }
        }
    }

    /**
     * Replaces the held list reference; later deletions in this adapter change the caller's list
     * too.
     */
    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (sizeListener != null) {
            sizeListener.onSizeChanged(mediaList.size());
        }

        // Example with a maximum of 9: 4 items give 5 cells including the add cell, while 9 items
        // give exactly 9 cells.
        if (mediaList.size() < maxSelectNum) {
            size = mediaList.size() + 1;
        } else {
            size = mediaList.size();
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is a media cell and type 1 the add cell; bindMediaHolder branches on this value.
        int type = 2;
        if (isAddPosition(position)) {
            type = 1;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        bindMediaHolder(holder, position);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaHolder(parent, viewType);
    }

    /**
     * Looks up the thumbnail, delete control and duration label once per inflated cell.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView                   imageView;
        TextView                    durationText;
        LinearLayout                deleteContainer;

        public MediaViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fiv);
            deleteContainer = itemView.findViewById(R.id.ll_del);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Receives the clicked media cell's adapter position and its view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int size);
    }

    /**
     * Called when the add cell's image is tapped.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }
}
