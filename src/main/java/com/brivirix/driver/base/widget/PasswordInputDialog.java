package com.brivirix.driver.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * Pay password entry for the cashier: the amount and a six-digit password field. After a wrong
 * password the caller shows a warning with the tries left and the retry / forget buttons. What the
 * typed password and the buttons do is up to the caller.
 */
public class PasswordInputDialog extends Dialog {

    private TextView priceText;
    private PayPasswordInputView passwordInput;
    private TextView warningText;
    /**
     * Holds the retry and forget buttons, which are switched together through this container
     * rather than one at a time.
     */
    private LinearLayout buttonsContainer;

    private ForgetClickListener forgetListener;
    private RetryClickListener retryListener;

    public PasswordInputDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password_input);

        priceText = findViewById(R.id.tv_price_password_input);
        passwordInput = findViewById(R.id.et_password_password_input);
        warningText = findViewById(R.id.tv_warning_password_input);
        buttonsContainer = findViewById(R.id.container_buttons_password_input);
        // These two buttons are not kept as fields. Their listeners are read at click time, so
        // they may be set before or after show().
        findViewById(R.id.btn_retry_password_input).setOnClickListener((View view) -> {
            if (retryListener != null) {
                retryListener.onClick();
            }
        });
        findViewById(R.id.btn_forget_password_input).setOnClickListener((View view) -> {
            if (forgetListener != null) {
                forgetListener.onClick();
            }
        });
    }

    /** Fills the price, once the dialog is shown. */
    public void setPrice(String price) {
        // A null price clears the text rather than formatting "null". Calling this before the
        // dialog is shown throws, because priceText is still null.
        priceText.setText(price == null ? "" : getContext().getString(R.string.account_money_text_format, price));
    }

    /**
     * The password field; null before the dialog is shown.
     */
    public PayPasswordInputView getPasswordInput() {
        return passwordInput;
    }

    /**
     * Shows the wrong-password warning with the number of tries the server says are left.
     */
    public void showWarning(String triesLeft) {
        // triesLeft goes into the format as text, as the server sent it; it is not checked or
        // parsed.
        warningText.setText(getContext().getString(R.string.account_pay_password_wrong_tries_left, triesLeft));
        warningText.setVisibility(View.VISIBLE);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setWarningVisibility(int visibility) {
        warningText.setVisibility(visibility);
    }

    public void setButtonsVisibility(int visibility) {
        buttonsContainer.setVisibility(visibility);
    }

    /**
     * Puts the cursor in the password field and brings up the keyboard.
     */
    public void focusPasswordInput() {
        // Focus alone does not bring up the keyboard; the window's soft input state below asks for
        // it.
        passwordInput.requestFocus();
        Window window = getWindow();
        // getWindow can return null, and then only the focus is moved.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void setForgetListener(ForgetClickListener listener) {
        this.forgetListener = listener;
    }

    public void setRetryListener(RetryClickListener listener) {
        this.retryListener = listener;
    }

    public interface ForgetClickListener {
        void onClick();
    }

    public interface RetryClickListener {
        void onClick();
    }
}
