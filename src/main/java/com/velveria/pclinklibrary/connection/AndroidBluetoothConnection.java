/*
 * Keeps one RFCOMM serial link to a meter and turns it into the blocking receive and send calls
 * that the meter code uses. listen and connect each start a worker thread (AcceptThread or
 * ConnectThread) while holding the object's lock. When that worker gets a socket, it calls
 * connected, which starts a ConnectedThread that pours incoming bytes into a queue. receive and
 * send pick up the current ConnectedThread under the lock and do their waiting outside it. Every
 * worker reports failure through failed, which ignores workers that were already replaced. Every
 * public entry point calls cancelThreads first, so at most one worker of each kind is current.
 */
package com.velveria.pclinklibrary.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Serial link to a meter over classic Bluetooth: RFCOMM with the serial port profile UUID. The
 * link is opened by connect (outgoing) or accepted after listen (incoming, the meter connects to
 * the phone). While connected, a ConnectedThread queues every byte read from the socket and
 * receive takes them from that queue. Every state change is posted to the handler as what 1,
 * arg1 the new state, arg2 -1. After disconnect the same object can listen or connect again.
 */
public class AndroidBluetoothConnection extends AbstractConnection
{

	//=============================================================================================
	//     Constants
	//=============================================================================================

	/** not connect to device **/
	public static final int STATE_NONE = 0;

	/** listening for incoming connections **/
	public static final int STATE_LISTEN = 1;

	/** initiating an outgoing connection **/
	public static final int STATE_CONNECTING = 2;

	/** connected to a remote device **/
	public static final int STATE_CONNECTED = 3;

	/** a remote device connected while listening **/
	public static final int STATE_CONNECTED_BY_LISTEN_MODE = 4;

	//=============================================================================================
	//     Static Variables
	//=============================================================================================

	private static final String TAG = "AndroidBluetoothConnection";

	/** Service name of the record registered while listening */
	private static final String SERVICE_NAME = "MeterSerialPort";

	/** Serial port profile */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Only listen uses the adapter, to open the server socket; outgoing sockets come from the
	 * BluetoothDevice itself.
	 */
	private final BluetoothAdapter mAdapter;
	/**
	 * May be null; setState then only records the new state.
	 */
	private final Handler mHandler;

	/**
	 * Each of these three fields is non-null only while its thread is the current one. The threads
	 * compare themselves with these fields under the object's lock, to learn whether they were
	 * cancelled or replaced.
	 */
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Only connected sets this and cancelThreads clears it, so it is non-null exactly while a
	 * ConnectedThread is current.
	 */
	private BluetoothDevice mConnectedDevice;

	/**
	 * Holds one of the STATE_ constants; it is read and written only under the object's lock.
	 */
	private int mState;

	//=============================================================================================
	//     Constructors
	//=============================================================================================

	/**
	 * Defaults: 50 ms after each byte, 100 ms around each command, 5 s receive timeout, three
	 * attempts.
	 * @param adapter
	 * @param handler receives the state changes; may be null
	 */
	public AndroidBluetoothConnection(BluetoothAdapter adapter, Handler handler)
	{
		// These defaults go through the AbstractConnection setters; an AbstractMeter built on this
		// connection overwrites all four with its own values.
		setTxOneByteDelayInMillis(50);
		setTxCommandDelayInMillis(100);
		setRxTimeoutInMillis(5000);
		setRetryTimes(3);
		mAdapter = adapter;
		mHandler = handler;
		mState = STATE_NONE;
	}

	//=============================================================================================
	//     Connection
	//=============================================================================================

