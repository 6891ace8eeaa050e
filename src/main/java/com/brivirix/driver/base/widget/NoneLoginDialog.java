package com.brivirix.driver.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * Log-in dialog shown while nobody is logged in: phone number and password, with links to register
 * and to reset the password. It only collects the input; what each button does is up to the caller's
 * listeners.
 */
public class NoneLoginDialog extends Dialog {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView registerText;
    private TextView forgetText;

    /**
     * Any of these may stay null; a click on a button without a listener does nothing, and no
     * click closes the dialog.
     */
    private LoginClickListener loginListener;
    private RegisterClickListener registerListener;
    private ForgetClickListener forgetListener;

    public NoneLoginDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_none_login);

        // The views exist only after onCreate, which runs on the first show(); the setters and
        // getters below depend on that.
        usernameEdit = findViewById(R.id.et_username_none_login);
        passwordEdit = findViewById(R.id.et_password_none_login);
        loginButton = findViewById(R.id.btn_login_none_login);
        registerText = findViewById(R.id.tv_register_none_login);
        forgetText = findViewById(R.id.tv_forget_none_login);

        // Each listener is read at click time, so it can be set before or after the dialog is
        // shown, or replaced later.
        loginButton.setOnClickListener((View view) -> {
            if (loginListener != null) {
                loginListener.onClick();
            }
        });
        registerText.setOnClickListener((View view) -> {
            if (registerListener != null) {
                registerListener.onClick();
            }
        });
        forgetText.setOnClickListener((View view) -> {
            if (forgetListener != null) {
                forgetListener.onClick();
            }
        });
    }

    /**
     * The phone number as typed, without surrounding blanks; "" before the dialog is shown.
     */
    public String getUsername() {
        // Blanks typed around the number are dropped here; the password below keeps them.
        return usernameEdit == null ? "" : usernameEdit.getText().toString().trim();
    }

    /**
     * The password exactly as typed; "" before the dialog is shown.
     */
    public String getPassword() {
        return passwordEdit == null ? "" : passwordEdit.getText().toString();
    }

    public void setLoginListener(LoginClickListener listener) {
        this.loginListener = listener;
    }

    public void setRegisterListener(RegisterClickListener listener) {
        this.registerListener = listener;
    }

    public void setForgetListener(ForgetClickListener listener) {
        this.forgetListener = listener;
    }

    public interface LoginClickListener {
        void onClick();
    }

    public interface RegisterClickListener {
        void onClick();
    }

    public interface ForgetClickListener {
        void onClick();
    }
}
