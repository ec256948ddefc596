/*
 * Checked exception type that callers must declare or catch; message optional.
 */
package com.selvalio.live.internal.exception;

public final class StreamException extends Exception {

    public StreamException() {
        super();
    }

    public StreamException(String msg) {
        super(msg);
    }
}
