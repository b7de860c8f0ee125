/*
 * One bill entry, passed whole as the request body when adding or modifying a bill.
 */
package ledger.app.core.data.bill.model

data class BillRecord(
    val id: String,
    val yearMonth: String,
    val money: Float,
    val titleRemark: String,
    val tradeCategory: String,
    val tradeTime: Long
) {

    /**
     * Logs under the label ReportLedgerBean.
     */
    override fun toString(): String {
        return "ReportLedgerBean(id=$id, yearMonth=$yearMonth, money=$money, titleRemark=$titleRemark, tradeCategory=$tradeCategory, tradeTime=$tradeTime)"
    }
}
