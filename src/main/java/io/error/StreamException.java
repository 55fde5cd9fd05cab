/*
 * Checked IOException subtype carrying just the message it is given.
 */
package io.error;

import java.io.IOException;

public final class StreamException extends IOException {
    public StreamException(String message) {
        super(message);
    }
}
