/*
 * Shows one bill, fetched by the GUID passed in the launching intent, and lets the driver open the
 * record, doubt, comment, pay and print-invoice actions that the order state allows. onCreate
 * inflates the layout and calls initViews, which binds the views, attaches the click handlers,
 * sets up the toolbar and, when a GUID is present, calls requestBill. requestBill fetches the
 * order detail off the main thread and handles the result on the main thread. A successful
 * response stores orderDetail, orderState and orderMainNo, toggles the comment and pay rows, then
 * calls renderBill to fill the text views. The click handlers read those shared fields at tap
 * time, so before a successful load they see orderState and orderMainNo as "". onActivityResult
 * closes the screen when the cashier returns RESULT_OK, and hides the comment row when the comment
 * screen does.
 */
package com.brivirix.driver.views.main.bill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.api.OrderApi;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.OrderDetailBean;
import com.brivirix.driver.views.main.comment.WriteCommentActivity;
import com.brivirix.driver.views.main.order.OrderDoubtActivity;
import com.brivirix.driver.views.main.order.OrderDoubtResultActivity;
import com.brivirix.driver.views.main.order.OrderRecordActivity;
import com.brivirix.driver.views.main.payment.CashierActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import kotlin.collections.CollectionsKt;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps the loaded detail and its derived state in fields, so listeners that initViews attaches
 * once always act on the latest successful response.
 */
