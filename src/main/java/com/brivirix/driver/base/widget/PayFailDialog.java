package com.brivirix.driver.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * Shown when the cards do not cover an order: the reason, the order total, what the cards and the
 * wallet hold, and the cash still to pay. The pay button's action is up to the caller's listener.
 */
public class PayFailDialog extends Dialog {

    private TextView reasonText;
    private TextView totalText;
    private TextView cardText;
    private TextView usableText;
    private TextView walletText;
    private TextView cashText;

    /** The card line shows both, set one at a time. */
    private int cardCount;
    /**
     * Unset, the money shows as 0.
     */
    private float cardMoney;
    private PayClickListener payListener;

    public PayFailDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_fail);

        reasonText = findViewById(R.id.tv_reason_pay_fail);
        totalText = findViewById(R.id.tv_total_pay_fail);
        cardText = findViewById(R.id.tv_card_pay_fail);
        usableText = findViewById(R.id.tv_usable_pay_fail);
        walletText = findViewById(R.id.tv_wallet_pay_fail);
        cashText = findViewById(R.id.tv_cash_pay_fail);
        Button payButton = findViewById(R.id.btn_pay_pay_fail);
        // The listener is read at click time, so it may be set after show(); without one the
        // button does nothing.
        payButton.setOnClickListener((View view) -> {
            if (payListener != null) {
                payListener.onClick();
            }
        });
    }

    // The setters below fill the views, which exist once the dialog is shown.

    public void setReason(String reason) {
        reasonText.setText(reason);
    }

    public void setTotalMoney(float totalMoney) {
        totalText.setText(money(totalMoney));
    }

    public void setCardCount(int cardCount) {
        // Each card setter redraws the whole line with the other value as last set, so the order
        // of the two calls does not matter.
        this.cardCount = cardCount;
        showCards();
    }

    public void setCardMoney(float cardMoney) {
        this.cardMoney = cardMoney;
        showCards();
    }

    public void setUsableMoney(float usableMoney) {
        usableText.setText(money(usableMoney));
    }

    public void setWalletMoney(float walletMoney) {
        walletText.setText(money(walletMoney));
    }

    public void setCashAndShouldPay(float cashAndShouldPay) {
        cashText.setText(money(cashAndShouldPay));
    }

    private void showCards() {
        // The format takes the count first, then the money.
        cardText.setText(getContext().getString(R.string.account_card_count_and_money_format, cardCount, cardMoney));
    }

    private String money(float money) {
        // A float tells every cent apart only below 131072 (2^17); above that, neighbouring values
        // lie 1/64 or more apart.
        return getContext().getString(R.string.account_money_format, money);
    }

    public void setPayListener(PayClickListener listener) {
        this.payListener = listener;
    }

    public interface PayClickListener {
        void onClick();
    }
}
