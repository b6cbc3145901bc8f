/*
 * Gson deserializer for ApiResponse. It throws ClientException for a JSON object reply whose
 * status lies outside [STATUS_200, STATUS_300). Otherwise it parses the element into the requested
 * generic type.
 */
package code.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class ResponseDeserializer implements JsonDeserializer<ApiResponse<?>> {
    /**
     * A plain Gson without this deserializer registered, so parsing here does not call back into
     * deserialize.
     */
    private final Gson gson = new Gson();

    @Override // com.google.gson.JsonDeserializer
    public ApiResponse<?> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        if (jsonElement != null && jsonElement.isJsonObject()) {
            // The first pass uses the raw class only to read status, message and code; the typed
            // pass below fills the data payload.
            ApiResponse apiResponse = this.gson.fromJson(jsonElement, ApiResponse.class);
            if (apiResponse.getStatus() < ApiResponse.STATUS_200 || apiResponse.getStatus() >= ApiResponse.STATUS_300) {
                throw new ClientException(apiResponse.getMessage(), apiResponse.getCode(), apiResponse.getStatus());
            }
        }
        // Non-object elements, including null, skip the status check and go straight to parsing.
        return this.gson.fromJson(jsonElement, type);
    }
}
