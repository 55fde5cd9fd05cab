package api;

/**
 * API 异常
 */
public final class ApiException extends RuntimeException {

    public final int code;

    public ApiException(int code, String message) {
        super(message != null ? message : "Api error: " + code);
        this.code = code;
    }

    /**
     * Checks only t itself for code 402; causes are not inspected.
     */
    public static boolean isPaymentRequired(Throwable t) {
        return t instanceof ApiException && ((ApiException) t).code == 402;
    }
}
