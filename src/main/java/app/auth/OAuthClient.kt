/*
 * Exchanges an authorization code or a refresh token for a token response by POSTing a URL-encoded
 * form to a token endpoint and parsing the reply as JSON. Both public entry points build an
 * ordered list of name/value pairs, open a preconfigured POST connection through openConnection,
 * and hand it to postForm. postForm writes the body produced by encodeForm and reads the whole
 * reply. The connection is disconnected in a finally block, and IO and JSON failures propagate to
 * the caller.
 */
package app.auth

import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class OAuthClient {

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {

        /**
         * The body is sent in the order code, client_id, optional client_secret, redirect_uri,
         * grant_type; the result is null only if openConnection returns null.
         */
        @Throws(IOException::class, JSONException::class)
        fun requestToken(
            tokenURL: String,
            authorizationCode: String,
            clientID: String,
            clientSecret: String?,
            redirectURI: String,
            grantType: String
        ): JSONObject? {
            var connection: HttpURLConnection? = null
            var result: JSONObject? = null
            try {
                connection = openConnection(URL(tokenURL))
                connection?.let {
                    val parametersList = mutableListOf(
                        "code" to authorizationCode,
                        "client_id" to clientID
                    )
                    // A null or empty secret leaves client_secret out of the body entirely rather
                    // than sending an empty value.
                    if (clientSecret?.isNotEmpty() == true)
                        parametersList += "client_secret" to clientSecret
                    parametersList += listOf(
                        "redirect_uri" to redirectURI,
                        "grant_type" to grantType
                    )
                    result = postForm(it, parametersList)
                }
            } finally {
                // Runs even when writing, reading or parsing throws, so the connection is released
                // before the exception reaches the caller.
                connection?.disconnect()
            }
            return result
        }


        /**
         * Same flow as requestToken, but the body is client_id, optional client_secret,
         * refresh_token, grant_type, and the parsed JSON is returned directly.
         */
        @Throws(IOException::class, JSONException::class)
        fun refreshToken(
            tokenURL: String,
            clientID: String,
            clientSecret: String?,
            refreshToken: String,
            grantType: String
        ): JSONObject {
            var connection: HttpURLConnection? = null

            return try {
                connection = openConnection(URL(tokenURL))
                val parametersList = mutableListOf("client_id" to clientID)
                if (clientSecret?.isNotEmpty() == true)
                    parametersList += "client_secret" to clientSecret
                parametersList += listOf(
                    "refresh_token" to refreshToken,
                    "grant_type" to grantType
                )
                postForm(connection!!, parametersList)
            } finally {
                connection?.disconnect()
            }
        }

        fun openConnection(url: URL): HttpURLConnection? {
            var connection: HttpURLConnection? = null

            // The cast throws ClassCastException for URLs whose connection is not HTTP-based, for
            // example a file URL.
            connection = url.openConnection() as HttpURLConnection
            connection?.run {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // Both timeouts are 10000 ms, so a stalled endpoint fails with an IOException
                // after ten seconds.
                connectTimeout = 10000
                readTimeout = 10000
                doInput = true
                // doOutput must be true before outputStream is requested, or writing the form body
                // is rejected.
                doOutput = true
            }
            return connection
        }

        fun postForm(
            connection: HttpURLConnection,
            parameters: List<Pair<String, String>>
        ): JSONObject {
            val out = connection.outputStream
            val writer = BufferedWriter(OutputStreamWriter(out, "UTF-8"))
            writer.write(encodeForm(parameters))
            writer.flush()
            // Closing the writer completes the request body; the response can only be read after
            // the body is fully written.
            writer.close()
            out.close()

            // Getting outputStream already opened the connection, so this connect call is ignored.
            connection.connect()
            // For an HTTP error status (400 or above) inputStream throws IOException, so error
            // bodies are never parsed here.
            val inputStream = connection.inputStream.reader(Charsets.UTF_8)
            val b = StringBuilder()
            do {
                val i = inputStream.read()
                if (i != -1) {
                    b.append(i.toChar())
                } else {
                    break
                }
            } while (true)
            // Throws JSONException if the collected text is not a JSON object, including an empty
            // reply.
            return JSONObject(b.toString())
        }

        /**
         * Joins pairs as name=value with '&', encoding both sides; for example ("code","a b") and
         * ("client_id","x&y") give code=a+b&client_id=x%26y, and an empty list gives an empty
         * string.
         */
        fun encodeForm(parameters: List<Pair<String, String>>): String {
            val b = java.lang.StringBuilder()
            var firstParameter = true
            parameters.forEach {
                if (firstParameter) {
                    firstParameter = false
                } else {
                    b.append("&")
                }
                val name =
                    URLEncoder.encode(it.first, "UTF-8")
                val value =
                    URLEncoder.encode(it.second, "UTF-8")
                b.append(name).append("=").append(value)
            }
            return b.toString()
        }
    }
}
