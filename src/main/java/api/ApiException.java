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

    /**
     * True for the failures that the common handlers already took: 401 (the session is cleared and
     * login is asked for) and 402 (the version-too-old toast). Screens show nothing more for them.
     */
    public static boolean shouldIgnore(Throwable t) {
        return t instanceof ApiException && (((ApiException) t).code == 401 || ((ApiException) t).code == 402);
    }
}
