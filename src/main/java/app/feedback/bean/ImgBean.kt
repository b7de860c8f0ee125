/*
 * Image value and title for one entry in a record's image strip; toString prints both fields.
 */
package app.feedback.bean

data class ImgBean(
    var image: String,
    var title: String
) {
    override fun toString(): String = "Img(image=$image, title=$title)"
}
