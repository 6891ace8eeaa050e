/*
 * Subscriber for BaseBean streams whose completion, item and error callbacks all ignore what they
 * receive.
 */
package com.brivirix.driver.views.main

import com.brivirix.driver.bean.BaseBean
import rx.Subscriber

class MainBeanCallback internal constructor() : Subscriber<BaseBean>() {
    override fun onCompleted() {

    }

    override fun onNext(bean: BaseBean?) {

    }

    override fun onError(e: Throwable?) {

    }
}
