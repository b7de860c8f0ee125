/*
 * Retrofit endpoints for feedback: saving posts content and picture as form fields, listing posts
 * with no body, and both emit the raw response body.
 */
package app.feedback.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FeedbackApi {

    @POST("api/feedback/save")
    @FormUrlEncoded
    fun saveFeedback(
        @Field("content") content: String,
        @Field("picture") picture: String
    ): Observable<ResponseBody>

    @POST("api/feedback/list")
    fun listFeedback(): Observable<ResponseBody>
}
