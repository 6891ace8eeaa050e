/*
 * Shows card records in a RecyclerView, one card view per row. bindCardHolder fills each row from
 * the CardBean.ContentBean at that position: the date, the logistics name, and the total money
 * drawn as a row of images, one per character, added to a container. It also draws the card number
 * into twenty fixed image slots, shows the remaining money after a currency sign, and shows or
 * hides a selection marker. A click on a row's transfer area goes to an OnTransferClickListener
 * along with the row's position. The mode string is shared state: setMode and getMode write and
 * read it, and setItems resets it to "default" when no item in the new list is selected.
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.bean.CardBean;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/**
 *description 卡片记录列表adapter
 */

public final class CardRecordAdapter extends RecyclerView.Adapter {
    /**
     * The rows' data, which may be null (getItemCount then reports zero). setItems replaces it and
     * notifies the RecyclerView. getItems returns this same list object, so changes made to it
     * directly show only after the caller triggers a refresh.
     */
    private List<CardBean.ContentBean> items;
    private Context    context;
    /**
     * Read when a transfer area is clicked, not when the row is bound, so a listener set or
     * replaced after binding still gets clicks. While it is null, clicks are ignored.
     */
    private OnTransferClickListener clickListener;
    /**
     * Has no effect on binding here. It starts as "default", and setItems sets it back to
     * "default" when no item in the new list is selected.
     */
    private String mode;

    /**
     * mode starts as "default". items may be null until setItems is called.
     */
    public CardRecordAdapter(Context context,List<CardBean.ContentBean> items) {
        this.context = context;
        this.items = items;
        this.mode = "default";
    }

    public final void setMode(String mode){
        this.mode = mode;
    }

