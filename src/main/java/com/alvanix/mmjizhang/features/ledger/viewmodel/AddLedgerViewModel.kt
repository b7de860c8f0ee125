/*
 * Backs a screen for adding or editing a bill. It turns calculator key presses into an expression
 * and a running total, offers expense or income categories read from Hawk storage, and sends the
 * finished record to the bill API. Key input builds computeBuffer, which feeds inputExpression and
 * computeResult, and saveRecord later reads computeResult as the amount. If a record is bound
 * through loadRecord before a category load, that load fills in the amount, marks the matching
 * category and schedules a scroll to it. A successful save also stores the chosen category in a
 * common group, which loadExpendCategories places in front of the expense groups.
 */
package com.alvanix.mmjizhang.features.ledger.viewmodel

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ledger.network.api.BillApi
import ledger.app.core.data.bill.model.BillRecord
import ledger.app.core.data.bill.model.LedgerType
import app.common.util.Vibration
import com.alvanix.mmjizhang.features.ledger.bean.LedgerRecordBean
import com.orhanobut.hawk.Hawk
import com.prinorio.lb_common.LbCommon
import com.prinorio.lb_common.base.BaseViewMode
import com.prinorio.lb_common.bean.BaseNetResponse
import com.prinorio.lb_common.net.RetrofitFactory
import com.zzlzd.lizhidian.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

class AddLedgerViewModel : BaseViewMode() {
    /**
     * The service is created on first use, so no network object exists until a save happens.
     */
    private val billApi: BillApi by lazy {
        RetrofitFactory.getInstance4().create(BillApi::class.java)
    }
    /**
     * This text is resolved once from resources and reused by every failure path in saveRecord.
     */
    private val networkFailMsg: String by lazy {
        LbCommon.getContext().getString(R.string.network_request_fail)
    }

    // 公式输入框表达式
    val inputExpression: MutableLiveData<String> = MutableLiveData()
    // 计算结果
    val computeResult: MutableLiveData<String> = MutableLiveData()
    // 保存成功时置为空字符串
    val resultText: MutableLiveData<String> = MutableLiveData()
    // 账单分类列表
    val typeList: MutableLiveData<List<LedgerType>> = MutableLiveData()
    // 编辑的记录不是支出时置为 "1"
    val typeHint = MutableLiveData<String>()
    // 目标条目
    val scrollTarget = MutableLiveData<String>()

    // 记录要编辑的账单
    var recordDetail: LedgerRecordBean.RecordDetail? = null
    // 已选择的分类位置[大标题+小标题]
    var selectedPosition: String = ""
    // 公式计算缓存
    private val computeBuffer = StringBuilder()
    // 支出分类缓存
    private val expendTypes: MutableList<LedgerType> = mutableListOf()
    // 收入分类缓存
    private val incomeTypes: MutableList<LedgerType> = mutableListOf()
    // 延迟滚动用 (delayed scroll)
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * 保存账单记录
     *
     * @param time          账单时间
     * @param category      分类
     * @param remark        备注
     * @param typeDetail    常用类别记录
     */
    fun saveRecord(
        time: Long,
        category: String,
        remark: String,
        typeDetail: LedgerType.TypeDetail?
    ) {
        // 类型未选择
        if (TextUtils.isEmpty(category)) {
            // Each check posts a tip and returns before a request is built.
            mTipMessage.value = "请选择类型"
            return
        }
        // 金额未输入
        if (computeResult.value == null || computeResult.value!!.toFloat() <= 0) {
            // The starting "0.00", and any expression that sums to zero or less, parse to a value
            // not above zero and end here.
            mTipMessage.value = "请输入金额"
            return
        }
        // 保存到网络服务器
        val recordId = recordDetail?.id ?: ""
        // Without a bound record, both id and yearMonth are empty strings and go to the add call.
        val yearMonth = recordDetail?.yearMonth ?: ""
        val amount = computeResult.value!!.toFloat()
        val record = BillRecord(recordId, yearMonth, amount, remark, category, time)
        // The endpoint depends only on whether loadRecord was called, not on the id value.
        val apiCall: Observable<BaseNetResponse<Any>> = if (recordDetail == null) {
            billApi.addBill(record)
        } else {
            billApi.modifyBill(record)
        }
        // The request runs on the IO scheduler and its callbacks return on the main thread, so
        // they can set LiveData values directly.
        apiCall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                    try {
                        // The observer is typed Any, so the response is cast here; a failed cast
                        // is caught below and shows the network failure text.
                        val response = t as BaseNetResponse<*>
                        if (response.isSuccess) {
                            // 备份常用类型
                            if (typeDetail != null) saveCommonType(typeDetail)
                            // An empty string is posted as the success signal for observers of
                            // resultText.
                            resultText.value = ""
                        }
                        // The server message is shown for both successful and unsuccessful
                        // responses.
                        mTipMessage.value = response.message
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mTipMessage.value = networkFailMsg
                    }
                }

