package com.alvanix.mmjizhang.features.ledger.bean

import java.io.Serializable

/**
 * 账本记录实体类
 */
data class LedgerRecordBean(
    //月-日
    val monthDay: String,
    //周几
    val week: String,
    //收入
    val income: String,
    //支出
    val pay: String,
    val memberBillRecords: MutableList<RecordDetail>
) {
    /**
     * Only RecordDetail is Serializable. The outer record is not.
     */
    data class RecordDetail(
        //id
        val id: String,
        //年-月
        val yearMonth: String,
        //交易类型
        val tradeType: Int,
        //交易事项 备注
        val titleRemark: String,
        //交易类别
        val tradeCategory: String,
        //交易时间
        val longTradeTime: Long,
        //图标
        val icon: String,
        //交易金额
        val money: Float
    ) : Serializable
}
