/*
 * Upload byte stream whose toByteArray returns the live internal buffer, which can be longer than
 * size().
 */
package com.lanrovan.sync;

import java.io.ByteArrayOutputStream;

final class ReferencedBuffer extends ByteArrayOutputStream {
  final UploadTask owner;

  ReferencedBuffer(UploadTask owner) {
    this.owner = owner;
  }

  @Override
  public final synchronized byte[] toByteArray() {
    return this.buf;
  }
}
