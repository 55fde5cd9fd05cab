/*
 * IOException subtype; FILE_BUSY is one instance, built at class load, for repeated throwing.
 */
package io.error;

import java.io.IOException;

public class FileBusyException extends IOException {

    public static final FileBusyException FILE_BUSY =
            new FileBusyException("File busy after run") {};

    public FileBusyException(String msg) {
        super(msg);
    }
}
