/*
 * One feedback row; picture holds comma-joined image paths, and an empty result hides the reply.
 */
package app.feedback.bean

data class FeedbackRecordBean(
    val createTime: String,
    val content: String,
    val picture: String,
    val result: String
)
