/*
 * Stand-in wiring (not a real part): one direction of a serial line between a host and a
 * stand-in meter. Bytes written to getOutputStream() are read from getInputStream() in order.
 * Unlike java.io.Piped* streams it does not care which threads read or write, or whether they
 * are still alive.
 */
package com.velveria.pclinklibrary.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingDeque;

public class ByteQueue {

	/** Queued after the last byte once the writing end is closed */
	private static final int END = -1;

	private final LinkedBlockingDeque<Integer> mBytes = new LinkedBlockingDeque<Integer>();

	private final InputStream mInputStream = new InputStream() {
		@Override
		public int read() throws IOException {
			try {
				int value = mBytes.take();
				if (value == END) {
					mBytes.addFirst(END);
				}
				return value;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new InterruptedIOException("read interrupted");
			}
		}

		/**
		 * Waits for the first byte, then takes what is already there.
		 */
		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			if (length == 0) {
				return 0;
			}
			int value = read();
			if (value == END) {
				return -1;
			}
			buffer[offset] = (byte) value;
			int count = 1;
			while (count < length) {
				Integer next = mBytes.peekFirst();
				if (next == null || next == END) {
					break;
				}
				buffer[offset + count++] = mBytes.pollFirst().byteValue();
			}
			return count;
		}

		@Override
		public int available() {
			Integer last = mBytes.peekLast();
			int size = mBytes.size();
			return (last != null && last == END) ? size - 1 : size;
		}
	};

	private final OutputStream mOutputStream = new OutputStream() {
		private boolean mClosed;

		@Override
		public synchronized void write(int value) throws IOException {
			if (mClosed) {
				throw new IOException("stream closed");
			}
			mBytes.addLast(value & 0xFF);
		}

		@Override
		public synchronized void close() {
			if (!mClosed) {
				mClosed = true;
				mBytes.addLast(END);
			}
		}
	};

	public InputStream getInputStream() {
		return mInputStream;
	}

	public OutputStream getOutputStream() {
		return mOutputStream;
	}
}
