/*
 * Turns a failed Retrofit response into an ApiException. parse asks parseError for a status and
 * message from the error body. It then fills any gap from the HTTP status code, then the HTTP
 * reason phrase, then the caller's fallback text. A plain-text body becomes the message whole,
 * while a JSON object gives its status and its message, msg or error field.
 */
package api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;

public final class ApiErrorParser {

    /**
     * Returns a primitive's text, so a number 5 gives "5"; a missing key, JSON null, object or
     * array gives null.
     */
    public static String getStringValue(JsonObject json, String key) {
        if (!json.has(key)) return null;
        JsonElement el = json.get(key);
        if (el != null && el.isJsonPrimitive()) {
            return el.getAsString();
        }
        return null;
    }

    public static final class ErrorBody {
        public final Integer status;
        public final String message;

        public ErrorBody(String rawMessage, Integer status) {
            this.status = status;
            this.message = rawMessage;
        }
    }

    public final Gson gson;

    public ApiErrorParser(Gson gson) {
        this.gson = gson;
    }

    public ApiException parse(Response<?> response, String fallbackMessage) {
        ErrorBody errorBody = parseError(response);

        // A status in the body wins over the HTTP code, so an HTTP 400 carrying {"status":402}
        // becomes code 402.
        int code = errorBody.status != null ? errorBody.status : response.code();
        String message = errorBody.message;

        if (message == null || message.isEmpty()) {
            message = response.message();
        }

        // When the fallback is empty too, an empty message stays empty; ApiException substitutes
        // "Api error: <code>" only for null.
        if (message == null || message.isEmpty()) {
            if (fallbackMessage != null && !fallbackMessage.isEmpty()) {
                message = fallbackMessage;
            }
        }

        return new ApiException(code, message);
    }

    private ErrorBody parseError(Response<?> response) {
        String raw = null;
        ResponseBody body = response.errorBody();
        if (body != null) {
            try {
                // string() reads the whole stream; a read failure leaves raw null, handled like an
                // empty body.
                raw = body.string();
            } catch (IOException ignored) {
            }
        }

        if (raw == null || raw.trim().isEmpty()) {
            return new ErrorBody(null, null);
        }

        raw = raw.trim();

        if (!raw.startsWith("{")) {
            return new ErrorBody(raw, null);
        }

        try {
            JsonObject json = gson.fromJson(raw, JsonObject.class);
            
            if (json == null) {
                return new ErrorBody(raw, null);
            }

            Integer status = null;
            // A non-numeric string status makes getAsInt throw, and the catch below then returns
            // the raw body with no status.
            if (json.has("status") && json.get("status").isJsonPrimitive()) {
                status = json.get("status").getAsInt();
            }

            String msg = getStringValue(json, "message");
            if (msg == null || msg.isEmpty()) {
                msg = getStringValue(json, "msg");
            }
            if (msg == null || msg.isEmpty()) {
                msg = getStringValue(json, "error");
            }
            if (msg == null || msg.isEmpty()) {
                msg = raw;
            }

            return new ErrorBody(msg, status);
        } catch (Exception ignored) {
            return new ErrorBody(raw, null);
        }
    }
}
