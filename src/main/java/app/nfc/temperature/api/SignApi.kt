package app.nfc.temperature.api

import app.status.DetailStatus
import app.status.SignRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The server's check of a signature. */
interface SignApi {
    @POST("sign")
    fun postSign(@Body req: SignRequest): Observable<DetailStatus>
}
