/*
 * Groups selectable bill categories under one name; the category list is mutable, and each
 * TypeDetail carries its icons plus a changeable isSelect flag.
 */
package ledger.app.core.data.bill.model

data class LedgerType(
    val name: String,
    val list: MutableList<TypeDetail>
) {
    data class TypeDetail(
        val tradeCategory: String,
        val categoryName: String,
        val icon: String,
        val checkIcon: String,
        var isSelect: Boolean
    ) {

        /**
         * Printed label is Detail, not TypeDetail.
         */
        override fun toString(): String {
            return "Detail(tradeCategory=$tradeCategory, categoryName=$categoryName, icon=$icon, checkIcon=$checkIcon, isSelect=$isSelect)"
        }
    }

    override fun toString(): String {
        return "LedgerTypeBean(name=$name, list=$list)"
    }
}
