/*
 * Monthly totals returned by the wallet query; monthBudget is the only var, so it can be changed
 * in place.
 */
package ledger.app.core.data.bill.model

data class LedgerMonthWallet(
    val allIncome: Float,
    var monthBudget: Float,
    val allPay: Float,
    val walletMoney: Float
) {

    override fun toString(): String {
        return "LedgerMonthWalletBean(allIncome=$allIncome, monthBudget=$monthBudget, allPay=$allPay, walletMoney=$walletMoney)"
    }
}
