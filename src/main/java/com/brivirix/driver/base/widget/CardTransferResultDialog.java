package com.brivirix.driver.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * Dialog of the card transfer. In the "failed" state it shows a warning with two buttons (left and
 * right, each handed to the caller's listener); in the "succeed" state it shows how many cards and
 * how much money go out, a six-digit pay password input and a line for the remaining attempts.
 * The views exist once the dialog is shown, so callers show it before filling it in.
 */
public class CardTransferResultDialog extends Dialog {

    /**
     * Only this exact value gives the succeed layout; any other, null included, gives the warning.
     */
    private static final String STATE_SUCCEED = "succeed";

    private TextView titleText;
    private LinearLayout warningContainer;
    private TextView warningText;
    private Button leftButton;
    private Button rightButton;
    private LinearLayout transferContainer;
    private TextView countText;
    private TextView moneyText;
    private PayPasswordInputView passwordInput;
    private TextView remainText;

    private LeftClickListener leftListener;
    private RightClickListener rightListener;

    public CardTransferResultDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_transfer_result);

        // Every view reference is set only here, so each setter throws NullPointerException if
        // called before the dialog is shown.
        titleText = findViewById(R.id.tv_title_card_transfer_result);
        warningContainer = findViewById(R.id.container_warning_card_transfer_result);
        warningText = findViewById(R.id.tv_warning_card_transfer_result);
        leftButton = findViewById(R.id.btn_left_card_transfer_result);
        rightButton = findViewById(R.id.btn_right_card_transfer_result);
        transferContainer = findViewById(R.id.container_transfer_card_transfer_result);
        countText = findViewById(R.id.tv_count_card_transfer_result);
        moneyText = findViewById(R.id.tv_money_card_transfer_result);
        passwordInput = findViewById(R.id.et_password_card_transfer_result);
        remainText = findViewById(R.id.tv_remain_card_transfer_result);

        // Listeners are read at click time, so they may be set before or after show; with none set
        // the click does nothing. Neither button dismisses the dialog.
        leftButton.setOnClickListener((View view) -> {
            if (leftListener != null) {
                leftListener.onClick();
            }
        });
        rightButton.setOnClickListener((View view) -> {
            if (rightListener != null) {
                rightListener.onClick();
            }
        });
    }

    /**
     * "failed" shows the warning and its buttons, "succeed" the transfer summary and the password
     * input; the other part is hidden.
     */
    public void setResultState(String state) {
        boolean succeed = TextUtils.equals(state, STATE_SUCCEED);
        warningContainer.setVisibility(succeed ? View.GONE : View.VISIBLE);
        transferContainer.setVisibility(succeed ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setWarning(String warning) {
        warningText.setText(warning);
    }

    /**
     * @param colorRes a colour resource id, not a colour value
     */
    public void setWarningColor(int colorRes) {
        // An unknown id throws Resources.NotFoundException.
        warningText.setTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setLeftListener(LeftClickListener listener) {
        this.leftListener = listener;
    }

    public void setRightListener(RightClickListener listener) {
        this.rightListener = listener;
    }

    public void setCount(int count) {
        countText.setText(String.valueOf(count));
    }

    public void setMoney(float money) {
        // Float text as Java prints it: 12 shows 12.0, 10000000 shows 1.0E7.
        moneyText.setText("\uffe5" + money);
    }

    /**
     * Null until onCreate has run.
     */
    public PayPasswordInputView getPasswordInput() {
        return passwordInput;
    }

    /**
     * Shows or hides the remaining-attempts line; a null text empties it.
     *
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setRemain(int visibility, String text) {
        remainText.setVisibility(visibility);
        remainText.setText(text);
    }

    /**
     * Empties the password input; the input's text watchers see the change.
     */
    public void clearPassword() {
        passwordInput.setText("");
    }

    public interface LeftClickListener {
        void onClick();
    }

    public interface RightClickListener {
        void onClick();
    }
}
