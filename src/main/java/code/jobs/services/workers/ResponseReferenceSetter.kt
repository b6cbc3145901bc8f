package code.jobs.services.workers

import code.network.api.ApiResponse
import io.reactivex.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

// Stores the response's data in the shared reference once a response arrives.
class ResponseReferenceSetter<T>(private val reference: AtomicReference<T>) : Consumer<ApiResponse<T>> {
    override fun accept(t: ApiResponse<T>?) {
        // A null response leaves the reference unchanged.
        t?.let { reference.set(it.data) }
    }
}
