/*
 * Runs a checkout screen where the signed-in driver pays an order with the card entry after
 * entering a six-digit pay password. The "isFromOrder" intent extra picks one of two data sources:
 * a freshly generated order passed in as an OrderGenerateBean, or an existing order named by
 * "orderGUID" whose detail and the driver's account figures are fetched from the server. A
 * pay-button click checks card funds against the order amount, opens a PasswordInputDialog, and
 * each complete entry goes through verifyPayPassword, then submitPayment, then
 * showPaySuccessDialog. The paymentSucceeded flag, set only after a successful pay reply, makes
 * back, up and the success dialog's dismissal hand RESULT_OK to the caller.
 */
package com.brivirix.driver.views.main.payment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.OrderApi;
import com.brivirix.driver.api.OrderPayApi;
import com.brivirix.driver.api.StationApi;
import com.brivirix.driver.base.adapter.PayMethodAdapter;
import com.brivirix.driver.base.common.Base64Util;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.base.widget.PasswordInputDialog;
import com.brivirix.driver.base.widget.PayPasswordInputView;
import com.brivirix.driver.base.widget.PayResultDialog;
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog;
import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.LoginBean;
import com.brivirix.driver.bean.OrderDetailBean;
import com.brivirix.driver.bean.OrderGenerateBean;
import com.brivirix.driver.bean.PayMethodBean;
import com.brivirix.driver.bean.StationDiscountBean;
import com.brivirix.driver.views.main.bill.BillDetailActivity;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled in two waves: intent extras and views in initViews, then server replies in
 * order mode that arrive later on the main thread, so the pay button reads whatever has arrived by
 * the moment it is clicked.
 */
public final class CashierActivity extends AppCompatActivity {
   /**
    * Set to true only in submitPayment's success branch; onBackPressed, onOptionsItemSelected and
    * the success dialog's dismiss listener read it to decide whether RESULT_OK is returned.
    */
   private boolean paymentSucceeded;
   private Toolbar toolbar;
   private TextView tvTitleToolbar;
   private TextView tvPrice;
   private ListView listViewPayMethods;
   private PayMethodAdapter payMethodAdapter;
   private Button btnPay;
   private OrderPayApi payService;
   /**
    * Read from the "type" extra with default 0; in generated-order mode loadPayMethods adds the
    * card entry only for 0 or 1, so any other value leaves the method list empty.
    */
   private int payType;
   private StationDiscountBean stationDiscountBean;
   private OrderGenerateBean orderGenerateBean;
   /**
    * Chooses between the two data sources everywhere below: orderDetailBean, orderGuid and the
    * account figures when true, orderGenerateBean and stationDiscountBean when false.
    */
   private boolean isFromOrder;
   /**
    * balance, cardCount and cardMoney are written only by the account reply in order mode and stay
    * 0 otherwise; before that reply arrives, cardMoney 0 makes the pay button's card check fail
    * for any positive amount.
    */
   private float balance;
   private int cardCount;
   private float cardMoney;
   /**
    * Taken from the "orderGUID" extra; order mode needs it for the detail request, the pay request
    * and the bill-detail link.
    */
   private String orderGuid;
   /**
    * Assigned only when the detail reply has code 100 and non-empty content, so later
    * CollectionsKt.first calls on its content have an element; until then the amount reads in the
    * pay handler find nothing.
    */
   private OrderDetailBean orderDetailBean;
   /**
    * The activity owns this list and the adapter is built over the same instance, so entries added
    * here appear once notifyDataSetChanged is called.
    */
   private final List<PayMethodBean> payMethods = new ArrayList<>();
   /**
    * Starts at -1, is set to 0 by loadPayMethods for payType 0 or 1 and by every pay click, then
    * is sent as payOrder's method argument and mapped to a label in showPaySuccessDialog.
    */
   private int selectedPayMethod = -1;

   public final float getBalance() {
      return this.balance;
   }

   public final void setBalance(float balance) {
      this.balance = balance;
   }

   public final void setCardCount(int cardCount) {
      this.cardCount = cardCount;
   }

   public final int getCardCount() {
      return this.cardCount;
   }

   public final void setCardMoney(float cardMoney) {
      this.cardMoney = cardMoney;
   }

   public final float getCardMoney() {
      return this.cardMoney;
   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // The layout must be inflated before initViews, because initViews looks up every view with
      // findViewById.
      this.setContentView(R.layout.activity_cashier);
      this.initViews();
   }

