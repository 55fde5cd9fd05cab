package io.error;

import java.io.IOException;

/** Thrown for a response code that can't be handled at the current offset. */
public final class UnhandledResponseCodeException extends IOException {

    /**
     * The message embeds both values: code 416 at offset 1024 ends with "internal 416 with current
     * offset 1024".
     */
    public UnhandledResponseCodeException(int responseCode, long offset) {
        super("Response code can't handled on internal " + responseCode + " with current offset " + offset);
    }
}
