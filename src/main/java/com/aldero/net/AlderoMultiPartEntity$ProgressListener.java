package com.aldero.net;

/**
 * Receives the cumulative byte count so far, not the size of each increment.
 */
public interface AlderoMultiPartEntity$ProgressListener {
    void transferred(long num);
}
