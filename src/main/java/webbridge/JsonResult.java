package webbridge;

import com.google.gson.annotations.SerializedName;

/**
 * The answer a bridge module sends back to the page: code 0 is success, any other code an error,
 * with an optional message and data.
 */
public class JsonResult<T> {

    /**
     * Only these two codes are named here, and errorWithData can carry any other code.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1;

    /**
     * The SerializedName values fix the JSON keys that the page reads, so a field can be renamed
     * without changing what the page receives.
     */
    @SerializedName("code")
    private final int code;

    @SerializedName("message")
    private final String message;

    @SerializedName("data")
    private final T data;

    public JsonResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * With a default Gson, null fields are left out of the JSON, so success() serializes to just
     * {"code":0}.
     */
    public static <T> JsonResult<T> success() {
        return new JsonResult<>(CODE_SUCCESS, null, null);
    }

    public static <T> JsonResult<T> successWithData(T data) {
        return new JsonResult<>(CODE_SUCCESS, null, data);
    }

    public static <T> JsonResult<T> error() {
        return new JsonResult<>(CODE_ERROR, null, null);
    }

    public static <T> JsonResult<T> errorWithMessage(String message) {
        return new JsonResult<>(CODE_ERROR, message, null);
    }

    /**
     * The code is taken exactly as given, so passing 0 here produces a success result that carries
     * data.
     */
    public static <T> JsonResult<T> errorWithData(int code, T data) {
        return new JsonResult<>(code, null, data);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