                // Transport errors never reach onNext, so they surface only here, as the generic
                // failure text.
                override fun onError(e: Throwable) {
                    mTipMessage.value = networkFailMsg
                }

                override fun onComplete() {
                    Log.e("completed", "completed")
                }
            })
    }

    /**
     * 保存常用类别
     *
     * @param typeDetail    类别信息
     */
    private fun saveCommonType(typeDetail: LedgerType.TypeDetail) {
        // Returns the stored common groups, or an empty list when the key is absent.
        val commonList =
            Hawk.get<MutableList<LedgerType>>("common_type_data", mutableListOf())
        // 已有常用分组时追加到第一组
        if (commonList.size > 0) {
            // The selection flag is cleared before the contains check and before storing, so the
            // stored entry does not carry the screen's selected state.
            typeDetail.isSelect = false
            // Duplicates are judged by TypeDetail's equals, and only the first group ever receives
            // additions.
            if (!commonList[0].list.contains(typeDetail))
                commonList[0].list.add(typeDetail)
        } else {
            typeDetail.isSelect = false
            // With no common group yet, a single new group is created that holds only this entry.
            commonList.add(LedgerType("常用", mutableListOf(typeDetail)))
        }
        // The whole list is written back under the same key that loadExpendCategories reads.
        Hawk.put("common_type_data", commonList)
    }

    /**
     * 处理公式键盘输入事件
     *
     * @param type          字符
     */
    fun onKeyInput(type: String) {
        // 震动反馈
        Vibration.vibrate(LbCommon.getContext())
        // Unlisted keys leave the buffer unchanged but still trigger the recomputation below.
        when (type) {
            "+", "-" -> {
                // An operator is accepted only after a digit, so the buffer never starts with one
                // or holds two in a row; pressing "+" on "12-" leaves "12-".
                if (!TextUtils.isEmpty(computeBuffer) && computeBuffer.last() != '-'
                    && computeBuffer.last() != '+' && computeBuffer.last() != '.'
                ) {
                    computeBuffer.append(type)
                }
            }
            "." -> {
                // An empty buffer becomes "0." and "12+3" becomes "12+3.". "12+" becomes "12+0.",
                // and "12+3.5" stays unchanged because its last number already has a dot.
                if (TextUtils.isEmpty(computeBuffer)) {
                    computeBuffer.append("0.")
                } else if (computeBuffer.split('+', '-').last().contains('.')) {
                    // 当前数字已有小数点: one "." per number
                } else if (computeBuffer.last() != '-' && computeBuffer.last() != '+' && computeBuffer.last() != '.') {
                    computeBuffer.append(type)
                } else {
                    computeBuffer.append("0.")
                }
            }
            "remove" -> {
                // 删除输入
                if (!TextUtils.isEmpty(computeBuffer)) {
                    // Deletes one character per press; an empty buffer is ignored.
                    if (computeBuffer.length == 1) computeBuffer.clear() else
                        computeBuffer.deleteCharAt(computeBuffer.length - 1)
                }
            }
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" -> {
                // 数字
                computeBuffer.append(type)
            }
        }

        // 计算结果
        if (TextUtils.isEmpty(computeBuffer)) {
            // An emptied buffer resets the total to the same "0.00" set at start.
            computeResult.value = "0.00"
        } else if (computeBuffer.last() != '+' && computeBuffer.last() != '-') {
            // When the buffer ends in an operator, this branch is skipped and computeResult keeps
            // its previous total, while inputExpression still shows the new text.
            val expression = computeBuffer.toString()

            // 寻找第一个 + 的位置
            var indexAdd = -1
            // Separate scans find the first "+" and the first "-"; each index stays -1 when its
            // operator is absent.
            for (i in expression.indices) {
                if (expression[i] == '+') {
                    indexAdd = i
                    break
                }
            }
            // 寻找第一个 - 的位置
            var indexSubtract = -1
            for (i in expression.indices) {
                if (expression[i] == '-') {
                    indexSubtract = i
                    break
                }
            }
            when {
                indexAdd == -1 && indexSubtract == -1 -> {
                    // A buffer without operators is shown exactly as typed, so "12." stays "12.".
                    computeResult.value = expression
                }
                else -> {
                    // 第一个运算符的位置
                    val index = if (indexSubtract > 0 && indexAdd > 0) {
                        // When both operators occur, the earlier one splits the expression.
                        indexSubtract.coerceAtMost(indexAdd)
                    } else {
                        // When only one operator occurs, the other index is -1, so the larger
                        // value is the one that exists; "5-2" gives index 1.
                        indexSubtract.coerceAtLeast(indexAdd)
                    }
                    // 提取第一个计算符左边的部分
                    val before = expression.substring(0, index).toFloat()

                    // 第一个计算符后面的部分（有可能有负数）
                    val after = expression.substring(index, expression.length)
                    // The part after the split is cut at each "-", so every chunk after the first
                    // starts with a subtracted number. For "12+3-4.5+1", before is 12 and after
                    // splits into "+3" and "4.5+1". The first chunk adds 3; the second subtracts
                    // 4.5 and adds 1. That gives -0.5 and a total of 11.5.
                    val afterList = after.split("-")
                    var afterResult = 0.0f

                    for (e in afterList) {
                        if (!TextUtils.isEmpty(e)) {
                            // A chunk of only digits and dots is a single subtracted number, like
                            // the "2" in "5-2", which yields 3.0.
                            if (!isNumeric(e)) {
                                if (e.first() == '+') {
                                    // 这个结果是正数，需要相加
                                    val addList = e.split("+")
                                    for (s in addList) {
                                        // 跳过空串
                                        if (!TextUtils.isEmpty(s)) {
                                            afterResult += s.toFloat()
                                        }
                                    }
                                } else {
                                    // 第一个数为减数，其余为加数
                                    val s = e.split("+")
                                    for ((index, number) in s.withIndex()) {
                                        // In a chunk like "4.5+1", only the first number followed
                                        // a "-", so only that number is subtracted.
                                        if (index == 0) {
                                            afterResult -= number.toFloat()
                                        } else {
                                            afterResult += number.toFloat()
                                        }
                                    }
                                }
                            } else {
                                // 纯数字从 afterResult 中减去
                                afterResult -= e.toFloat()
                            }
                        }
                    }

                    // afterResult 已带符号，直接与左边相加
                    val result: Float = before + afterResult
                    // Float.toString gives forms like "11.5" or "3.0", not a fixed two-decimal
                    // format.
                    computeResult.value = result.toString()
                }
            }
        }
        // The expression is published after every key, including rejected ones.
        inputExpression.value = computeBuffer.toString()
    }

    /**
     * 加载支出分类
     */
    fun loadExpendCategories(common: List<LedgerType> = mutableListOf()) {
        // 常用分类放在最前
        val allList: MutableList<LedgerType> = mutableListOf()
        // A non-empty argument replaces the stored common groups; otherwise they are read from
        // Hawk.
        if (common.size > 0) {
            allList.addAll(common)
        } else {
            val commonTypeList =
                Hawk.get<MutableList<LedgerType>>("common_type_data", mutableListOf())
            allList.addAll(commonTypeList)
        }

        // Expense groups are read and searched only on the first call. Later calls reuse the
        // cache, so the amount is not appended to the buffer again.
        if (expendTypes.size <= 0) {
            val typeList = Hawk.get<MutableList<LedgerType>>(
                "expend_type_data",
                mutableListOf()
            )

            recordDetail?.also {
                // 该记录为支出，正在编辑
                if (it.tradeType == 0) {
                    // The labelled run lets return@search leave both nested loops at the first
                    // matching category.
                    run search@{
                        typeList.forEachIndexed { groupIndex, group ->
                            group.list.forEachIndexed { i, item ->
                                if (item.tradeCategory == it.tradeCategory) {
                                    // The record's money is appended to the buffer and shown as
                                    // both the expression and the total.
                                    computeBuffer.append(it.money.toString())
                                    inputExpression.value = computeBuffer.toString()
                                    computeResult.value = it.money.toString()
                                    item.isSelect = true
                                    // The position has the form "group#item". When common groups
                                    // sit in front, the group index is shifted by one, so group 2,
                                    // item 3 becomes "3#3".
                                    selectedPosition = if (allList.size > 0) "${groupIndex + 1}#$i"
                                    else "$groupIndex#$i"
                                    // 跳出循环
                                    return@search
                                }
                            }
                        }
                    }
                } else {
                    // Editing a non-expense record only raises this hint here; no category is
                    // selected.
                    typeHint.value = "1"
                }
            }
            expendTypes.addAll(typeList)
        }
        allList.addAll(expendTypes)
        typeList.value = allList
        //滑动到指定位置 需要 延迟 加载数据
        if (!TextUtils.isEmpty(selectedPosition) && recordDetail?.tradeType == 0) {
            // The scroll target is posted after 150 ms on the main looper, after the list has
            // received its data.
            handler.postDelayed({
                scrollTarget.value = selectedPosition
            }, 150)
        }
    }

    /**
     * 加载收入分类
     */
    fun loadIncomeCategories() {
        // Uses the same one-time load and search as expenses but has no common groups, so the
        // position needs no offset.
        if (incomeTypes.size <= 0) {
            val typeList = Hawk.get<MutableList<LedgerType>>(
                "income_type_data",
                mutableListOf()
            )

            recordDetail?.also {
                // 该记录为收入，正在编辑
                if (it.tradeType == 1) {
                    run search@{
                        typeList.forEachIndexed { groupIndex, group ->
                            group.list.forEachIndexed { i, item ->
                                if (item.tradeCategory == it.tradeCategory) {
                                    computeBuffer.append(it.money.toString())
                                    inputExpression.value = computeBuffer.toString()
                                    computeResult.value = it.money.toString()
                                    item.isSelect = true
                                    selectedPosition = "$groupIndex#$i"
                                    // 跳出循环
                                    return@search
                                }
                            }
                        }
                    }
                }
            }
            incomeTypes.addAll(typeList)
        }

        // The cached list itself is posted, not a copy.
        typeList.value = incomeTypes
        //滑动到指定位置 需要 延迟 加载数据
        if (!TextUtils.isEmpty(selectedPosition) && recordDetail?.tradeType == 1) {
            handler.postDelayed({
                scrollTarget.value = selectedPosition
            }, 150)
        }
    }

    /**
     * 判断是否为数字
     */
    private fun isNumeric(str: String): Boolean {
        // Returns true only for a non-empty string made of digits and dots, such as the chunks
        // left after splitting at "-".
        return if (!TextUtils.isEmpty(str)) Pattern.compile("^?[.\\d]*$").matcher(str)
            .matches() else false
    }

    /**
     * 绑定账单记录
     */
    fun loadRecord(recordDetail: LedgerRecordBean.RecordDetail) {
        // Must run before a category load for the amount to be filled in, and before saveRecord
        // for that call to modify the record instead of adding one.
        this.recordDetail = recordDetail
    }

    init {
        // The result starts at "0.00" so that saveRecord can parse it before any key is pressed.
        computeResult.value = "0.00"
    }
}
