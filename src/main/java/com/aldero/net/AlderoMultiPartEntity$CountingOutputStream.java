package com.aldero.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts bytes passing through and reports the running total after each chunk. The listener must
 * be non-null because every write calls it unchecked.
 */
public class AlderoMultiPartEntity$CountingOutputStream extends FilterOutputStream {

    private final AlderoMultiPartEntity$ProgressListener mListener;
    private long mTransferred;

    public AlderoMultiPartEntity$CountingOutputStream(final OutputStream out, final AlderoMultiPartEntity$ProgressListener listener) {
    	super(out);
    	this.mListener = listener;
    	this.mTransferred = 0;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // NO, do not call write(b) here to avoid count bytes multiple times
        int pos = 0;
        // Splits large writes into 2048-byte chunks so progress is reported often. For example,
        // len 5000 writes 2048, 2048 and 904 bytes, reporting 2048, 4096 and 5000.
        while(len > pos) {
        	int len2 = len - pos;
        	if(len2 > 2048) {
        		len2 = 2048;
        	}
            out.write(b, off + pos, len2);
            pos += len2;
            mTransferred += len2;
            mListener.transferred(mTransferred);
        }
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        mTransferred++;
        mListener.transferred(mTransferred);
    }
}
