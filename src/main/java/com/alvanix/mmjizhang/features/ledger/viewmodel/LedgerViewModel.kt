/*
 * Backs a monthly ledger screen: it loads a month's bill list and wallet summary, deletes bills,
 * and builds a budget amount from keypad input before submitting it. Each request runs on the io
 * scheduler and delivers its result on the main thread to one of the nested Observer classes,
 * which write the outcome into this model's LiveData or its mTipMessage. Both loaders read and
 * update the shared currentMonth. A successful delete or budget submit reloads the summary for
 * whatever month currentMonth holds at that moment.
 */
package com.alvanix.mmjizhang.features.ledger.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.common.util.DateFormats
import ledger.network.api.BillApi
import ledger.app.core.data.bill.model.LedgerMonthWallet
import android.text.TextUtils
import android.util.Log
import com.alvanix.mmjizhang.features.ledger.bean.LedgerRecordBean
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.bean.BaseNetResponse
import com.prinorio.lb_common.net.RetrofitFactory
import com.prinorio.lb_common.utils.StringUtils
import com.zzlzd.lizhidian.R

class LedgerViewModel : BaseViewMode() {

    /**
     * Created on first use, so no Retrofit service is built until the first request.
     */
    private val apiService: BillApi by lazy {
        RetrofitFactory.getInstance4().create(BillApi::class.java)
    }

    /**
     * Read only on failure paths, so the context lookup happens at the first network error.
     */
    private val networkErrorMessage by lazy { LbCommon.getContext().getString(R.string.network_request_fail) }

    /**
     * Sole holder of the amount being typed; amountTextLiveData mirrors it only after onKeyInput
     * or clearAmount.
     */
    private val amountBuilder by lazy { StringBuilder() }

    val recordsLiveData = MutableLiveData<List<LedgerRecordBean>>()
    val summaryLiveData = MutableLiveData<LedgerMonthWallet>()
    val amountTextLiveData = MutableLiveData<String>()
    /**
     * Empty until the first load. After that, calls with an empty date reuse it rather than
     * falling back to the current month.
     */
    var currentMonth = ""
    /**
     * Receives the caller's tag after a successful delete, not data from the server.
     */
    val saveResult = MutableLiveData<String>()