   @Override
   public void onBackPressed() {
      // super is not called, so the activity finishes here itself; without a successful payment no
      // result is set and the caller gets the default cancelled result.
      if (this.paymentSucceeded) {
         this.setResult(RESULT_OK);
      }

      this.finish();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // A null item leaves itemId null, so the home check fails and the call simply falls through
      // to super.
      Integer itemId;
      if (item != null) {
         itemId = item.getItemId();
      } else {
         itemId = null;
      }

      if (itemId != null && itemId.intValue() == android.R.id.home) {
         if (this.paymentSucceeded) {
            this.setResult(RESULT_OK);
         }

         this.finish();
      }

      // super is still called after finish for the home item; finish only schedules the close, so
      // returning through super is harmless.
      return super.onOptionsItemSelected(item);
   }

   private final void initViews() {
      // Built first because verifyPayPassword and submitPayment do nothing at all when payService
      // is null.
      this.payService = ServiceFactory.getInstance(this).create(OrderPayApi.class);
      this.payType = this.getIntent().getIntExtra("type", 0);
      this.stationDiscountBean = this.getIntent().getParcelableExtra("discountBean");
      this.orderGenerateBean = this.getIntent().getParcelableExtra("orderBean");
      this.isFromOrder = this.getIntent().getBooleanExtra("isFromOrder", false);
      this.orderGuid = this.getIntent().getStringExtra("orderGUID");
      this.toolbar = this.findViewById(R.id.toolbar);
      this.tvTitleToolbar = this.findViewById(R.id.tv_title_toolbar);
      this.tvPrice = this.findViewById(R.id.tv_price_cashier);
      // In order mode the price stays blank here and is filled later by the order-detail reply in
      // loadPayMethods.
      if (!this.isFromOrder) {
         OrderGenerateBean generateBean = this.orderGenerateBean;
         String orderPayMoney = null;
         if (generateBean != null) {
            OrderGenerateBean.ContentBean content = generateBean.getContent();
            if (content != null) {
               orderPayMoney = content.getOrderPayMoney();
            }
         }

         // A missing bean, content or amount passes null, which leaves the price text empty.
         this.tvPrice.setText(orderPayMoney);
      }

      this.listViewPayMethods = this.findViewById(R.id.list_view_cashier);
      // The adapter must exist before loadPayMethods runs, since both branches there call
      // notifyDataSetChanged on it.
      this.payMethodAdapter = new PayMethodAdapter(this, this.payMethods);
      this.listViewPayMethods.setAdapter(this.payMethodAdapter);
      this.btnPay = this.findViewById(R.id.btn_pay_cashier);
      // The click handler has two nearly parallel paths, order mode returning early before the
      // generated-order path; both check funds, then build the same password dialog wired to
      // verifyPayPassword.
      this.btnPay.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Stays 0 when the amount cannot be read, so the funds check then passes and the
            // dialog opens with whatever price is present.
            float orderPayMoney = 0.0F;
            if (isFromOrder) {
               // only the card payment method is offered
               selectedPayMethod = 0;
               switch (selectedPayMethod) {
                  case 0: {
                     // Available money comes from the account reply via getCardMoney, not from the
                     // order detail.
                     float available = getCardMoney();
                     OrderDetailBean detail = orderDetailBean;
                     if (detail != null) {
                        List<OrderDetailBean.ContentBean> content = detail.getContent();
                        if (content != null) {
                           OrderDetailBean.ContentBean bean = CollectionsKt.first(content);
                           if (bean != null) {
                              String payMoney = bean.getOrderPayMoney();
                              if (payMoney != null) {
                                 // The amount text must parse as a float; Float.parseFloat throws
                                 // NumberFormatException on any other text, which would end the
                                 // click handler.
                                 orderPayMoney = Float.parseFloat(payMoney);
                              }
                           }
                        }
                     }

                     // Example: cardMoney 50.0 and amount "120.5" give 50.0 < 120.5, so a toast
                     // asks to switch methods and no dialog opens; with cardMoney 200.0 the check
                     // passes.
                     if (available < orderPayMoney) {
                        ToastUtils.showToast(CashierActivity.this, CashierActivity.this,
                                R.string.card_not_enough_switch_payment_method, Toast.LENGTH_SHORT);
                        return;
                     }
                     break;
                  }
                  case 1: {
                     float available = getBalance();
                     OrderDetailBean detail = orderDetailBean;
                     if (detail != null) {
                        List<OrderDetailBean.ContentBean> content = detail.getContent();
                        if (content != null) {
                           OrderDetailBean.ContentBean bean = CollectionsKt.first(content);
                           if (bean != null) {
                              String payMoney = bean.getOrderPayMoney();
                              if (payMoney != null) {
                                 orderPayMoney = Float.parseFloat(payMoney);
                              }
                           }
                        }
                     }

                     if (available < orderPayMoney) {
                        ToastUtils.showToast(CashierActivity.this, CashierActivity.this,
                                R.string.account_balance_not_enough_switch_payment_method, Toast.LENGTH_SHORT);
                        return;
                     }
                     break;
                  }
                  default:
                     break;
               }

               // The dialog is created only after the funds check passes; each click builds a
               // fresh dialog with its own listeners.
               final PasswordInputDialog dialog = new PasswordInputDialog(CashierActivity.this);
               dialog.show();
               dialog.setForgetListener(new PasswordInputDialog.ForgetClickListener() {
                  @Override
                  public final void onClick() {
                     Intent intent = new Intent(CashierActivity.this, FindPayPasswordActivity.class);
                     CashierActivity.this.startActivity(intent);
                     // The forget link opens FindPayPasswordActivity while the password dialog
                     // stays on screen.
                     NavigationHelper.INSTANCE.dismissProgress();
                  }
               });
               String price = null;
               OrderDetailBean detail = orderDetailBean;
               if (detail != null) {
                  List<OrderDetailBean.ContentBean> content = detail.getContent();
                  if (content != null) {
                     OrderDetailBean.ContentBean bean = CollectionsKt.first(content);
                     if (bean != null) {
                        price = bean.getOrderPayMoney();
                     }
                  }
               }

               // Shows the amount from the loaded order detail, or null when the detail has not
               // arrived.
               dialog.setPrice(price);
               dialog.setRetryListener(new PasswordInputDialog.RetryClickListener() {
                  @Override
                  public final void onClick() {
                     dialog.getPasswordInput().setText("");
                     // This hides the wrong-password warning and the retry buttons until the next
                     // failure.
                     dialog.setWarningVisibility(View.GONE);
                     dialog.setButtonsVisibility(View.GONE);
                  }
               });
               PayPasswordInputView passwordInput = dialog.getPasswordInput();
               passwordInput.addTextChangedListener(new TextWatcher() {
                  @Override
                  public void afterTextChanged(Editable editable) {
                     // Verification starts whenever the input reaches exactly six characters; the
                     // retry listener and network errors reset the text to "", so the next six
                     // digits start a new request.
                     if (editable != null && editable.length() == 6) {
                        CashierActivity.this.verifyPayPassword(editable.toString(), dialog);
                     }
                  }

                  @Override
                  public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                  }

                  @Override
                  public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                  }
               });
               // Focus is requested only after all listeners are attached, so the first keystrokes
               // already reach the watcher.
               dialog.focusPasswordInput();
               // This return keeps order mode from running the generated-order path below.
               return;
            }

            // In generated-order mode both the available money and the amount come from
            // OrderGenerateBean content rather than from the account fields.
            selectedPayMethod = 0;
            switch (selectedPayMethod) {
               case 0: {
                  OrderGenerateBean generateBean = orderGenerateBean;
                  float available = 0.0F;
                  if (generateBean != null) {
                     OrderGenerateBean.ContentBean content = generateBean.getContent();
                     if (content != null) {
                        String driverCardsMoney = content.getDriverCardsMoney();
                        if (driverCardsMoney != null) {
                           // A missing card total leaves available at 0, so any positive amount
                           // fails the check below.
                           available = Float.parseFloat(driverCardsMoney);
                        }
                     }
                  }

                  OrderGenerateBean generateBean1 = orderGenerateBean;
                  if (generateBean1 != null) {
                     OrderGenerateBean.ContentBean content = generateBean1.getContent();
                     if (content != null) {
                        String payMoney = content.getOrderPayMoney();
                        if (payMoney != null) {
                           orderPayMoney = Float.parseFloat(payMoney);
                        }
                     }
                  }

                  // Example: driverCardsMoney "80" and orderPayMoney "60" give 80 < 60 false, so
                  // the password dialog opens.
                  if (available < orderPayMoney) {
                     ToastUtils.showToast(CashierActivity.this, CashierActivity.this,
                             R.string.card_not_enough_switch_payment_method, Toast.LENGTH_SHORT);
                     return;
                  }
                  break;
               }
               case 1: {
                  OrderGenerateBean generateBean = orderGenerateBean;
                  float available = 0.0F;
                  if (generateBean != null) {
                     OrderGenerateBean.ContentBean content = generateBean.getContent();
                     if (content != null) {
                        String driverAccountMoney = content.getDriverAccountMoney();
                        if (driverAccountMoney != null) {
                           available = Float.parseFloat(driverAccountMoney);
                        }
                     }
                  }

                  OrderGenerateBean generateBean1 = orderGenerateBean;
                  if (generateBean1 != null) {
                     OrderGenerateBean.ContentBean content = generateBean1.getContent();
                     if (content != null) {
                        String payMoney = content.getOrderPayMoney();
                        if (payMoney != null) {
                           orderPayMoney = Float.parseFloat(payMoney);
                        }
                     }
                  }

                  if (available < orderPayMoney) {
                     ToastUtils.showToast(CashierActivity.this, CashierActivity.this,
                             R.string.account_balance_not_enough_switch_payment_method, Toast.LENGTH_SHORT);
                     return;
                  }
                  break;
               }
               default:
                  break;
            }

            // From here on the flow matches the order-mode dialog, except that the price shown
            // comes from the generated order.
            final PasswordInputDialog dialog = new PasswordInputDialog(CashierActivity.this);
            dialog.show();
            dialog.setForgetListener(new PasswordInputDialog.ForgetClickListener() {
               @Override
               public final void onClick() {
                  Intent intent = new Intent(CashierActivity.this, FindPayPasswordActivity.class);
                  CashierActivity.this.startActivity(intent);
                  NavigationHelper.INSTANCE.dismissProgress();
               }
            });
            String price = null;
            OrderGenerateBean generateBean = orderGenerateBean;
            if (generateBean != null) {
               OrderGenerateBean.ContentBean content = generateBean.getContent();
               if (content != null) {
                  price = content.getOrderPayMoney();
               }
            }

            dialog.setPrice(price);
            dialog.setRetryListener(new PasswordInputDialog.RetryClickListener() {
               @Override
               public final void onClick() {
                  dialog.getPasswordInput().setText("");
                  dialog.setWarningVisibility(View.GONE);
                  dialog.setButtonsVisibility(View.GONE);
               }
            });
            PayPasswordInputView passwordInput = dialog.getPasswordInput();
            passwordInput.addTextChangedListener(new TextWatcher() {
               @Override
               public void afterTextChanged(Editable editable) {
                  if (editable != null && editable.length() == 6) {
                     // The typed text goes to verifyPayPassword in plain form; encoding happens
                     // there.
                     CashierActivity.this.verifyPayPassword(editable.toString(), dialog);
                  }
               }

               @Override
               public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
               }

               @Override
               public void onTextChanged(CharSequence sequence, int start, int before, int count) {
               }
            });
            dialog.focusPasswordInput();
         }
      });
      // loadPayMethods needs the adapter set above, and setupToolbar needs the toolbar and title
      // views found at the start.
      this.loadPayMethods();
      this.setupToolbar();
   }

   /**
    * Sends the user id (empty when none is stored) and the Base64-encoded password to
    * checkPayPassword, then picks the next step from the reply code.
    */
   private final void verifyPayPassword(final String password, final PasswordInputDialog dialog) {
      OrderPayApi service = this.payService;
      if (service != null) {
         String userId = App.AppState.getUserId();
         String userIdOrEmpty = userId == null ? "" : userId;
         // submitPayment encodes the same raw password again the same way, so the two requests
         // carry matching values.
         String encodedPassword = Base64Util.encode(password);
         Observable<BaseBean> call = service.checkPayPassword(userIdOrEmpty, encodedPassword);
         if (call != null) {
            Observable<BaseBean> call1 = call.subscribeOn(Schedulers.io());
            if (call1 != null) {
               Observable<BaseBean> call2 = call1.subscribeOn(AndroidSchedulers.mainThread());
               if (call2 != null) {
                  // Results are observed on the main thread, which lets the callbacks below touch
                  // the dialog and start activities.
                  Observable<BaseBean> call3 = call2.observeOn(AndroidSchedulers.mainThread());
                  if (call3 != null) {
                     call3.subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(BaseBean bean) {
                           // The progress indicator is dismissed for every reply, whichever branch
                           // follows.
                           NavigationHelper.INSTANCE.dismissProgress();
                           // Code 100 moves straight on to the pay request; the password dialog
                           // stays open until the pay reply closes it.
                           if (bean != null && bean.getCode() == 100) {
                              CashierActivity.this.submitPayment(password, dialog);
                              return;
                           }

                           // Code 1014 leaves the dialog open, shows a long toast and opens
                           // FindPayPasswordActivity.
                           if (bean != null && bean.getCode() == 1014) {
                              ToastUtils.showToast(CashierActivity.this, CashierActivity.this,
                                      R.string.set_pay_password_first, Toast.LENGTH_LONG);
                              Intent intent = new Intent(CashierActivity.this, FindPayPasswordActivity.class);
                              CashierActivity.this.startActivity(intent);
                              return;
                           }

                           // the pay password has been locked after too many wrong attempts
                           if (bean != null && bean.getCode() == 1020) {
                              // The locked flag is stored in app state before the dialog closes
                              // and the locked notice appears.
                              App.AppState.setPayPasswordLocked(true);
                              dialog.dismiss();
                              CashierActivity.this.showPasswordLockedDialog();
                              return;
                           }

                           String message;
                           // Any other code shows the server message, or the wrong-password string
                           // when the reply or its message is null.
                           if (bean == null || (message = bean.getMessage()) == null) {
                              message = CashierActivity.this.getString(R.string.pay_password_wrong);
                           }

                           ToastUtils.showToast(CashierActivity.this, CashierActivity.this, message, Toast.LENGTH_SHORT);
                           // showWarning receives the reply's count as text; with a null reply,
                           // String.valueOf gets null and passes the text "null".
                           dialog.showWarning(String.valueOf(bean != null ? Integer.valueOf(bean.getCount()) : null));
                           // This shows the retry and forget buttons after a failed attempt.
                           dialog.setButtonsVisibility(View.VISIBLE);
                        }

                        // A network error shows a toast and clears the typed digits for another try.
                        @Override
                        public void onError(Throwable throwable) {
                           ToastUtils.showToast(CashierActivity.this, CashierActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                           dialog.getPasswordInput().setText("");
                        }
                     });
                  }
               }
            }
         }
      }
   }

   private final void loadPayMethods() {
      // Clearing first keeps repeated calls from adding the card entry twice.
      this.payMethods.clear();
      if (this.isFromOrder) {
         // Order mode fires two independent requests, account and order detail; their replies can
         // arrive in either order and each updates its own fields.
         StationApi stationApi = ServiceFactory.getInstance(this).create(StationApi.class);
         String userId = App.AppState.getUserId();
         stationApi.getDriverAccount(userId == null ? "" : userId)
                 .subscribeOn(Schedulers.io())
                 .subscribeOn(AndroidSchedulers.mainThread())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onNext(LoginBean bean) {
                       if (bean != null && bean.getCode() == 100) {
                          // CollectionsKt.first is called on the reply content three times; each
                          // call reads the same first element.
                          CashierActivity.this.setBalance(CollectionsKt.first(bean.getContent()).getUseBalance());
                          CashierActivity.this.setCardCount(CollectionsKt.first(bean.getContent()).getCardCount());
                          CashierActivity.this.setCardMoney(CollectionsKt.first(bean.getContent()).getCardMoney());
                          Log.d("test", "balance = " + CashierActivity.this.getBalance()
                                  + ", card = " + CashierActivity.this.getCardCount()
                                  + ", cardMoney = " + CashierActivity.this.getCardMoney());
                          String name = CashierActivity.this.getString(R.string.chebiy_card);
                          int count = CashierActivity.this.getCardCount();
                          float money = CashierActivity.this.getCardMoney();
                          // The card entry is built from the account figures and added only on a
                          // code-100 reply; this callback notifies the adapter itself.
                          payMethods.add(new PayMethodBean("card", name, count, money, true));
                          payMethodAdapter.notifyDataSetChanged();
                          return;
                       }

                       String message;
                       if (bean == null || (message = bean.getMessage()) == null) {
                          // A reply without a message falls back to the network-bad string.
                          message = CashierActivity.this.getString(R.string.network_bad);
                       }

                       ToastUtils.showToast(CashierActivity.this, CashierActivity.this, message, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                       String message = CashierActivity.this.getString(R.string.network_bad);
                       ToastUtils.showToast(CashierActivity.this, CashierActivity.this, message, Toast.LENGTH_SHORT);
                    }
                 });
         OrderApi orderApi = ServiceFactory.getInstance(this).create(OrderApi.class);
         String userId1 = App.AppState.getUserId();
         if (userId1 == null) {
            userId1 = "";
         }

         // A missing orderGuid makes Intrinsics.throwNpe throw a KotlinNullPointerException, so
         // the order detail is not requested.
         String guid = this.orderGuid;
         if (guid == null) {
            Intrinsics.throwNpe();
         }

         orderApi.getOrderDetail(userId1, guid)
                 .subscribeOn(Schedulers.io())
                 .subscribeOn(AndroidSchedulers.mainThread())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<OrderDetailBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(OrderDetailBean bean) {
                       if (bean != null && bean.getCode() == 100 && bean.getContent() != null && !bean.getContent().isEmpty()) {
                          orderDetailBean = bean;
                          // The price view is filled here because initViews skipped it in order
                          // mode.
                          tvPrice.setText(CollectionsKt.first(bean.getContent()).getOrderPayMoney());
                          return;
                       }

                       String message;
                       if (bean == null || (message = bean.getMessage()) == null) {
                          message = CashierActivity.this.getString(R.string.network_bad);
                       }

                       // On any other reply orderDetailBean stays null, so the pay button finds no
                       // amount and the pay request gets empty order numbers.
                       ToastUtils.showToast(CashierActivity.this, CashierActivity.this, message, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                       String message = CashierActivity.this.getString(R.string.network_bad);
                       ToastUtils.showToast(CashierActivity.this, CashierActivity.this, message, Toast.LENGTH_SHORT);
                    }
                 });
         // The return skips the generated-order branch and its notify call, since both callbacks
         // above update the list themselves.
         return;
      }

      // Stays 0 when the generated order carries no card total.
      float cardsMoney = 0.0F;
      // payType 0 and 1 build the same card entry from the generated order's card count and total,
      // and both preselect index 0.
      if (this.payType == 0) {
         String name = this.getString(R.string.chebiy_card);
         OrderGenerateBean generateBean = this.orderGenerateBean;
         int driverCardCount = 0;
         if (generateBean != null) {
            OrderGenerateBean.ContentBean content = generateBean.getContent();
            if (content != null) {
               driverCardCount = content.getDriverCardCount();
            }
         }

         OrderGenerateBean generateBean1 = this.orderGenerateBean;
         if (generateBean1 != null) {
            OrderGenerateBean.ContentBean content = generateBean1.getContent();
            if (content != null) {
               String driverCardsMoney = content.getDriverCardsMoney();
               if (driverCardsMoney != null) {
                  cardsMoney = Float.parseFloat(driverCardsMoney);
               }
            }
         }

         this.payMethods.add(new PayMethodBean("card", name, driverCardCount, cardsMoney, true));
         this.selectedPayMethod = 0;
      } else if (this.payType == 1) {
         String name = this.getString(R.string.chebiy_card);
         OrderGenerateBean generateBean = this.orderGenerateBean;
         int driverCardCount = 0;
         if (generateBean != null) {
            OrderGenerateBean.ContentBean content = generateBean.getContent();
            if (content != null) {
               driverCardCount = content.getDriverCardCount();
            }
         }

         OrderGenerateBean generateBean1 = this.orderGenerateBean;
         if (generateBean1 != null) {
            OrderGenerateBean.ContentBean content = generateBean1.getContent();
            if (content != null) {
               String driverCardsMoney = content.getDriverCardsMoney();
               if (driverCardsMoney != null) {
                  cardsMoney = Float.parseFloat(driverCardsMoney);
               }
            }
         }

         this.payMethods.add(new PayMethodBean("card", name, driverCardCount, cardsMoney, true));
         this.selectedPayMethod = 0;
      }

      // Notifies even when no entry was added, so an unmatched payType shows an empty list.
      this.payMethodAdapter.notifyDataSetChanged();
   }

   /**
    * Runs only after verifyPayPassword gets code 100; it collects the order's main number and guid
    * from the active source, with empty-string fallbacks, and posts payOrder.
    */
   private final void submitPayment(String password, final PasswordInputDialog dialog) {
      String orderMainNo;
      String guid;
      if (this.isFromOrder) {
         OrderDetailBean detail = this.orderDetailBean;
         List<OrderDetailBean.ContentBean> content;
         OrderDetailBean.ContentBean bean;
         // In order mode the main number comes from the first detail element and the guid from the
         // intent extra.
         if (detail == null || (content = detail.getContent()) == null || (bean = CollectionsKt.first(content)) == null
                 || (orderMainNo = bean.getOrderMainNo()) == null) {
            orderMainNo = "";
         }

         guid = this.orderGuid;
         if (guid == null) {
            guid = "";
         }
      } else {
         // In generated-order mode both values come from the generated order's content.
         OrderGenerateBean generateBean = this.orderGenerateBean;
         OrderGenerateBean.ContentBean content;
         if (generateBean == null || (content = generateBean.getContent()) == null
                 || (orderMainNo = content.getOrderMainNo()) == null) {
            orderMainNo = "";
         }

         OrderGenerateBean generateBean1 = this.orderGenerateBean;
         guid = "";
         if (generateBean1 != null) {
            OrderGenerateBean.ContentBean content1 = generateBean1.getContent();
            if (content1 != null) {
               String orderGuid = content1.getOrderGuid();
               if (orderGuid != null) {
                  guid = orderGuid;
               }
            }
         }
      }

      OrderPayApi service = this.payService;
      if (service != null) {
         // After any pay click this is 0, the value the pay click sets before opening the dialog.
         int payMethod = this.selectedPayMethod;
         String userId = App.AppState.getUserId();
         String userIdOrEmpty = userId == null ? "" : userId;
         String encodedPassword = Base64Util.encode(password);
         Observable<BaseBean> call = service.payOrder(payMethod, orderMainNo, guid, userIdOrEmpty, encodedPassword);
         if (call != null) {
            Observable<BaseBean> call1 = call.subscribeOn(Schedulers.io());
            if (call1 != null) {
               Observable<BaseBean> call2 = call1.subscribeOn(AndroidSchedulers.mainThread());
               if (call2 != null) {
                  Observable<BaseBean> call3 = call2.observeOn(AndroidSchedulers.mainThread());
                  if (call3 != null) {
                     call3.subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(BaseBean bean) {
                           NavigationHelper.INSTANCE.dismissProgress();
                           // On code 100 the password dialog closes and the success dialog opens;
                           // the flag is set after showPaySuccessDialog returns, which is still
                           // before any dismissal can read it.
                           if (bean != null && bean.getCode() == 100) {
                              dialog.dismiss();
                              CashierActivity.this.showPaySuccessDialog();
                              paymentSucceeded = true;
                              return;
                           }

                           // Any other code clears the digits and closes the dialog, so another
                           // attempt starts again from the pay button.
                           dialog.getPasswordInput().setText("");
                           dialog.dismiss();
                           NavigationHelper.INSTANCE.dismissProgress();
                           String message;
                           if (bean == null || (message = bean.getMessage()) == null) {
                              message = CashierActivity.this.getString(R.string.pay_failed);
                           }

                           ToastUtils.showToast(CashierActivity.this, CashierActivity.this, message, Toast.LENGTH_SHORT);
                        }

                        // A network error ends like a failure: the dialog closes with a toast, and a
                        // retry starts again from the pay button.
                        @Override
                        public void onError(Throwable throwable) {
                           dialog.getPasswordInput().setText("");
                           dialog.dismiss();
                           ToastUtils.showToast(CashierActivity.this, CashierActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                        }
                     });
                  }
               }
            }
         }
      }
   }

   /**
    * Shows the receipt: amount, station, method label and goods, with buttons for the bill detail
    * and for closing.
    */
   private final void showPaySuccessDialog() {
      final PayResultDialog dialog = new PayResultDialog(this);
      dialog.show();
      dialog.setDetailListener(new PayResultDialog.DetailClickListener() {
         @Override
         public final void onClick() {
            // The detail link opens BillDetailActivity with the guid of the active source, which
            // may be null; the cashier stays open beneath it.
            Intent intent = new Intent(CashierActivity.this, BillDetailActivity.class);
            String guid = null;
            if (isFromOrder) {
               guid = orderGuid;
            } else {
               OrderGenerateBean generateBean = orderGenerateBean;
               if (generateBean != null) {
                  OrderGenerateBean.ContentBean content = generateBean.getContent();
                  if (content != null) {
                     guid = content.getOrderGuid();
                  }
               }
            }

            intent.putExtra("guid", guid);
            NavigationHelper.INSTANCE.dismissProgress();
            CashierActivity.this.startActivity(intent);
         }
      });
      dialog.setCloseListener(new PayResultDialog.CloseClickListener() {
         @Override
         public final void onClick() {
            dialog.dismiss();
         }
      });
      // Any dismissal, by the close button or otherwise, sets RESULT_OK and finishes when
      // paymentSucceeded is true, sending the caller back with the result.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public final void onDismiss(DialogInterface dialogInterface) {
            if (paymentSucceeded) {
               CashierActivity.this.setResult(RESULT_OK);
               CashierActivity.this.finish();
            }
         }
      });
      String price = null;
      String stationName;
      // Order mode reads amount and station from the order detail; the other mode reads the amount
      // from the generated order and the station from the first StationDiscountBean element.
      if (this.isFromOrder) {
         OrderDetailBean detail = this.orderDetailBean;
         if (detail != null) {
            List<OrderDetailBean.ContentBean> content = detail.getContent();
            if (content != null) {
               OrderDetailBean.ContentBean bean = CollectionsKt.first(content);
               if (bean != null) {
                  price = bean.getOrderPayMoney();
               }
            }
         }

         dialog.setPrice(price);
         OrderDetailBean detail1 = this.orderDetailBean;
         List<OrderDetailBean.ContentBean> content;
         OrderDetailBean.ContentBean bean;
         if (detail1 == null || (content = detail1.getContent()) == null || (bean = CollectionsKt.first(content)) == null
                 || (stationName = bean.getStationName()) == null) {
            // A missing bean, content or name shows the unknown string.
            stationName = this.getString(R.string.unknown);
         }
      } else {
         OrderGenerateBean generateBean = this.orderGenerateBean;
         if (generateBean != null) {
            OrderGenerateBean.ContentBean content = generateBean.getContent();
            if (content != null) {
               price = content.getOrderPayMoney();
            }
         }

         dialog.setPrice(price);
         StationDiscountBean discountBean = this.stationDiscountBean;
         List<StationDiscountBean.ContentBean> content;
         StationDiscountBean.ContentBean bean;
         // CollectionsKt.first throws on an empty content list, so the discount bean needs at
         // least one element here.
         if (discountBean == null || (content = discountBean.getContent()) == null || (bean = CollectionsKt.first(content)) == null
                 || (stationName = bean.getStationName()) == null) {
            stationName = this.getString(R.string.unknown);
         }
      }

      dialog.setStation(stationName);
      String method;
      // Example: selectedPayMethod 0 gives the card label; a value outside 0 to 2, such as the
      // initial -1, gives the unknown label.
      switch (this.selectedPayMethod) {
         case 0:
            method = this.getString(R.string.chebiy_card);
            break;
         case 1:
            method = this.getString(R.string.balance);
            break;
         case 2:
            method = this.getString(R.string.chebiy_card_and_balance);
            break;
         default:
            method = this.getString(R.string.unknown);
            break;
      }

      dialog.setMethod(method);
      // The goods field gets a fixed literal, whatever the order holds.
      dialog.setGoods("LNG");
   }

   /**
    * Reuses ReceiveSmsFailedDialog as the locked-password notice: its number is hidden and its
    * dial button is relabelled to open FindPayPasswordActivity.
    */
   private final void showPasswordLockedDialog() {
      final ReceiveSmsFailedDialog dialog = new ReceiveSmsFailedDialog(this);
      dialog.show();
      dialog.setMessage(this.getString(R.string.three_times_wrong_to_lock_account_please_retrieve_pay_password));
      dialog.setMessageColor(android.R.color.holo_red_light);
      dialog.setDialButtonText(this.getString(R.string.retrieve_pay_password));
      dialog.hideNumber();
      dialog.setDialListener(new ReceiveSmsFailedDialog.DialClickListener() {
         @Override
         public final void onClick() {
            CashierActivity.this.startActivity(new Intent(CashierActivity.this, FindPayPasswordActivity.class));
            // The notice closes after the recovery screen starts; the password dialog was already
            // dismissed by the caller.
            dialog.dismiss();
         }
      });
   }

   private final void setupToolbar() {
      // The toolbar must already be found by initViews, since it is installed here as the support
      // action bar.
      this.setSupportActionBar(this.toolbar);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         // setDisplayShowTitleEnabled(false) and setDisplayHomeAsUpEnabled(true) act on the
         // support action bar; the home click they enable is handled in onOptionsItemSelected.
         actionBar.setDisplayShowTitleEnabled(false);
      }

      ActionBar actionBar1 = this.getSupportActionBar();
      if (actionBar1 != null) {
         actionBar1.setDisplayHomeAsUpEnabled(true);
      }

      // The title goes into the custom title view because the action bar's own title is hidden
      // above.
      this.tvTitleToolbar.setText(this.getString(R.string.check_out_counter));
   }
}
