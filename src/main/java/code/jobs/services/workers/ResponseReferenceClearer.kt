package code.jobs.services.workers

import app.network.api.ApiResponse
import io.reactivex.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

// Clears the shared reference once a response arrives.
class ResponseReferenceClearer<T>(private val reference: AtomicReference<T>) : Consumer<ApiResponse<T>> {
    override fun accept(t: ApiResponse<T>?) {
        // A null response leaves the reference unchanged.
        t?.let { reference.set(null) }
    }
}