    /**
     * An empty date keeps the previously chosen month and uses the current month only when none
     * has been chosen. A non-empty date replaces currentMonth for later calls as well.
     */
    fun getRecord(date: String = "") {
        if (TextUtils.isEmpty(date)) {
            if (TextUtils.isEmpty(currentMonth)) {
                currentMonth = DateFormats.formatYearMonth(System.currentTimeMillis())
            }
        } else {
            currentMonth = date
        }
        // The response reaches RecordListObserver on the main thread, which is why it can use
        // setValue.
        apiService.listBills(currentMonth)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RecordListObserver({
                Log.e("completed", "completed")
            }, this))
    }

    /**
     * Uses the same month resolution as getRecord, so the list and the summary stay on one shared
     * month.
     */
    fun getLedgerDataForMonth(date: String = "") {
        if (TextUtils.isEmpty(date)) {
            if (TextUtils.isEmpty(currentMonth)) {
                currentMonth = DateFormats.formatYearMonth(System.currentTimeMillis())
            }
        } else {
            currentMonth = date
        }
        apiService.getWallet(currentMonth)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SummaryObserver({
                Log.e("completed", "completed")
            }, this))
    }

    /**
     * Appends without validation and without publishing to amountTextLiveData.
     */
    fun appendAmount(amount: String) {
        amountBuilder.append(amount)
    }

    fun clearAmount() {
        amountBuilder.clear()
        amountTextLiveData.setValue("")
    }

    /**
     * The tag is not sent to the server. It is handed back through saveResult on success so
     * the caller can tell which row was deleted.
     */
    fun deleteLedger(id: String, yearMonth: String, tag: String) {
        // On success the summary is reloaded for currentMonth, which can differ from the yearMonth
        // passed here.
        apiService.deleteBill(id, yearMonth)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SaveResultObserver({
                Log.e("completed", "completed")
            }, this, tag))
    }

    /**
     * In onNext a non-success response or a failed cast publishes an all-zero wallet, and onError
     * does the same, so the summary is replaced rather than left showing the earlier values.
     */
    class SummaryObserver(
        private val callback: () -> Unit,
        private val model: LedgerViewModel,
    ) : Observer<Any> {

        override fun onSubscribe(d: Disposable) {}

        override fun onComplete() {
            callback()
        }

        override fun onError(e: Throwable) {
            model.summaryLiveData.setValue(LedgerMonthWallet(0f, 0f, 0f, 0f))
        }

        override fun onNext(bean: Any) {
            try {
                val response = bean as BaseNetResponse<*>
                if (response.isSuccess) {
                    // The nullable cast lets a missing data field through as null.
                    model.summaryLiveData.setValue(response.data as LedgerMonthWallet?)
                } else {
                    model.summaryLiveData.setValue(LedgerMonthWallet(0f, 0f, 0f, 0f))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                model.summaryLiveData.setValue(LedgerMonthWallet(0f, 0f, 0f, 0f))
            }
        }
    }

    /**
     * A failed request, a non-success response or a failed cast each publishes an empty list.
     */
    class RecordListObserver(
        private val callback: () -> Unit,
        private val model: LedgerViewModel,
    ) : Observer<Any> {

        override fun onSubscribe(d: Disposable) {}

        override fun onComplete() {
            callback()
        }

        override fun onError(e: Throwable) {
            model.recordsLiveData.setValue( arrayListOf())
        }

        override fun onNext(bean: Any) {
            try {
                val response = bean as BaseNetResponse<*>
                if (response.isSuccess) {
                    // The cast is unchecked for element type, so wrong element types surface only
                    // when the list is read.
                    model.recordsLiveData.setValue(response.data as List<LedgerRecordBean>?)
                } else {
                    model.recordsLiveData.setValue( arrayListOf())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                model.recordsLiveData.setValue( arrayListOf())
            }
        }
    }

    /**
     * Failures go to mTipMessage, using the server's message when a response arrived.
     */
    class SaveResultObserver(
        private val callback: () -> Unit,
        private val model: LedgerViewModel,
        private val tag: String,
    ) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}

        override fun onComplete() {
            callback()
        }

        override fun onError(e: Throwable) {
            model.mTipMessage.setValue(model.networkErrorMessage)
        }

        override fun onNext(bean: Any) {
            try {
                val response = bean as BaseNetResponse<*>
                if (response.isSuccess) {
                    model.saveResult.setValue(tag)
                    // An empty date makes the refresh use currentMonth.
                    model.getLedgerDataForMonth()
                } else {
                    model.mTipMessage.setValue(response.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                model.mTipMessage.setValue(model.networkErrorMessage)
            }
        }
    }
    /**
     * After a successful submit, clearAmount publishes an empty string and the summary is
     * reloaded.
     */
    class AmountSubmitObserver(
        private val callback: () -> Unit,
        private val model: LedgerViewModel,
    ) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}

        override fun onComplete() {
            callback()
        }

        override fun onError(e: Throwable) {
            model.mTipMessage.setValue(model.networkErrorMessage)
        }

        override fun onNext(bean: Any) {
            try {
                val response = bean as BaseNetResponse<*>
                if (response.isSuccess) {
                    model.clearAmount()
                    model.getLedgerDataForMonth()
                } else {
                    model.mTipMessage.setValue(response.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                model.mTipMessage.setValue(model.networkErrorMessage)
            }
        }
    }

    /**
     * Worked example from an empty builder: "." gives "0.", "5" gives "0.5", a second "." is
     * ignored, and "remove" gives "0." again. An unrecognised type leaves the builder unchanged.
     */
    fun onKeyInput(type: String) {
        when (type) {
            "remove" -> if (!TextUtils.isEmpty(amountBuilder)) {
                // Both branches drop the last character, so either one leaves the builder one
                // character shorter.
                if (amountBuilder.length == 1) {
                    amountBuilder.clear()
                } else {
                    amountBuilder.deleteCharAt(amountBuilder.length - 1)
                }
            }

            "." -> if (amountBuilder.contains(".")) {
                // 不做任何操作
            } else {
                if (TextUtils.isEmpty(amountBuilder)) {
                    amountBuilder.append("0.")
                } else {
                    amountBuilder.append(".")
                }
            }

            "1" -> amountBuilder.append("1")
            "2" -> amountBuilder.append("2")
            "3" -> amountBuilder.append("3")
            "4" -> amountBuilder.append("4")
            "5" -> amountBuilder.append("5")
            "6" -> amountBuilder.append("6")
            "7" -> amountBuilder.append("7")
            "8" -> amountBuilder.append("8")
            "9" -> amountBuilder.append("9")
            "0" -> amountBuilder.append("0")
        }
        // Published after every key, including unrecognised ones.
        amountTextLiveData.setValue( amountBuilder.toString())
    }

    fun addBudget() {
        // Returns silently on empty or non-numeric input as judged by StringUtils.isDouble, with
        // no message shown.
        if (TextUtils.isEmpty(amountBuilder) || !StringUtils.isDouble(amountBuilder.toString())){
            return
        }
        // Counts the dots so that input with more than one dot is rejected here even if the check
        // above let it pass.
        var dotCount = 0
        amountBuilder.forEach {
            if (it == '.') {
                dotCount += 1
            }
        }
        if (dotCount>1){
            return
        }
        // The text is sent as a Float, so "12.5" is submitted as 12.5f.
        apiService.modifyBudget(amountBuilder.toString().toFloat())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AmountSubmitObserver({
                Log.e("completed", "completed")
            }, this))
    }
}