    /**
     * Inflates one card row. Passing the parent with attachToRoot false gives the row the parent's
     * layout params and leaves attaching it to the RecyclerView. viewType is unused because every
     * row has the same layout.
     */
    public CardRecordAdapter.CardViewHolder createCardHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_record_recycler_view, parent, false);
        return new CardViewHolder(rootView);
    }

    public final String getMode() {
        return mode;
    }

    public final void setClickListener(OnTransferClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Fills a new or recycled holder from the item at position, which must exist in items. Each
     * section first resets what it draws (money images removed, number slots cleared, marker
     * visibility set in both cases), so nothing from the previously bound card survives.
     */
    public void bindCardHolder(CardViewHolder holder, final int position) {
        RelativeLayout rootLayout = holder.getRootLayout();
        // params is null if the root layout is missing or has no layout params yet; the size steps
        // below then do nothing.
        ViewGroup.LayoutParams params = rootLayout != null?rootLayout.getLayoutParams():null;
        if (params != null) {
            // The card's height follows its content.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (params != null) {
            // Width is App.AppState.getScreenWidth() less 30dp converted to pixels. For example, a
            // value of 1080 at density 3 gives 1080 - 90 = 990.
            params.width = App.AppState.getScreenWidth() - ScreenUtils.dip2px(context, 30);
        }

        RelativeLayout root = holder.getRootLayout();
        if (root != null) {
            // Setting the params back makes the view apply the changed height and width.
            root.setLayoutParams(params);
        }

        TextView dateView = holder.getDateView();
        if (dateView != null) {
            // Each field below is read again from items.get(position). A null item sets null text,
            // which shows as empty.
            String operatorTime = (items != null?items.get(position):null) != null?items.get(position).getCardOperatorTime():null;
            dateView.setText(operatorTime);
        }

        TextView companyView = holder.getCompanyView();
        if (companyView != null) {
            companyView.setText((items != null?items.get(position):null) != null?items.get(position).getCardLogisticsName():null);
        }

        LinearLayout moneyContainer = holder.getTotalMoneyContainer();
        if (moneyContainer != null) {
            // Old money images are removed first. Without this, a recycled row would append this
            // card's images after the previous card's.
            moneyContainer.removeAllViews();
        }

        // one image per character of the total money
        String totalMoney = (items != null?items.get(position):null) != null?items.get(position).getCardSumMoney():null;
        // A null total gives length zero, so no images are added and the container stays empty.
        int totalMoneyLength = totalMoney != null?totalMoney.length():0;

        int i = 0;
        while (i < totalMoneyLength) {
            // A new ImageView is made for each character on every bind, since the count changes
            // with the string length and cannot be kept in the holder.
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The digit images line up along their bottom edge inside the horizontal container.
            layoutParams.gravity = Gravity.BOTTOM;
            imageView.setLayoutParams(layoutParams);
            // This is the same string as totalMoney, read again from the item; i is always below
            // its length here.
            String sumMoney = (items != null?items.get(position):null) != null?items.get(position).getCardSumMoney():null;
            Character digit = sumMoney != null?sumMoney.charAt(i):null;
            // For example, "12.5" adds four images: 1, 2, dot, 5. Any other character adds an
            // ImageView with no picture.
            if (digit != null && digit == '0') {
                imageView.setImageResource(R.drawable.card_money_0);
            } else {
                if (digit != null && digit == '1') {
                    imageView.setImageResource(R.drawable.card_money_1);
                } else {
                    if (digit != null && digit == '2') {
                        imageView.setImageResource(R.drawable.card_money_2);
                    } else {
                        if (digit != null && digit == '3') {
                            imageView.setImageResource(R.drawable.card_money_3);
                        } else {
                            if (digit != null && digit == '4') {
                                imageView.setImageResource(R.drawable.card_money_4);
                            } else {
                                if (digit != null && digit == '5') {
                                    imageView.setImageResource(R.drawable.card_money_5);
                                } else {
                                    if (digit != null && digit == '6') {
                                        imageView.setImageResource(R.drawable.card_money_6);
                                    } else {
                                        if (digit != null && digit == '7') {
                                            imageView.setImageResource(R.drawable.card_money_7);
                                        } else {
                                            if (digit != null && digit == '8') {
                                                imageView.setImageResource(R.drawable.card_money_8);
                                            } else if (digit != null && digit == '9') {
                                                imageView.setImageResource(R.drawable.card_money_9);
                                            } else if (digit != null && digit == '.') {
                                                imageView.setImageResource(R.drawable.card_money_dot);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Images are appended in character order, so from left to right they read as the
            // amount.
            LinearLayout container = holder.getTotalMoneyContainer();
            if (container != null) {
                container.addView(imageView);
            }

            ++i;
        }

        String cardNo = (items != null?items.get(position):null) != null?items.get(position).getCardNo():null;
        // A null card number gives length zero, so all slots stay empty.
        int cardNoLength = cardNo != null?cardNo.length():0;
        // i is reused from the money loop, so it is set back to zero before walking the card
        // number.
        i = 0;

        // The holder has exactly 20 digit views, so the card number must be at most 20 characters.
        // All slots are cleared first, so a recycled row shows nothing of the previous card's
        // number beyond this one's length or at its non-digits.
        for (ImageView slot : holder.getCardNoDigitViews()) {
            if (slot != null) {
                slot.setImageDrawable(null);
            }
        }
        // Character i of the card number goes to slot i of the holder's list. For example, a
        // 16-character number fills slots 0 to 15 and leaves slots 16 to 19 cleared.
        while(i < cardNoLength) {
            // This is the same card number read again; charAt(i) stays in range because i <
            // cardNoLength.
            String number = (items != null?items.get(position):null) != null?items.get(position).getCardNo():null;
            Character digit = number != null?number.charAt(i):null;
            // Only '0' to '9' set a slot's image; other characters leave it empty.
            if (digit != null && digit == '0') {
                ImageView imageView = holder.getCardNoDigitViews().get(i);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.card_no_0);
                }
            } else {
                if (digit != null && digit == '1') {
                    ImageView imageView = holder.getCardNoDigitViews().get(i);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.card_no_1);
                    }
                } else {
                    if (digit != null && digit == '2') {
                        ImageView imageView = holder.getCardNoDigitViews().get(i);
                        if (imageView != null) {
                            imageView.setImageResource(R.drawable.card_no_2);
                        }
                    } else {
                        if (digit != null && digit == '3') {
                            ImageView imageView = holder.getCardNoDigitViews().get(i);
                            if (imageView != null) {
                                imageView.setImageResource(R.drawable.card_no_3);
                            }
                        } else {
                            if (digit != null && digit == '4') {
                                ImageView imageView = holder.getCardNoDigitViews().get(i);
                                if (imageView != null) {
                                    imageView.setImageResource(R.drawable.card_no_4);
                                }
                            } else {
                                if (digit != null && digit == '5') {
                                    ImageView imageView = holder.getCardNoDigitViews().get(i);
                                    if (imageView != null) {
                                        imageView.setImageResource(R.drawable.card_no_5);
                                    }
                                } else {
                                    if (digit != null && digit == '6') {
                                        ImageView imageView = holder.getCardNoDigitViews().get(i);
                                        if (imageView != null) {
                                            imageView.setImageResource(R.drawable.card_no_6);
                                        }
                                    } else {
                                        if (digit != null && digit == '7') {
                                            ImageView imageView = holder.getCardNoDigitViews().get(i);
                                            if (imageView != null) {
                                                imageView.setImageResource(R.drawable.card_no_7);
                                            }
                                        } else {
                                            if (digit != null && digit == '8') {
                                                ImageView imageView = holder.getCardNoDigitViews().get(i);
                                                if (imageView != null) {
                                                    imageView.setImageResource(R.drawable.card_no_8);
                                                }
                                            } else if (digit != null && digit == '9') {
                                                ImageView imageView = holder.getCardNoDigitViews().get(i);
                                                if (imageView != null) {
                                                    imageView.setImageResource(R.drawable.card_no_9);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            ++i;
        }

        TextView remainMoneyView = holder.getRemainMoneyView();
        if (remainMoneyView != null) {
            // The currency sign is put in front of whatever getCardMoney returns, as plain text
            // with no formatting of the decimals.
            String remainMoney = "￥"+((items != null?items.get(position):null) != null?items.get(position).getCardMoney():null);
            remainMoneyView.setText(remainMoney);
        }

        LinearLayout transferContainer = holder.getTransferContainer();
        if (transferContainer != null) {
            // Each bind sets a new listener that replaces the previous one, so a recycled row
            // reports the position from its latest bind.
            transferContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (clickListener != null) {
                        OnTransferClickListener listener = clickListener;
                        if (listener != null) {
                            // position is the one captured when the row was bound; the listener
                            // gets the clicked view and that index.
                            listener.onTransferClick(it, position);
                        }
                    }

                }
            });
        }

        // isSelected decides the marker. Both branches set its visibility, because a recycled row
        // may still hold the previous card's state.
        Boolean selected = (items != null?items.get(position):null) != null?items.get(position).isSelected():null;
        if (selected) {
            View selectionView = holder.getSelectionView();
            if (selectionView != null) {
                // A card that is not selected takes up no space for its marker.
                selectionView.setVisibility(View.VISIBLE);
            }
        }else {
            View selectionView = holder.getSelectionView();
            if (selectionView != null) {
                selectionView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Replaces the data and asks the RecyclerView to rebind all rows, then scans the new list for
     * selected items to decide whether to reset mode.
     */
    public final void setItems(List<CardBean.ContentBean> items) {
        this.items = items;
        this.notifyDataSetChanged();

        boolean noSelected = true;
        // Builds the indexes 0 until size, for example 0, 1, 2 for three items.
        Iterable indexRange = RangesKt.until(0, items != null?items.size():null);
        Collection selectedIndexes = new ArrayList();

        for (Object element : indexRange) {

            int index = ((Number) element).intValue();

            Boolean selected;
            if ((items != null?items.get(index):null) != null) {
                selected = items.get(index).isSelected();
            } else {
                selected = null;
            }

            // Indexes of selected items are collected, though the code below only checks whether
            // any exist.
            if (selected) {
                selectedIndexes.add(element);
            }
        }

        // Any collected index sets noSelected to false; an empty collection leaves it true. For
        // example, flags false, true, false collect index 1 and keep the current mode.
        Iterator iterator = selectedIndexes.iterator();

        while (iterator.hasNext()) {
            iterator.next();
            noSelected = false;
        }


        // With no selected item, mode goes back to "default"; otherwise the value last stored by
        // setMode is kept.
        if (noSelected) {
            this.mode = "default";
        }

    }

    public final List<CardBean.ContentBean> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        // Zero when no list has been set; otherwise the list's size.
        return this.items == null?0:(items != null?items.size():null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder instances.
        CardViewHolder holder = (CardViewHolder) viewHolder;

        bindCardHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    /**
     * Looks up each view of a card row once, when the holder is created, so bindCardHolder can
     * reuse them on every bind. A view missing from the layout is null, and the adapter checks
     * each one it gets before using it.
     */
    public static final class CardViewHolder extends RecyclerView.ViewHolder {
        private View selectionView;
        private RelativeLayout rootLayout;
        private TextView nameView;
        private TextView dateView;
        private TextView companyView;
        private LinearLayout totalMoneyContainer;

        private ImageView cardNoDigit0;
        private ImageView cardNoDigit1;
        private ImageView cardNoDigit2;
        private ImageView cardNoDigit3;
        private ImageView cardNoDigit4;
        private ImageView cardNoDigit5;
        private ImageView cardNoDigit6;
        private ImageView cardNoDigit7;
        private ImageView cardNoDigit8;
        private ImageView cardNoDigit9;
        private ImageView cardNoDigit10;
        private ImageView cardNoDigit11;
        private ImageView cardNoDigit12;
        private ImageView cardNoDigit13;
        private ImageView cardNoDigit14;
        private ImageView cardNoDigit15;
        private ImageView cardNoDigit16;
        private ImageView cardNoDigit17;
        private ImageView cardNoDigit18;
        private ImageView cardNoDigit19;
        /**
         * The twenty number slots in display order: index i is the slot for character i of the
         * card number.
         */
        private final List<ImageView> cardNoDigits;

        private TextView remainMoneyView;

        private LinearLayout sortContainer;
        private LinearLayout transferContainer;


        public CardViewHolder(View itemView) {
            super(itemView);

            this.selectionView = itemView.findViewById(R.id.view_selection_item_card);
            this.rootLayout = itemView.findViewById(R.id.card_root);
            this.nameView = itemView.findViewById(R.id.tv_name_card_item_card);
            this.dateView = itemView.findViewById(R.id.tv_date_card_item_card);
            this.companyView = itemView.findViewById(R.id.tv_company_card_item_card);
            this.totalMoneyContainer = itemView.findViewById(R.id.container_total_money_card_item_card);


            this.cardNoDigit0 = itemView.findViewById(R.id.iv_card_no_0);
            this.cardNoDigit1 = itemView.findViewById(R.id.iv_card_no_1);
            this.cardNoDigit2 = itemView.findViewById(R.id.iv_card_no_2);
            this.cardNoDigit3 = itemView.findViewById(R.id.iv_card_no_3);
            this.cardNoDigit4 = itemView.findViewById(R.id.iv_card_no_4);
            this.cardNoDigit5 = itemView.findViewById(R.id.iv_card_no_5);
            this.cardNoDigit6 = itemView.findViewById(R.id.iv_card_no_6);
            this.cardNoDigit7 = itemView.findViewById(R.id.iv_card_no_7);
            this.cardNoDigit8 = itemView.findViewById(R.id.iv_card_no_8);
            this.cardNoDigit9 = itemView.findViewById(R.id.iv_card_no_9);
            this.cardNoDigit10 = itemView.findViewById(R.id.iv_card_no_10);
            this.cardNoDigit11 = itemView.findViewById(R.id.iv_card_no_11);
            this.cardNoDigit12 = itemView.findViewById(R.id.iv_card_no_12);
            this.cardNoDigit13 = itemView.findViewById(R.id.iv_card_no_13);
            this.cardNoDigit14 = itemView.findViewById(R.id.iv_card_no_14);
            this.cardNoDigit15 = itemView.findViewById(R.id.iv_card_no_15);
            this.cardNoDigit16 = itemView.findViewById(R.id.iv_card_no_16);
            this.cardNoDigit17 = itemView.findViewById(R.id.iv_card_no_17);
            this.cardNoDigit18 = itemView.findViewById(R.id.iv_card_no_18);
            this.cardNoDigit19 = itemView.findViewById(R.id.iv_card_no_19);
            // This order fixes which slot shows which character position: iv_card_no_0 comes first
            // and iv_card_no_19 last.
            this.cardNoDigits = CollectionsKt.listOf(new ImageView[]{this.cardNoDigit0, this.cardNoDigit1, this.cardNoDigit2, this.cardNoDigit3, this.cardNoDigit4, this.cardNoDigit5, this.cardNoDigit6, this.cardNoDigit7, this.cardNoDigit8, this.cardNoDigit9, this.cardNoDigit10, this.cardNoDigit11, this.cardNoDigit12, this.cardNoDigit13, this.cardNoDigit14, this.cardNoDigit15, this.cardNoDigit16, this.cardNoDigit17, this.cardNoDigit18, this.cardNoDigit19});

            this.remainMoneyView = itemView.findViewById(R.id.tv_remain_money_card_item_card);

            this.sortContainer = itemView.findViewById(R.id.container_sort_item_card);
            this.transferContainer = itemView.findViewById(R.id.container_transfer_item_card);
        }

        public final View getSelectionView() {
            return this.selectionView;
        }

        public final RelativeLayout getRootLayout() {
            return this.rootLayout;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public final TextView getCompanyView() {
            return this.companyView;
        }

        public final LinearLayout getTotalMoneyContainer() {
            return this.totalMoneyContainer;
        }

        public final List<ImageView> getCardNoDigitViews() {
            return this.cardNoDigits;
        }

        public final TextView getRemainMoneyView() {
            return this.remainMoneyView;
        }


        public final LinearLayout getTransferContainer() {
            return this.transferContainer;
        }
    }

    /**
     * Receives clicks on a row's transfer area, with the clicked view and the position the row was
     * bound at.
     */
    public interface OnTransferClickListener {
        void onTransferClick(View view, int position);
    }
}
