package com.brivirix.driver.views.main.message

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.NoticeApi
import com.brivirix.driver.base.adapter.ServiceMessageAdapter
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.BaseBean
import com.brivirix.driver.bean.ServiceMessageBean
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * One page of MessageActivity: the driver's notices (NoticeApi.getSysNoticeDetail) in a list,
 * unread ones marked by ServiceMessageAdapter, or only the unread ones. Tapping an unread notice
 * marks it read (updateNoticeRead).
 */
class MessageListFragment : Fragment() {

    private lateinit var listView: ListView
    private var adapter: ServiceMessageAdapter? = null
    private var noticeApi: NoticeApi? = null
    /**
     * One list shared with the adapter, changed in place (clear, then add), so
     * notifyDataSetChanged shows the new rows.
     */
    private val messages: MutableList<ServiceMessageBean.ContentBean> = mutableListOf()
    private var unreadOnly = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_message_list, container, false)
        // Without the argument, the page shows all notices.
        unreadOnly = arguments?.getBoolean(ARG_UNREAD_ONLY) ?: false
        listView = view.findViewById(R.id.list_view_message_list)
        listView.emptyView = view.findViewById(R.id.tv_empty_message_list)
        adapter = ServiceMessageAdapter(requireContext(), messages)
        listView.adapter = adapter
        // The list has no header, so position indexes messages directly.
        listView.setOnItemClickListener { _, _, position, _ -> markRead(messages[position]) }
        // Set only here, so a null noticeApi in loadMessages means the view is not made yet.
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
                        // Null content counts as empty. On the unread page anything but "Y" counts
                        // as unread, a null readType included.
                        messages.addAll((t.content ?: emptyList()).filter { !unreadOnly || "Y" != it.readType })
                        adapter?.notifyDataSetChanged()
                        // the pushed messages show now: the home screen's badge has nothing left to announce
                        App.pendingPushMessages.clear()
                    } else {
                        toast(t?.message)
                    }
                }

                override fun onError(e: Throwable?) {
                    toast(null)
                }
            })
    }

    private fun markRead(notice: ServiceMessageBean.ContentBean) {
        // Notices already read make no call.
        if ("Y" == notice.readType) { return }

        noticeApi?.updateNoticeRead(notice.id, App.userId ?: "")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<BaseBean> {
                override fun onCompleted() {}
                override fun onNext(t: BaseBean?) {
                    // On success both pages reload through the activity. A page no longer attached
                    // to MessageActivity reloads nothing.
                    if (t != null && t.code == 100) {
                        (activity as? MessageActivity)?.refreshAll()
                    } else {
                        toast(t?.message)
                    }
                }

                override fun onError(e: Throwable?) {
                    toast(null)
                }
            })
    }

    /** The back end's message, or the network one when there is none; nothing once the page is gone. */
    private fun toast(message: String?) {
        // A response can arrive after the page has left its activity.
        val activity = activity ?: return
        ToastUtils.showToast(activity, activity, message ?: activity.getString(R.string.network_bad), Toast.LENGTH_SHORT)
    }

    companion object {
        private const val ARG_UNREAD_ONLY = "unreadOnly"

        /**
         * The flag goes in the arguments Bundle, which the framework keeps when it recreates the
         * fragment.
         */
        fun newInstance(unreadOnly: Boolean): MessageListFragment {
            val fragment = MessageListFragment()
            fragment.arguments = Bundle().apply { putBoolean(ARG_UNREAD_ONLY, unreadOnly) }
            return fragment
        }
    }
}
