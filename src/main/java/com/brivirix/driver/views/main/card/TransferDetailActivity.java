/*
 * Shows the details of one card transfer record, which arrives as the "data" parcelable extra.
 * onCreate inflates the layout and calls initViews, which reads the record and looks up the views.
 * It then fills the card section through bindCardData, fills the receiving driver name, plate and
 * date, and configures the toolbar last. The card total is drawn as a row of per-character images
 * created at runtime, while the card number goes into twenty fixed image slots from the layout.
 * Each missing view is skipped, and without a record each text field is given null text.
 */
package com.brivirix.driver.views.main.card;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.bean.CardOutRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片转换详情
 */
public final class TransferDetailActivity extends
        AppCompatActivity {
    // 卡信息布局相关配置
    private TextView cardNameView, cardDateView;
    private TextView cardCompanyView, remainMoneyView;
    private LinearLayout totalMoneyContainer;
    private ImageView cardNoDigit0, cardNoDigit1, cardNoDigit2;
    private ImageView cardNoDigit3, cardNoDigit4, cardNoDigit5;
    private ImageView cardNoDigit6, cardNoDigit7, cardNoDigit8;
    private ImageView cardNoDigit9, cardNoDigit10, cardNoDigit11;
    private ImageView cardNoDigit12, cardNoDigit13, cardNoDigit14;
    private ImageView cardNoDigit15, cardNoDigit16, cardNoDigit17;
    private ImageView cardNoDigit18, cardNoDigit19;
    /**
     * Holds the twenty digit slots in on-screen order, so index i shows character i of the card
     * number; initViews adds them in that order and bindCardData depends on it.
     */
    private final List<ImageView> cardNoImages = new ArrayList<ImageView>();
    // 转换详情相关配置
    private TextView transferNameView, transferPlateView, receiveDateView;
    // 转换详情相关的实体类
    private CardOutRecordBean.ContentBean cardOutRecord;
    // 其他相关配置
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout; the
     * record is read first because bindCardData and the transfer fields below both use it.
     */
    private void initViews() {
        // 获取intent上携带的参数
        cardOutRecord = getIntent().getParcelableExtra("data");

        // 初始化页面控件
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title_toolbar);
        cardNameView = findViewById(R.id.tv_name_card_item_card);
        cardDateView = findViewById(R.id.tv_date_card_item_card);
        cardCompanyView = findViewById(R.id.tv_company_card_item_card);
        totalMoneyContainer = findViewById(R.id.container_total_money_card_item_card);
        cardNoDigit0 = findViewById(R.id.iv_card_no_0);
        cardNoDigit1 = findViewById(R.id.iv_card_no_1);
        cardNoDigit2 = findViewById(R.id.iv_card_no_2);
        cardNoDigit3 = findViewById(R.id.iv_card_no_3);
        cardNoDigit4 = findViewById(R.id.iv_card_no_4);
        cardNoDigit5 = findViewById(R.id.iv_card_no_5);
        cardNoDigit6 = findViewById(R.id.iv_card_no_6);
        cardNoDigit7 = findViewById(R.id.iv_card_no_7);
        cardNoDigit8 = findViewById(R.id.iv_card_no_8);
        cardNoDigit9 = findViewById(R.id.iv_card_no_9);
        cardNoDigit10 = findViewById(R.id.iv_card_no_10);
        cardNoDigit11 = findViewById(R.id.iv_card_no_11);
        cardNoDigit12 = findViewById(R.id.iv_card_no_12);
        cardNoDigit13 = findViewById(R.id.iv_card_no_13);
        cardNoDigit14 = findViewById(R.id.iv_card_no_14);
        cardNoDigit15 = findViewById(R.id.iv_card_no_15);
        cardNoDigit16 = findViewById(R.id.iv_card_no_16);
        cardNoDigit17 = findViewById(R.id.iv_card_no_17);
        cardNoDigit18 = findViewById(R.id.iv_card_no_18);
        cardNoDigit19 = findViewById(R.id.iv_card_no_19);
        // The slot list is filled before bindCardData runs, because the card number loop indexes
        // into it.
        cardNoImages.add(cardNoDigit0);
        cardNoImages.add(cardNoDigit1);
        cardNoImages.add(cardNoDigit2);
        cardNoImages.add(cardNoDigit3);
        cardNoImages.add(cardNoDigit4);
        cardNoImages.add(cardNoDigit5);
        cardNoImages.add(cardNoDigit6);
        cardNoImages.add(cardNoDigit7);
        cardNoImages.add(cardNoDigit8);
        cardNoImages.add(cardNoDigit9);
        cardNoImages.add(cardNoDigit10);
        cardNoImages.add(cardNoDigit11);
        cardNoImages.add(cardNoDigit12);
        cardNoImages.add(cardNoDigit13);
        cardNoImages.add(cardNoDigit14);
        cardNoImages.add(cardNoDigit15);
        cardNoImages.add(cardNoDigit16);
        cardNoImages.add(cardNoDigit17);
        cardNoImages.add(cardNoDigit18);
        cardNoImages.add(cardNoDigit19);
        // Looked up before bindCardData, which writes the remaining balance into this view.
        remainMoneyView = findViewById(R.id.tv_remain_money_card_item_card);
        // 绑定卡信息布局数据
        bindCardData();

        transferNameView = findViewById(R.id.tv_name_transfer_detail);
        transferPlateView = findViewById(R.id.tv_plate_transfer_detail);
        receiveDateView = findViewById(R.id.tv_receive_date_transfer_detail);
        // 初始化转换详情
        if (null != transferNameView) {
            // Without a record, each transfer field is given null text.
            transferNameView.setText(null != cardOutRecord ? cardOutRecord.getDDAfterDriverName() : null);
        }
        if (null != transferPlateView) {
            transferPlateView.setText(null != cardOutRecord ? cardOutRecord.getDDAfterCarNo() : null);
        }
        if (null != receiveDateView) {
            receiveDateView.setText(null != cardOutRecord ? cardOutRecord.getDDOperatDate() : null);
        }

        // The toolbar is configured last, after all page content is bound.
        setupActionBar();
    }

    // 绑定卡信息布局数据
    private void bindCardData() {
        if (null != cardDateView) {
            cardDateView.setText(null != cardOutRecord ? cardOutRecord.getCardCreateDate() : null);
        }
        if (null != cardCompanyView) {
            cardCompanyView.setText(null != cardOutRecord ? cardOutRecord.getCardLogisticsName() : null);
        }

        // 用图片逐位显示总金额
        int size = null != cardOutRecord ? cardOutRecord.getCardSumMoney().toString().length() : 0;
        // One ImageView is created for each character of the total's string form and appended to
        // the container in order; a total whose text is "120.5" gives five images: 1, 2, 0, dot,
        // 5. Views are appended rather than replaced, so this relies on running once per inflated
        // layout.
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            // 图标显示
            Character digit = null != cardOutRecord ? cardOutRecord.getCardSumMoney().toString().charAt(i) : null;
            if (null != digit) {
                // A character other than a digit or the dot matches no case, so its view is still
                // added but never gets an image.
                switch (digit) {
                    case '0':
                        imageView.setImageResource(R.drawable.card_money_0);
                        break;
                    case '1':
                        imageView.setImageResource(R.drawable.card_money_1);
                        break;
                    case '2':
                        imageView.setImageResource(R.drawable.card_money_2);
                        break;
                    case '3':
                        imageView.setImageResource(R.drawable.card_money_3);
                        break;
                    case '4':
                        imageView.setImageResource(R.drawable.card_money_4);
                        break;
                    case '5':
                        imageView.setImageResource(R.drawable.card_money_5);
                        break;
                    case '6':
                        imageView.setImageResource(R.drawable.card_money_6);
                        break;
                    case '7':
                        imageView.setImageResource(R.drawable.card_money_7);
                        break;
                    case '8':
                        imageView.setImageResource(R.drawable.card_money_8);
                        break;
                    case '9':
                        imageView.setImageResource(R.drawable.card_money_9);
                        break;
                    case '.':
                        imageView.setImageResource(R.drawable.card_money_dot);
                        break;
                }
            }
            if (null != totalMoneyContainer) {
                totalMoneyContainer.addView(imageView);
            }
        }

        // 显示卡号
        int numberLength = null != cardOutRecord ? cardOutRecord.getCardNo().length() : 0;
        // Non-digits do not shift later digits left: for "6222 0201" the space at index 4 leaves
        // slot 4 as the layout declares it, and the following 0 lands in slot 5.
        for (int i = 0; i < numberLength && i < cardNoImages.size(); i++) {
            Character number = null != cardOutRecord ? cardOutRecord.getCardNo().charAt(i) : null;
            if (null == number) {
                continue;
            }
            int numberImage;
            switch (number) {
                case '0':
                    numberImage = R.drawable.card_transfer_no_0;
                    break;
                case '1':
                    numberImage = R.drawable.card_transfer_no_1;
                    break;
                case '2':
                    numberImage = R.drawable.card_transfer_no_2;
                    break;
                case '3':
                    numberImage = R.drawable.card_transfer_no_3;
                    break;
                case '4':
                    numberImage = R.drawable.card_transfer_no_4;
                    break;
                case '5':
                    numberImage = R.drawable.card_transfer_no_5;
                    break;
                case '6':
                    numberImage = R.drawable.card_transfer_no_6;
                    break;
                case '7':
                    numberImage = R.drawable.card_transfer_no_7;
                    break;
                case '8':
                    numberImage = R.drawable.card_transfer_no_8;
                    break;
                case '9':
                    numberImage = R.drawable.card_transfer_no_9;
                    break;
                default:
                    // 非数字字符不显示
                    continue;
            }
            // Each character position, including skipped non-digits, consumes its own slot, so
            // only the first twenty characters of a longer card number are shown.
            // Slots past the number's length keep whatever image the layout declares.
            ImageView numberView = cardNoImages.get(i);
            if (null != numberView) {
                numberView.setImageResource(numberImage);
            }
        }

        // 显示剩余金额
        if (null != remainMoneyView) {
            // The currency sign is joined to the balance's raw text, with no rounding or decimal
            // formatting.
            remainMoneyView.setText("￥" + (null != cardOutRecord ? cardOutRecord.getDDCardMoney() : null));
        }
    }

    private void setupActionBar() {
        // Must come first, because getSupportActionBar returns the bar that this call installs.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            // The built-in title is hidden because titleView inside the toolbar shows the page
            // title instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ActionBar actionBar1 = getSupportActionBar();
        if (null != actionBar1) {
            // Shows the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
            actionBar1.setDisplayHomeAsUpEnabled(true);
        }
        // 初始化标题
        if (null != titleView) {
            titleView.setText(getString(R.string.transform_detail));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, otherwise its findViewById lookups would find
        // nothing.
        setContentView(R.layout.activity_transfer_detail);

        initViews();
    }

    /**
     * Closes the page when the toolbar's home button is clicked.
     *
     * @param item is the selected item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is boxed so that a null item skips the check; super is still called and its value
        // returned even after finish.
        Integer itemCode = null != item ? item.getItemId() : null;
        if (null != itemCode && itemCode == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