	/**
	 * Waits for a meter to connect. Any current link is closed first. The state is
	 * STATE_LISTEN, then STATE_CONNECTED_BY_LISTEN_MODE once a device has connected.
	 * @throws NotConnectSerialPortException if the server socket cannot be opened
	 */
	public synchronized void listen()
	{
		Log.d(TAG, "listen");
		// cancelThreads closes any earlier link or worker but leaves mState alone, so every path
		// below must set the state itself.
		cancelThreads();
		BluetoothServerSocket serverSocket;
		try
		{
			// Registers a service record under SERVICE_NAME with the serial port UUID, so a meter
			// that looks for that profile finds the phone.
			serverSocket = mAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SPP_UUID);
		}
		catch (IOException e)
		{
			Log.e(TAG, "listen failed", e);
			// Without this reset the state could still read STATE_CONNECTED for a link that
			// cancelThreads has already closed.
			setState(STATE_NONE);
			throw new NotConnectSerialPortException();
		}
		mAcceptThread = new AcceptThread(serverSocket);
		mAcceptThread.start();
		// The accept thread needs this lock to report a connection, so it cannot announce
		// STATE_CONNECTED_BY_LISTEN_MODE before STATE_LISTEN has been sent.
		setState(STATE_LISTEN);
	}

	/**
	 * Connects to a device. Any current link is closed first. The state is STATE_CONNECTING, then
	 * STATE_CONNECTED, or STATE_NONE if the connection fails.
	 * @param device
	 */
	public synchronized void connect(BluetoothDevice device)
	{
		Log.d(TAG, "connect to: " + device);
		cancelThreads();
		// A null device only cancels and reports STATE_NONE; no thread is started.
		if (device == null)
		{
			setState(STATE_NONE);
			return;
		}
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		// As in listen, the lock held here keeps STATE_CONNECTING ahead of any STATE_CONNECTED or
		// STATE_NONE from the new thread.
		setState(STATE_CONNECTING);
	}

	/**
	 * Connects like connect(device); the context is not needed for a classic link.
	 */
	public void LeConnect(Context context, BluetoothDevice device)
	{
		// Not synchronized itself; connect takes the lock.
		connect(device);
	}

	/**
	 * Nothing more is needed once a classic link is connected.
	 */
	public void LeConnected(BluetoothDevice device)
	{
	}

	/**
	 * Closes the link, or stops listening or connecting; the state becomes STATE_NONE.
	 */
	public synchronized void disconnect()
	{
		Log.d(TAG, "disconnect");
		// Each cancel sets its thread's flag before closing the sockets. The IOExceptions this
		// causes then end the threads quietly, instead of calling failed and sending a second
		// STATE_NONE.
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * Return the state of the connection
	 * @return
	 */
	public synchronized int getState()
	{
		return mState;
	}

	/**
	 * @return the address of the connected device, or null when not connected
	 */
	public synchronized String getConnectedDeviceAddress()
	{
		// Locked because connected and cancelThreads change mConnectedDevice from the worker
		// threads.
		return (mConnectedDevice == null) ? null : mConnectedDevice.getAddress();
	}

	//=============================================================================================
	//     Override
	//=============================================================================================

	/**
	 * Returns exactly rxCmdLength values, or null if they do not arrive within the receive
	 * timeout.
	 * @throws NotConnectSerialPortException if not connected
	 */
	@Override
	public int[] receive(int rxCmdLength)
	{
		ConnectedThread r;
		// Only the lookup is locked. read can block for the whole receive timeout, and holding the
		// lock that long would stall disconnect and the worker threads.
		synchronized (this)
		{
			if (mConnectedThread == null)
			{
				throw new NotConnectSerialPortException();
			}
			r = mConnectedThread;
		}
		// If the link is cancelled while read waits, nothing refills the queue, so read runs to
		// its deadline and returns null.
		return r.read(rxCmdLength);
	}

	/**
	 * Drops stale input, then writes the command one byte at a time with the configured delays.
	 * @throws NotConnectSerialPortException if not connected
	 */
	@Override
	public void send(int[] txCmd)
	{
		ConnectedThread r;
		synchronized (this)
		{
			if (mConnectedThread == null)
			{
				throw new NotConnectSerialPortException();
			}
			r = mConnectedThread;
		}
		// As in receive, the write and all its sleeps run outside the lock.
		r.write(txCmd);
	}

	/**
	 * Waits for rxCmdLength values without sending anything, for up to the retry count of
	 * receive timeouts.
	 * @throws ExceedRetryTimesException if they do not arrive
	 */
	public int[] receiveUntilLength(int rxCmdLength)
	{
		// A null from ReceiveRxCmd becomes an exception, so callers get either a full array or
		// ExceedRetryTimesException.
		int[] rxCmd = ReceiveRxCmd(rxCmdLength);
		if (rxCmd == null)
		{
			throw new ExceedRetryTimesException();
		}
		return rxCmd;
	}

	//=============================================================================================
	//     Private methods
	//=============================================================================================

	/**
	 * Set the state of the connection and notify the handler
	 * @param state
	 */
	private synchronized void setState(int state)
	{
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		if (mHandler != null)
		{
			// The handler delivers the message on its own thread, so by the time it is handled the
			// state may already have moved on; arg1 is the only value that matters.
			mHandler.obtainMessage(1, state, -1).sendToTarget();
		}
	}

	/**
	 * Nulling the fields matters as much as calling cancel. A worker that finishes later sees it
	 * is no longer current and closes its socket instead of taking over.
	 */
	private synchronized void cancelThreads()
	{
		if (mAcceptThread != null)
		{
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		if (mConnectThread != null)
		{
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null)
		{
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		mConnectedDevice = null;
	}

	/**
	 * Starts the ConnectedThread on an open socket.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, int state)
	{
		Log.d(TAG, "connected to: " + device);
		try
		{
			// Getting the streams can fail on a socket that has already closed. The socket is then
			// closed and the state reset, and no thread is left current.
			mConnectedThread = new ConnectedThread(socket);
		}
		catch (IOException e)
		{
			Log.e(TAG, "socket streams not available", e);
			closeQuietly(socket);
			setState(STATE_NONE);
			return;
		}
		// The device is recorded only once the thread exists. The thread starts before the state
		// is announced, so receive works as soon as the handler sees the connected state.
		mConnectedDevice = device;
		mConnectedThread.start();
		// The state is STATE_CONNECTED for an outgoing link and STATE_CONNECTED_BY_LISTEN_MODE for
		// an accepted one.
		setState(state);
	}

	/**
	 * Called by a thread whose work failed; only the current thread changes the state.
	 */
	private synchronized void failed(Thread thread)
	{
		// A cancelled or replaced thread matches no field, so its late failure cannot tear down a
		// newer link. Example: call connect to A, then connect to B. If A then fails,
		// mConnectThread is B's thread and nothing changes.
		if (thread == mAcceptThread || thread == mConnectThread || thread == mConnectedThread)
		{
			cancelThreads();
			setState(STATE_NONE);
		}
	}

	/**
	 * Accepts null and logs close failures, so one failed close never stops the rest of a cleanup.
	 */
	private static void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch (IOException e)
		{
			Log.e(TAG, "close failed", e);
		}
	}

	//=============================================================================================
	//     Private classes
	//=============================================================================================

	/**
	 * Accepts one incoming connection, then closes the server socket.
	 */
	private class AcceptThread extends Thread
	{
		private final BluetoothServerSocket mServerSocket;
		private volatile boolean mCanceled;

		public AcceptThread(BluetoothServerSocket serverSocket)
		{
			mServerSocket = serverSocket;
		}

		@Override
		public void run()
		{
			BluetoothSocket socket;
			try
			{
				// Blocks until a device connects or the server socket is closed.
				socket = mServerSocket.accept();
			}
			catch (IOException e)
			{
				// After cancel has closed the server socket, accept fails as expected, and that
				// failure is not reported.
				if (!mCanceled)
				{
					Log.e(TAG, "accept failed", e);
					failed(this);
				}
				return;
			}
			finally
			{
				// The finally block runs after both success and failure, so the server socket
				// never serves more than this one accept.
				closeQuietly(mServerSocket);
			}
			synchronized (AndroidBluetoothConnection.this)
			{
				// cancel, or a newer listen, may have run between accept and this lock. The new
				// socket is then closed, so it cannot replace the link set up by the newer call.
				if (mCanceled || mAcceptThread != this)
				{
					closeQuietly(socket);
					return;
				}
				// Cleared because this thread's work is done; from here on the ConnectedThread
				// owns the link.
				mAcceptThread = null;
				connected(socket, socket.getRemoteDevice(), STATE_CONNECTED_BY_LISTEN_MODE);
			}
		}

		/**
		 * Closing the server socket ends a waiting accept; the interrupt ends it too where
		 * closing does not.
		 */
		public void cancel()
		{
			// The flag is set before the close, so the failing accept sees it and stays silent.
			mCanceled = true;
			closeQuietly(mServerSocket);
			interrupt();
		}
	}

	/**
	 * Opens an outgoing connection.
	 */
	private class ConnectThread extends Thread
	{
		private final BluetoothDevice mDevice;
		/**
		 * volatile because cancel, on another thread, closes whatever socket run has created; the
		 * field is null until that creation returns.
		 */
		private volatile BluetoothSocket mSocket;
		private volatile boolean mCanceled;

		public ConnectThread(BluetoothDevice device)
		{
			mDevice = device;
		}

		@Override
		public void run()
		{
			try
			{
				mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				// A cancel that came before the socket existed had nothing to close, and this
				// check catches that case. A cancel after this point closes mSocket and makes
				// connect throw.
				if (mCanceled)
				{
					closeQuietly(mSocket);
					return;
				}
				mSocket.connect();
			}
			catch (IOException | SecurityException e)
			{
				// closeQuietly accepts null, which covers a failure while the socket was still
				// being created; SecurityException is handled the same way as an I/O failure.
				closeQuietly(mSocket);
				if (!mCanceled)
				{
					Log.e(TAG, "connect failed", e);
					failed(this);
				}
				return;
			}
			synchronized (AndroidBluetoothConnection.this)
			{
				// This has the same purpose as the check in AcceptThread: a socket that arrives
				// after a cancel or a newer connect is closed and dropped.
				if (mCanceled || mConnectThread != this)
				{
					closeQuietly(mSocket);
					return;
				}
				mConnectThread = null;
				connected(mSocket, mDevice, STATE_CONNECTED);
			}
		}

		/**
		 * Closing the socket ends a connect in progress.
		 */
		public void cancel()
		{
			mCanceled = true;
			closeQuietly(mSocket);
		}
	}

	/**
	 * This thread runs during a connection with a remote device: it queues every byte read, and
	 * does the reads and writes of receive and send.
	 */
	private class ConnectedThread extends Thread
	{
		private final BluetoothSocket mSocket;
		private final InputStream mInStream;
		private final OutputStream mOutStream;
		/**
		 * An unbounded FIFO of received bytes, each 0 to 255. run fills it, read drains it and
		 * write clears it.
		 */
		private final LinkedBlockingQueue<Integer> mRxQueue = new LinkedBlockingQueue<Integer>();
		private volatile boolean mCanceled;

		public ConnectedThread(BluetoothSocket socket) throws IOException
		{
			mSocket = socket;
			mInStream = socket.getInputStream();
			mOutStream = socket.getOutputStream();
		}

		@Override
		public void run()
		{
			// The stream delivers bytes in arbitrary chunks. Queuing them one at a time lets read
			// assemble a reply across chunks. Example: an 8-byte reply that arrives as 3 bytes and
			// then 5 bytes becomes eight queue entries.
			byte[] buffer = new byte[512];
			while (true)
			{
				int len;
				try
				{
					len = mInStream.read(buffer);
				}
				catch (IOException e)
				{
					if (!mCanceled)
					{
						Log.e(TAG, "connection lost", e);
						failed(this);
					}
					return;
				}
				// A value of -1 means the stream has ended, and it is handled like a lost
				// connection.
				if (len < 0)
				{
					if (!mCanceled)
					{
						Log.e(TAG, "connection closed by the device");
						failed(this);
					}
					return;
				}
				for (int i = 0; i < len; i++)
				{
					// The mask keeps values between 0 and 255. Byte 0xF0 is -16 in Java, and -16 &
					// 0xFF is 240.
					mRxQueue.offer(buffer[i] & 0xFF);
				}
			}
		}

		/**
		 * @param rxCmdLength
		 * @return exactly rxCmdLength values, or null when they do not arrive in time
		 */
		public int[] read(int rxCmdLength)
		{
			Log.i(TAG, "Start Receive connected InputStream.");
			int[] rxCmd = new int[rxCmdLength];
			int count = 0;
			// The deadline is fixed once, so the timeout covers the whole reply, not each byte.
			// Example: with 5000 ms and 8 bytes, if 6 bytes arrive in the first 4900 ms, the last
			// two have only 100 ms left.
			long endReceiveInMillis = System.currentTimeMillis() + getRxTimeoutInMillis();
			try
			{
				while (count < rxCmdLength)
				{
					long remainingInMillis = endReceiveInMillis - System.currentTimeMillis();
					Integer value = (remainingInMillis > 0)
							? mRxQueue.poll(remainingInMillis, TimeUnit.MILLISECONDS) : null;
					if (value == null)
					{
						break;
					}
					rxCmd[count++] = value;
				}
			}
			catch (InterruptedException e)
			{
				Log.e(TAG, "receive interrupted", e);
				// The interrupt flag is restored so the caller can still see it.
				Thread.currentThread().interrupt();
				return null;
			}
			// The count > 0 test also makes a request for zero values return null.
			if (count > 0 && count == rxCmdLength)
			{
				Log.i(TAG, "Receive rxCmd: " + MeterCmdService.convertToHexString(rxCmd));
				return rxCmd;
			}
			// A partial reply is logged and dropped, and its bytes have already left the queue.
			if (count > 0)
			{
				Log.e(TAG, "the return command length is not correct, command length: " + count
						+ ", return rxCmd: "
						+ MeterCmdService.convertToHexString(Arrays.copyOf(rxCmd, count)));
			}
			else
			{
				Log.e(TAG, "receive time out, and retry");
			}
			return null;
		}

		/**
		 * @param txCmd
		 */
		public void write(int[] txCmd)
		{
			byte[] buffer = MeterCmdService.intArrayToByteArray(txCmd);
			try
			{
				// Stale bytes are dropped three times, one byte delay apart, so they are not
				// taken as the reply.
				for (int i = 0; i < 3; i++)
				{
					mRxQueue.clear();
					Thread.sleep(getTxOneByteDelayInMillis());
				}
				// With the defaults, the first byte goes out after 3 × 50 + 100 = 250 ms. A 6-byte
				// command then takes 6 × 50 ms, plus 100 ms after it.
				Thread.sleep(getTxCommandDelayInMillis());
				for (int i = 0; i < buffer.length; i++)
				{
					mOutStream.write(buffer[i]);
					// Each byte is flushed on its own, with a pause after it, so the meter
					// receives at most one byte per delay.
					mOutStream.flush();
					Thread.sleep(getTxOneByteDelayInMillis());
				}
				Log.i(TAG, "Send txCmd: " + MeterCmdService.convertToHexString(buffer));
				Thread.sleep(getTxCommandDelayInMillis());
			}
			catch (IOException e)
			{
				// The failure is only logged, so send returns normally and the problem shows up
				// only as a missing reply.
				Log.e(TAG, "write failed", e);
			}
			catch (InterruptedException e)
			{
				Log.e(TAG, "Exception during thread sleep", e);
				// The rest of the command is not sent.
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * Closing the streams and the socket ends a waiting read; the interrupt ends it too
		 * where closing does not.
		 */
		public void cancel()
		{
			// The flag is set first so that run, seeing its read fail, exits without calling
			// failed.
			mCanceled = true;
			closeQuietly(mInStream);
			closeQuietly(mOutStream);
			closeQuietly(mSocket);
			interrupt();
		}
	}
}
