/*
 * Shows the customer-service screen: a grid of six service types, a list of hot questions loaded
 * from the help-doc API, and a contact row that dials the company phone. onCreate inflates the
 * layout and calls initViews, which wires the grid, list and contact listeners, creates the
 * HelpDocApi, sets up the toolbar and starts the question request. Tapping a grid cell fetches one
 * help document by id and opens CustomServiceActivity with it and a title, while tapping a
 * question opens HotQuestionAnswerActivity. The serviceTypes and questions lists are held here and
 * shared by reference with their adapters, so they are changed in place and followed by
 * notifyDataSetChanged.
 */
package com.brivirix.driver.views.main.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.R;
import com.brivirix.driver.api.HelpDocApi;
import com.brivirix.driver.base.adapter.CustomServiceAdapter;
import com.brivirix.driver.base.adapter.HotQuestionAdapter;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.DocBean;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class ServiceActivity extends AppCompatActivity {
    private LinearLayout contactContainer;
    private ListView questionListView;
    private Toolbar toolbar;
    private TextView titleView;
    private GridView gridView;
    private CustomServiceAdapter serviceTypeAdapter;
    /**
     * Six fixed keys in the order the grid shows them; a cell's position picks both the help
     * document id requested and the title passed on.
     */
    private final List<String> serviceTypes = new ArrayList<>();
    /**
     * Filled by loadQuestions and read by position in the list click handler, so its order must
     * match what the adapter shows.
     */
    private final List<DocBean.ContentBean> questions = new ArrayList<>();
    private HotQuestionAdapter questionAdapter;
    /**
     * Assigned near the end of initViews; the grid handler reads it at tap time and does nothing
     * while it is still null.
     */
    private HelpDocApi service;

    public ServiceActivity() {
    }

    private final void initViews() {
        this.toolbar = this.findViewById(R.id.toolbar);
        this.titleView = this.findViewById(R.id.tv_title_toolbar);
        this.gridView = this.findViewById(R.id.grid_view_custom_service);
        // The adapter is built before the keys are added, but it holds this same list, so all six
        // entries are present by the time setAdapter runs.
        this.serviceTypeAdapter = new CustomServiceAdapter(this, this.serviceTypes);
        this.serviceTypes.add("order");
        this.serviceTypes.add("account");
        this.serviceTypes.add("recharge");
        this.serviceTypes.add("ticket");
        this.serviceTypes.add("points");
        this.serviceTypes.add("other");
        if (gridView != null) {
            gridView.setAdapter(this.serviceTypeAdapter);
        }

        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HelpDocApi api = ServiceActivity.this.service;
                    if (api == null) {
                        return;
                    }
                    // document ids on the server start at 2 for the first service type
                    Observable<DocBean> call = api.getHelpDocById(position + 2);
                    // Each operator result is checked, and the tap is dropped quietly if any step
                    // yields null.
                    if (call == null) {
                        return;
                    }
                    // The request runs on the io scheduler and its results are observed on the
                    // main thread, where toasts and startActivity may be called.
                    call = call.subscribeOn(Schedulers.io());
                    if (call == null) {
                        return;
                    }
                    call = call.subscribeOn(AndroidSchedulers.mainThread());
                    if (call == null) {
                        return;
                    }
                    call = call.observeOn(AndroidSchedulers.mainThread());
                    if (call == null) {
                        return;
                    }
                    call.subscribe(new Observer<DocBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Any failure of the document request shows the network_bad toast and
                            // logs the throwable.
                            ToastUtils.showToast(ServiceActivity.this,
                                    ServiceActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                            Log.e("test", String.valueOf(t));
                        }

                        @Override
                        public void onNext(DocBean bean) {
                            if (bean != null) {
                                // Only a response code of 100 opens the detail screen; any other
                                // code or a null bean is ignored without a message.
                                if (100 == bean.getCode()) {
                                    Intent intent = new Intent(ServiceActivity.this,
                                            CustomServiceActivity.class);
                                    // The whole DocBean travels under "data", so it must be a type
                                    // Intent.putExtra accepts.
                                    intent.putExtra("data", bean);
                                    // Position picks the title string: for example a tap on the
                                    // second cell, "account" at position 1, asks for document 3
                                    // and is titled with account_type. A position past 5 would get
                                    // no "title" extra.
                                    switch(position) {
                                        case 0:
                                            intent.putExtra("title", ServiceActivity.this.getString(R.string.order_type));
                                            break;
                                        case 1:
                                            intent.putExtra("title", ServiceActivity.this.getString(R.string.account_type));
                                            break;
                                        case 2:
                                            intent.putExtra("title", ServiceActivity.this.getString(R.string.recharge_type));
                                            break;
                                        case 3:
                                            intent.putExtra("title", ServiceActivity.this.getString(R.string.discount_type));
                                            break;
                                        case 4:
                                            intent.putExtra("title", ServiceActivity.this.getString(R.string.integral_type));
                                            break;
                                        case 5:
                                            intent.putExtra("title", ServiceActivity.this.getString(R.string.other_type));
                                    }

                                    ServiceActivity.this.startActivity(intent);
                                }

                            }
                        }
                    });
                }
            });
        }

        this.contactContainer = this.findViewById(R.id.container_contact_service);
        this.questionListView = this.findViewById(R.id.list_view_questions_service);
        this.questionAdapter = new HotQuestionAdapter(this, this.questions);
        if (questionListView != null) {
            questionListView.setAdapter(this.questionAdapter);
        }

        if (questionListView != null) {
            questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ServiceActivity.this, HotQuestionAnswerActivity.class);
                    // The tapped row's ContentBean is sent under "question"; position indexes
                    // questions directly, which holds because the adapter is backed by that list.
                    intent.putExtra("question", ServiceActivity.this.questions.get(position));
                    ServiceActivity.this.startActivity(intent);
                }
            });
        }

        if (contactContainer != null) {
            contactContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Passes the company_phone string resource to NavigationHelper.dialPhone on
                    // each tap of the contact row.
                    NavigationHelper.INSTANCE.dialPhone(ServiceActivity.this,
                            ServiceActivity.this.getString(R.string.company_phone));
                }
            });
        }

        // Must be assigned before loadQuestions runs, since loadQuestions returns early when
        // service is null.
        this.service = ServiceFactory.getInstance(this).create(HelpDocApi.class);
        this.setupActionBar();
        this.loadQuestions();
    }

    /**
     * Requests the hot-question list once; a code-100 response with a non-empty content list
     * replaces questions in place and refreshes the list view.
     */
    private final void loadQuestions() {
        HelpDocApi api = this.service;
        if (api == null) {
            return;
        }
        Observable<DocBean> call = api.getHelpDocs();
        if (call == null) {
            return;
        }
        call = call.subscribeOn(Schedulers.io());
        if (call == null) {
            return;
        }
        call = call.subscribeOn(AndroidSchedulers.mainThread());
        if (call == null) {
            return;
        }
        call = call.observeOn(AndroidSchedulers.mainThread());
        if (call == null) {
            return;
        }
        call.subscribe(new Observer<DocBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(DocBean bean) {
                if (bean != null) {
                    if (100 == bean.getCode()) {
                        List<DocBean.ContentBean> content = bean.getContent();
                        Boolean hasContent;
                        // A null content list makes hasContent null, and the check below throws a
                        // NullPointerException from onNext; an empty list leaves the current
                        // questions as they were.
                        if (content != null) {
                            hasContent = !content.isEmpty();
                        } else {
                            hasContent = null;
                        }

                        if (hasContent == null) {
                            throw new NullPointerException();
                        }

                        if (hasContent) {
                            // Clearing before addAll replaces rather than appends, so a repeated
                            // response never doubles the rows.
                            ServiceActivity.this.questions.clear();
                            ServiceActivity.this.questions.addAll(bean.getContent());
                            if (questionAdapter != null) {
                                questionAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable t) {
                // Failures of this request use the network_disconnect_turn_on_wlan_data message,
                // unlike the grid request's network_bad.
                ToastUtils.showToast(ServiceActivity.this,
                        ServiceActivity.this, R.string.network_disconnect_turn_on_wlan_data, Toast.LENGTH_SHORT);
                Log.e("test", String.valueOf(t));
            }
        });
    }

    private final void setupActionBar() {
        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // return it.
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // Hides the built-in title so only the custom tv_title_toolbar text shows.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow; its android.R.id.home click is handled in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (titleView != null) {
            titleView.setText(this.getString(R.string.customer_service));
        }

    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        this.setContentView(R.layout.activity_service);
        // initViews looks up views from activity_service, so it must follow setContentView.
        this.initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                // The up arrow closes this screen; the item is still passed to the superclass
                // afterwards and its result returned.
                this.finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
