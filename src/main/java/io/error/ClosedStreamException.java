/*
 * Checked IOException subtype that carries only a caller-supplied message.
 */
package io.error;

import java.io.IOException;

public final class ClosedStreamException extends IOException {
    public ClosedStreamException(String message) {
        super(message);
    }
}