public final class BillDetailActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private TextView titleText;
	private TextView rightText;
	private CircleImageView stationImage;
	private TextView stationNameText;
	private TextView addressText;
	private TextView priceText;
	private TextView statusText;
	private TextView payMethodText;
	private TextView transactionText;
	private TextView billTypeText;
	private TextView scoreBonusText;
	private TextView dateCreatedText;
	private TextView billNumberText;
	private LinearLayout recordContainer;
	private LinearLayout doubtContainer;
	private RelativeLayout writeCommentContainer;
	private RelativeLayout payContainer;
	/**
	 * Order GUID from the "guid" extra; it is sent with the detail request and passed to the
	 * comment and cashier screens, and when it is null or empty initViews never loads.
	 */
	private String orderGuid;
	private OrderApi orderService;
	/**
	 * Last successful detail response; null until one arrives, and the record and print handlers
	 * fall back when it is null.
	 */
	private OrderDetailBean orderDetail;
	/**
	 * State code of the first content item, compared as the strings "0" to "4"; it starts empty so
	 * the state-gated handlers reject taps until a load succeeds.
	 */
	private String orderState = "";
	/**
	 * Main order number of the first content item; it stays "" until a load succeeds and is passed
	 * to the doubt and comment screens.
	 */
	private String orderMainNo = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results act; a cancelled return from either screen changes nothing.
		if (resultCode == RESULT_OK) {
			// The cashier was started with FROM_ORDER_REQUEST, so a confirmed payment closes this
			// screen instead of reloading the bill.
			if (requestCode == FROM_ORDER_REQUEST) {
				finish();
			} else if (requestCode == AppConstants.PrefKeys.getWriteCommentRequestCode()) {
				if (writeCommentContainer != null) {
					writeCommentContainer.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void initViews() {
		// Read first because requestBill, called at the end of this method, sends it.
		orderGuid = getIntent().getStringExtra("guid");
		// Every later network call checks orderService for null before using it.
		orderService = ServiceFactory.getInstance(this).create(OrderApi.class);
		toolbar = findViewById(R.id.toolbar);
		titleText = findViewById(R.id.tv_title_toolbar);
		rightText = findViewById(R.id.tv_right_toolbar);
		stationImage = findViewById(R.id.iv_station_bill_detail);
		stationNameText = findViewById(R.id.tv_station_bill_detail);
		addressText = findViewById(R.id.tv_address_bill_detail);
		priceText = findViewById(R.id.tv_price_bill_detail);
		statusText = findViewById(R.id.tv_status_bill_detail);
		payMethodText = findViewById(R.id.tv_pay_method_bill_detail);
		transactionText = findViewById(R.id.tv_transaction_object_bill_detail);
		billTypeText = findViewById(R.id.tv_bill_type_bill_detail);
		scoreBonusText = findViewById(R.id.tv_score_bonus_bill_detail);
		dateCreatedText = findViewById(R.id.tv_date_created_bill_detail);
		billNumberText = findViewById(R.id.tv_bill_number_bill_detail);
		recordContainer = findViewById(R.id.container_record_bill_detail);
		doubtContainer = findViewById(R.id.container_doubt_bill_detail);
		writeCommentContainer = findViewById(R.id.container_write_comment_bill_detail);
		payContainer = findViewById(R.id.container_pay_comment_bill_detail);
		
		// Each listener is attached only when its view was found in the inflated layout.
		if (recordContainer != null) {
			recordContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Intent intent = new Intent(BillDetailActivity.this, OrderRecordActivity.class);
					String orderStationNo;
					OrderDetailBean bean = orderDetail;
					List<OrderDetailBean.ContentBean> content;
					OrderDetailBean.ContentBean contentItem;
					// The record screen needs the station number of the first content item; when
					// the detail has not loaded yet or that number is null, the tap is ignored.
					orderStationNo = bean != null && (content = bean.getContent()) != null && (contentItem = content.get(0)) != null ? contentItem.getOrderStationNo() : null;
					if (orderStationNo == null) {
						return;
					}
					intent.putExtra("stationNo", orderStationNo);
					startActivity(intent);
				}
			});
		}
		
		if (doubtContainer != null) {
			doubtContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Intent intent;
					CharSequence payMethod = null;
					// States 1 and 3 open a new doubt form, state 4 opens the existing doubt's
					// result, and any other state, including the initial "", only shows a toast.
					if (TextUtils.equals(orderState, "1") || TextUtils.equals(orderState, "3")) { //已付款;已评价
						intent = new Intent(BillDetailActivity.this, OrderDoubtActivity.class);
						intent.putExtra("orderNo", orderMainNo);
						// The payment method text currently shown is forwarded; payMethod stays
						// null and is sent only when the text view is missing.
						intent.putExtra("payMethod", payMethodText != null ? payMethodText.getText() : payMethod);
						startActivity(intent);
					} else if (TextUtils.equals(orderState, "4")) { //已存疑
						intent = new Intent(BillDetailActivity.this, OrderDoubtResultActivity.class);
						intent.putExtra("orderNo", orderMainNo);
						intent.putExtra("payMethod", payMethodText != null ? payMethodText.getText() : payMethod);
						startActivity(intent);
					} else {
						ToastUtils.showToast(BillDetailActivity.this, BillDetailActivity.this, R.string.this_kind_order_cannot_doubt, Toast.LENGTH_SHORT);
					}
				}
			});
		}
		
		if (writeCommentContainer != null) {
			writeCommentContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Same states as a new doubt; started for a result so that onActivityResult
					// can hide this row once the comment screen returns RESULT_OK.
					if (TextUtils.equals(orderState, "1") || TextUtils.equals(orderState, "3")) { //已付款;已评价
						Intent intent = new Intent(BillDetailActivity.this, WriteCommentActivity.class);
						intent.putExtra("orderNo", orderMainNo);
						intent.putExtra("orderGUID", orderGuid);
						startActivityForResult(intent, AppConstants.PrefKeys.getWriteCommentRequestCode());
					} else {
						ToastUtils.showToast(BillDetailActivity.this, BillDetailActivity.this, R.string.this_kind_order_cannot_comment, Toast.LENGTH_SHORT);
					}
				}
			});
		}
		if (payContainer != null) {
			payContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Only unpaid state 0 opens the cashier; requestBill makes this row visible
					// only when the amount due is non-zero.
					if (TextUtils.equals(orderState, "0")) { //未付款
						Intent intent = new Intent(BillDetailActivity.this, CashierActivity.class);
						intent.putExtra("isFromOrder", true);
						intent.putExtra("orderGUID", orderGuid);
						// The result code FROM_ORDER_REQUEST lets onActivityResult finish this
						// screen after payment.
						startActivityForResult(intent, FROM_ORDER_REQUEST);
					}
				}
			});
		}
		
		setupToolbar();
		// With no GUID the screen stays unloaded and shows the network error toast; the toolbar is
		// set up either way.
		if (TextUtils.isEmpty(orderGuid)) {
			ToastUtils.showToast(this, this, getString(R.string.network_bad), Toast.LENGTH_SHORT);
		} else {
			requestBill();
		}
	}
	
	private void setupToolbar() {
		// The custom title TextView replaces the action bar's own title, and the up arrow is
		// handled in onOptionsItemSelected.
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayShowTitleEnabled(false);
		}
		supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (titleText != null) {
			titleText.setText(getString(R.string.bill_detail));
		}
		if (rightText != null) {
			// The print label is always set here; renderBill makes it visible for states 1 and 3.
			rightText.setText(getString(R.string.print_invoice));
		}
		if (rightText != null) {
			rightText.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					OrderApi orderApi = orderService;
					// Without a service the tap does nothing.
					if (orderApi != null) {
						// A missing user id, detail, content item, main number or GUID each become
						// "", so the print request is still sent with empty fields.
						String userId = App.AppState.getUserId();
						if (userId == null) {
							userId = "";
						}
						OrderDetailBean detail = orderDetail;
						List<OrderDetailBean.ContentBean> list;
						OrderDetailBean.ContentBean item;
						String mainNo;
						if (detail == null || (list = detail.getContent()) == null || (item = CollectionsKt.first(list)) == null || (mainNo = item.getOrderMainNo()) == null) {
							mainNo = "";
						}
						OrderDetailBean detail2 = orderDetail;
						List<OrderDetailBean.ContentBean> list2;
						OrderDetailBean.ContentBean item2;
						String guid;
						if (detail2 == null || (list2 = detail2.getContent()) == null || (item2 = CollectionsKt.first(list2)) == null || (guid = item2.getOrderGuid()) == null) {
							guid = "";
						}
						// Main number and GUID are read from the first content item of
						// orderDetail, not from the orderMainNo or orderGuid fields.
						Observable<BaseBean> call = orderApi.pushPrintOrderDetail(userId, mainNo, guid);
						if (call != null) {
							Observable<BaseBean> onIo = call.subscribeOn(Schedulers.io());
							if (onIo != null) {
								Observable<BaseBean> onMain = onIo.subscribeOn(AndroidSchedulers.mainThread());
								if (onMain != null) {
									// Results are observed on the main thread so the toasts run on
									// the UI thread.
									Observable<BaseBean> observed = onMain.observeOn(AndroidSchedulers.mainThread());
									if (observed != null) {
										observed.subscribe(new Observer<BaseBean>() {
											
											@Override
											public void onError(Throwable throwable) {
												ToastUtils.showToast(BillDetailActivity.this, BillDetailActivity.this, getString(R.string.network_bad), Toast.LENGTH_SHORT);
											}
											@Override
											public void onCompleted() {
											}
											@Override
											public void onNext(BaseBean bean) {
												// The server message is shown whether or not
												// printing worked; a null bean or message falls back
												// to the network error text.
												ToastUtils.showToast(BillDetailActivity.this, BillDetailActivity.this, bean != null && bean.getMessage() != null ? bean.getMessage() : getString(R.string.network_bad), Toast.LENGTH_SHORT);
											}
										});
									}
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Sends the current user id and orderGuid, with null replaced by "", then applies a successful
	 * response to the shared fields and the views.
	 */
	private void requestBill() {
		OrderApi api = orderService;
		if (api != null) {
			Observable<OrderDetailBean> call;
			Observable<OrderDetailBean> onIo;
			Observable<OrderDetailBean> onMain;
			String userId = App.AppState.getUserId();
			if (userId == null) {
				userId = "";
			}
			String orderGuid = this.orderGuid;
			if (orderGuid == null) {
				orderGuid = "";
			}
			call = api.getOrderDetail(userId, orderGuid);
			if (call != null && (onIo = call.subscribeOn(Schedulers.io())) != null && (onMain = onIo.subscribeOn(AndroidSchedulers.mainThread())) != null && (onMain = onMain.observeOn(AndroidSchedulers.mainThread())) != null) {
				onMain.subscribe(new Observer<OrderDetailBean>() {
					
					@Override
					public void onError(Throwable throwable) {
						ToastUtils.showToast(BillDetailActivity.this, BillDetailActivity.this, getString(R.string.network_bad), Toast.LENGTH_SHORT);
					}
					@Override
					public void onCompleted() {
					}
					@Override
					public void onNext(OrderDetailBean bean) {
						// Only the first content item is used anywhere in this screen; further
						// items are ignored.
						if (bean != null && bean.getCode() == 100 && bean.getContent() != null && !bean.getContent().isEmpty()) {
							orderDetail = bean;
							List<OrderDetailBean.ContentBean> list = bean.getContent();
							// The first content item is read directly; a code-100 response with
							// empty or null content goes to the message branch below instead.
							orderState = CollectionsKt.first(list).getOrderState();
							// The comment row is shown only for state 1; for other states it keeps
							// whatever visibility the layout or an earlier result gave it.
							if (TextUtils.equals(orderState, "1") && writeCommentContainer != null) {
								writeCommentContainer.setVisibility(View.VISIBLE);
							}
							if (TextUtils.equals(orderState, "0")) {
								OrderDetailBean detail = orderDetail;
								OrderDetailBean.ContentBean contentItem;
								String payMoney;
								String payAmount;
								// A null pay money counts as "0" and keeps the pay row hidden; for
								// example "12.50" parses to 12.5 and shows the row, while "0.00"
								// parses to 0 and does not.
								payAmount = detail != null && (list = detail.getContent()) != null && (contentItem = CollectionsKt.first(list)) != null && (payMoney = contentItem.getOrderPayMoney()) != null ? payMoney : "0";
								if (Float.parseFloat(payAmount) != 0f && payContainer != null) {
									payContainer.setVisibility(View.VISIBLE);
								}
							}
							List<OrderDetailBean.ContentBean> content = bean.getContent();
							// Stored before rendering so the doubt and comment handlers can pass
							// it on.
							orderMainNo = CollectionsKt.first(content).getOrderMainNo();
							// renderBill switches on orderState, so it must run after the state is
							// stored above.
							renderBill(bean);
						} else {
							// Any code other than 100, a null bean or no content leaves orderDetail and
							// orderState as they were, so the state-gated handlers keep treating
							// the order as having state "".
							ToastUtils.showToast(BillDetailActivity.this, BillDetailActivity.this, bean != null && bean.getMessage() != null ? bean.getMessage() : getString(R.string.network_bad), Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}
	}
	
	@SuppressLint({"SetTextI18n"})
	private void renderBill(OrderDetailBean bean) {
		// The image URL is the configured base followed by the station's head image path; the
		// bundled drawable is shown while loading and when loading fails.
		Glide.with(this)
				.load(AppConstants.PrefKeys.getImageBaseUrl() + CollectionsKt.first(bean.getContent()).getStationHeadImg())
				.placeholder(R.drawable.sinopec)
				.error(R.drawable.sinopec)
				.into(stationImage);
		if (stationNameText != null) {
			String stationName = CollectionsKt.first(bean.getContent()).getStationName();
			stationNameText.setText(stationName != null ? stationName : getString(R.string.unknown_station));
		}
		if (addressText != null) {
			String stationAddress = CollectionsKt.first(bean.getContent()).getStationAddress();
			addressText.setText(stationAddress != null ? stationAddress : getString(R.string.unknown_address));
		}
		if (priceText != null) {
			// The amount is shown as a debit; for example pay money "12.50" is shown as "-￥12.50".
			priceText.setText("-￥" + CollectionsKt.first(bean.getContent()).getOrderPayMoney());
		}
		// States 1 and 3 also reveal the print-invoice action; other states leave its visibility
		// as it was.
		switch (orderState) {
		case "0":
			if (statusText != null) {
				statusText.setText(getString(R.string.to_be_paid));
			}
			break;
		case "1":
			if (statusText != null) {
				statusText.setText(getString(R.string.paid));
			}
			if (rightText != null) {
				rightText.setVisibility(View.VISIBLE);
			}
			break;
		case "2":
			if (statusText != null) {
				statusText.setText(getString(R.string.revoked));
			}
			break;
		case "3":
			if (statusText != null) {
				statusText.setText(getString(R.string.evaluated));
			}
			if (rightText != null) {
				rightText.setVisibility(View.VISIBLE);
			}
			break;
		case "4":
			if (statusText != null) {
				statusText.setText(getString(R.string.doubt_order));
			}
			break;
		// Any state outside "0" to "4" is labelled unknown.
		default:
			if (statusText != null) {
				statusText.setText(getString(R.string.unknown_order));
			}
		}
		
		TextView textView = payMethodText;
		String payType = CollectionsKt.first(bean.getContent()).getOrderPayType();
		int payTypeRes;
		if (payType != null) {
			// Pay types "0", "1" and "2" map to the card, balance and mixed payment labels; any
			// other value shows unknown.
			switch (payType) {
			case "0":
				if (textView != null) {
					payTypeRes = R.string.chebiy_card;
					textView.setText(getString(payTypeRes));
				}
				break; 
			case "1":
				if (textView != null) {
					payTypeRes = R.string.balance;
					textView.setText(getString(payTypeRes));
				}
				break; 
			case "2":
				if (textView != null) {
					payTypeRes = R.string.mixed_payment;
					textView.setText(getString(payTypeRes));
				}
				break;
			default:
				if (textView != null) {
					payTypeRes = R.string.unknown;
					textView.setText(getString(payTypeRes));
				}
				break;
			}
		} else if (textView != null) {
			payTypeRes = R.string.unknown;
			textView.setText(getString(payTypeRes));
		}

		if (transactionText != null) {
			// The transaction counterparty is the station name, with the same fallback as the
			// header.
			String stationName = CollectionsKt.first(bean.getContent()).getStationName();
			transactionText.setText(stationName != null ? stationName : getString(R.string.unknown_station));
		}
		if (billTypeText != null) {
			String type = CollectionsKt.first(bean.getContent()).getOrderType();
			billTypeText.setText(type != null ? type : getString(R.string.unknown_payment));
		}
		if (scoreBonusText != null) {
			Object bonus = CollectionsKt.first(bean.getContent()).getOrderPayInteger();
			// Points default to 0 when absent, so the field shows "0" rather than staying blank.
			scoreBonusText.setText("" + (bonus != null ? bonus : Integer.valueOf(0)));
		}
		if (dateCreatedText != null) {
			String time = CollectionsKt.first(bean.getContent()).getOrderPayTime();
			dateCreatedText.setText(time != null ? time : getString(R.string.unknown_date));
		}
		if (billNumberText != null) {
			String no = CollectionsKt.first(bean.getContent()).getOrderMainNo();
			billNumberText.setText(no != null ? no : getString(R.string.unknown_no));
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_bill_detail);
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in setupToolbar finishes the screen; the call still reaches the
		// superclass.
		if (item != null && item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request code for the cashier launch, matched in onActivityResult.
	 */
	private static final int FROM_ORDER_REQUEST = 1;
}
