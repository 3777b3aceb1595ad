/*
 * Receives the running count of bytes sent during an upload.
 */
package com.aldero.net;

public interface HttpPostCallback {
  public void callback(long num);
}
