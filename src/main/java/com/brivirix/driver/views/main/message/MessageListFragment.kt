package com.brivirix.driver.views.main.message

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.NoticeApi
import com.brivirix.driver.base.adapter.ServiceMessageAdapter
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.bean.ServiceMessageBean
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * One page of MessageActivity: the driver's notices (NoticeApi.getSysNoticeDetail) in a list,
 * unread ones marked by ServiceMessageAdapter.
 */
class MessageListFragment : Fragment() {

    private lateinit var listView: ListView
    private var adapter: ServiceMessageAdapter? = null
    private var noticeApi: NoticeApi? = null
    private val messages: MutableList<ServiceMessageBean.ContentBean> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_message_list, container, false)
        listView = view.findViewById(R.id.list_view_message_list)
        adapter = ServiceMessageAdapter(requireContext(), messages)
        listView.adapter = adapter
        noticeApi = ServiceFactory.getInstance(requireContext()).create(NoticeApi::class.java)
        loadMessages()
        return view
    }

    /**
     * Reloads the list; does nothing before the page's view exists.
     */
    fun loadMessages() {
        if (noticeApi == null) { return }

        noticeApi?.getSysNoticeDetail(App.userId ?: "")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<ServiceMessageBean> {
                override fun onCompleted() {}
                override fun onNext(t: ServiceMessageBean?) {
                    if (t != null && t.code == 100) {
                        messages.clear()
                        messages.addAll(t.content ?: emptyList())
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onError(e: Throwable?) {}
            })
    }
}
