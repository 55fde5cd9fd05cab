package io.error;

import java.io.IOException;

/**
 * Shared signal instance; printing its stack trace is not allowed.
 */
public class InterruptedIoException extends IOException {

    /**
     * Shared signal instance, with a stack trace from class initialization. Its no-argument
     * printStackTrace() throws IllegalAccessError.
     */
    public static final InterruptedIoException INTERRUPTED =
        new InterruptedIoException("Interrupted") {
            @Override
            public void printStackTrace() {
                throw new IllegalAccessError("Stack is ignored for signal");
            }
        };

    public InterruptedIoException(String msg) {
        super(msg);
    }
}
