/*
 * Lists the comments of one station in a nested-scrolling ListView. onCreateView inflates the
 * layout, binds a CommentAdapter to the comments list and calls fetchComments, which requests
 * comments for the "stationNo" argument through StationDetailActivity's shared API service. A
 * code-100 response is stored in bean and copied into comments by populateComments; any other code
 * shows the server's message in a toast.
 */
package com.brivirix.driver.views.main.station;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brivirix.driver.R;
import com.brivirix.driver.base.adapter.CommentAdapter;
import com.brivirix.driver.base.common.ToastHelper;
import com.brivirix.driver.bean.StationCommentBean;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StationCommentFragment extends Fragment {
    private View view;
    private ListView listView;
    private CommentAdapter adapter;
    private boolean firstLoad = true;
    /**
     * Shared by reference with the adapter, so it is refilled in place instead of replaced.
     */
    private List<StationCommentBean.ContentBean> comments = new ArrayList<>();
    private StationCommentBean bean;

    public static StationCommentFragment newInstance() {
        StationCommentFragment fragment = new StationCommentFragment();
        return fragment;
    }

    /**
     * A failed request leaves the list unchanged and is told in a toast.
     */
    private void fetchComments() {
        // getArguments must hold a "stationNo" string; newInstance sets no arguments, so the
        // creator has to add them before the view is built. The request runs on the io scheduler
        // and is observed on the main thread.
        StationDetailActivity.Companion.getApiService()
                .getStationComments(this.getArguments().getString("stationNo"))
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StationCommentBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.INSTANCE.showToast(listView.getContext(), R.string.network_bad, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(StationCommentBean stationCommentBean) {
                        if (stationCommentBean.getCode() == 100) {
                            bean = stationCommentBean;
                            populateComments();
                        } else {
                            ToastHelper.INSTANCE.showToast(listView.getContext(), stationCommentBean.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void populateComments() {
        comments.clear();
        // Copies the first getCount() entries of content: a count larger than the content list
        // throws IndexOutOfBoundsException, and a count of zero leaves the list empty.
        for (int i = 0; i < bean.getCount(); i++) {
            comments.add(bean.getContent().get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment_station_detail, container, false);
        listView = view.findViewById(R.id.list_view_fragment_comment_station_detail);
        adapter = new CommentAdapter(getContext(), comments);
        listView.setAdapter(adapter);
        // Lets the list scroll inside a nested-scrolling parent; the call needs API 21, hence the
        // TargetApi annotation.
        listView.setNestedScrollingEnabled(true);
        fetchComments();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstLoad) {

            }
            // Cleared the first time the fragment becomes visible; comments are fetched only from
            // onCreateView.
            firstLoad = false;
        }
    }
}
