/*
 * Builds a Retrofit service of type T as part of construction: init assembles an OkHttp client
 * with a header interceptor, a response-wrapping interceptor, optional body logging and 30-second
 * connect and read timeouts. It then adds a Gson converter and an RxJava2 call adapter, and stores
 * the generated proxy in api. Subclasses name the interface through apiClass. They can change the
 * headers, the interceptors, the Gson setup or the Retrofit builder by overriding hooks that the
 * superclass constructor calls.
 */
package code.network.api.base

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

abstract class BaseRetrofitClient<T : Any>(baseUrl: String, isLogging: Boolean = false) {

    val TAG = BaseRetrofitClient::class.java.simpleName
    lateinit var api: T

    /**
     * The first interceptor reads this getter on every request, so an override can return
     * different headers per call. The default adds none.
     */
    open val headers: Map<String, String>
        get() = HashMap()

    val connectTimeout: Int
        get() = 30

    val readTimeout: Int
        get() = 30

    fun createCallAdapters(): List<CallAdapter.Factory>? {
        val adapters = ArrayList<CallAdapter.Factory>()
        adapters.add(RxJava2CallAdapterFactory.create())
        return adapters
    }

    /**
     * This block runs during base construction, before any subclass property initializers. So
     * overrides of apiClass, createClientInterceptors, createGsonBuilder and
     * populateRetrofitBuilder that read subclass properties see their defaults (null, 0 or false).
     */
    init {
        init(baseUrl, isLogging)
    }

    open fun createClientInterceptors(isLogging: Boolean): List<Interceptor>? {
        val interceptors = ArrayList<Interceptor>()

        interceptors.add(Interceptor {
            val requestBuilder = it
                .request()
                .newBuilder()

            // addHeader appends rather than replaces, so a name already on the request is sent
            // with both values.
            for ((key, value) in headers) {
                requestBuilder.addHeader(key, value)
            }

            it.proceed(requestBuilder.build())
        })

        // Wraps successful bodies as {"status":code,"data":body}; error responses are passed on with code 200
        interceptors.add(Interceptor {
            val response = it.proceed(it.request())
            val code = response.code
            // string() consumes the body, so each branch below must attach a new one. A 201 with
            // {"id":1} becomes {"status":201,"data":{"id":1}}, and a null or empty body (a 204)
            // becomes "data":null.
            val bodyString = response.body?.string()?.ifEmpty { null }
            val bodyType = response.body?.contentType()

            if (code in 200..299) {
                val modifiedBody = "{\"status\":$code,\"data\":$bodyString}"
                val modifiedResponseBody = modifiedBody.toResponseBody(bodyType)
                response.newBuilder()
                    .body(modifiedResponseBody)
                    .build()
            } else {
                // Because the code is rewritten to 200, Retrofit treats the reply as successful
                // and passes the error body to the Gson converter. A missing error body becomes an
                // empty one.
                val modifiedBody = bodyString ?: ""
                val modifiedResponseBody = modifiedBody.toResponseBody(bodyType)
                response.newBuilder()
                    .code(200)
                    .body(modifiedResponseBody)
                    .build()
            }
        })


        // Added last, so it is the innermost application interceptor. It logs the request with the
        // added headers, and the raw response before it is wrapped.
        if (isLogging) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            interceptors.add(loggingInterceptor)
        }
        return interceptors
    }

    fun init(baseUrl: String, isLogging: Boolean = false) {
        val clientBuilder = OkHttpClient.Builder()
        val interceptors = createClientInterceptors(isLogging)
        interceptors?.forEach { clientBuilder.addInterceptor(it) }
        clientBuilder.connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
        clientBuilder.readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)

        val gson = createGsonBuilder().create()
            ?: Gson()

        val builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(clientBuilder.build())

        // Retrofit tries converter and call adapter factories in the order they were added.
        // Factories added by this hook therefore come before Gson and RxJava2.
        populateRetrofitBuilder(builder)

        builder.addConverterFactory(GsonConverterFactory.create(gson))
        val callAdapterList = createCallAdapters()
        callAdapterList?.forEach { builder.addCallAdapterFactory(it) }
        val retrofit = builder.build()

        // This fills the lateinit api; reading api before this assignment throws.
        api = retrofit.create(apiClass())
    }

    open fun populateRetrofitBuilder(builder: Retrofit.Builder) {

    }

    open fun createGsonBuilder(): GsonBuilder {
        return GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    abstract fun apiClass(): Class<T>

    abstract fun reInit()
}
