/*
 * Drives a serial link through the PL2303Driver USB library and implements the base class's raw
 * send and receive. Each constructor enumerates the USB device and fails with
 * NotConnectSerialPortException if none is found. connect starts a ConnectThread that waits for
 * the port, applies the baud rate and sets STATE_CONNECTED. send and receive check the interrupt
 * flag and driver under the object lock, then call that thread object's write and read directly on
 * the caller's thread. disconnect ends the driver and returns to STATE_NONE, and state changes are
 * posted to the Handler when one was given.
 */
package com.velveria.pclinklibrary.connection;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.velveria.pclinklibrary.exceptions.InterruptSerialPortThreadException;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.ArrayList;
import java.util.List;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class PL2303Connection extends AbstractConnection implements IPL2303Connection
{

	//=============================================================================================
	//     Constants
	//=============================================================================================

    // Constants that indicate the current connection mState
    
    /** not connect to device **/
    public static final int STATE_NONE = 0;
    
    /** listening for incoming connections **/
    public static final int STATE_LISTEN = 1;
    
    /** initiating an outgoing connection **/
    public static final int STATE_CONNECTING = 2;
    
    /** connected to a remote device **/
    public static final int STATE_CONNECTED = 3;
    
    public static final int STATE_CONNECTED_BY_LISTEN_MODE = 4;
    
    public static final int STATE_PL2303_NULL_EXCEPTION = 5;
    
    
    /** The PL2303 transaction time */
    public static final int PL2303_CONNECT_TIMEOUT = 10000;

    //=============================================================================================
    //     Static Variables
    //=============================================================================================
    
    private static final String TAG = "PL2303Connection";
    /**
     * Action string handed to PL2303Driver together with the UsbManager; the same for every
     * instance.
     */
    private static final String ACTION_USB_PERMISSION = "com.velveria.pclinklibrary.USB_PERMISSION";
    
    /**
     * Current worker; replaced on each connect, cleared by disconnect, and copied by send and
     * receive under the object lock.
     */
    private ConnectThread mConnectThread;
    private final Context mContext;
    private final Handler mHandler;
    
    /**
     * Decimal baud rate text from setBaudRate; null means 9600 when the worker applies it.
     */
    private String mBaudRate;
    
    /**
     * Driver handle created in the constructor and nulled by disconnect, after which send and
     * receive throw NotConnectSerialPortException.
     */
    private PL2303Driver mSerial = null;
    
    /**
     * Shared between the caller that sets it and the thread running read or write, which test it
     * before each driver access.
     */
    private boolean mInterrupted;

    /**
     * Holds one of the STATE_ values; changed only by the constructors and setState.
     */
    private int mState;
    
    //=============================================================================================
    //     Constructors
    //=============================================================================================

    /**
     * PL2303Connection Constructor
     * @param context
     */
    public PL2303Connection(Context context)
    {
        // Defaults: 50 ms after each byte, 100 ms around each command, 5000 ms receive timeout and
        // 3 tries; the setters can change them later.
        setTxOneByteDelayInMillis(50);
        setTxCommandDelayInMillis(100);
        setRxTimeoutInMillis(5000);
        setRetryTimes(3);
        mSerial = new PL2303Driver((UsbManager) context.getSystemService(Context.USB_SERVICE),
                context, ACTION_USB_PERMISSION);
        // check USB host function.
        if (!mSerial.isConnected())
        {
            // enumerate is tried only when the driver does not already report a connection, and
            // failing it aborts construction.
            if (!mSerial.enumerate())
            {
            	throw new NotConnectSerialPortException();
            }
        }
        // Unlike the two-argument constructor, this one sets the line speed at once when the
        // device is already connected; the worker started by connect sets it again.
        if (mSerial.isConnected())
        {
			PL2303Driver.BaudRate baudRate = PL2303Driver.BaudRate.B9600;
            // the baud rate is not set yet here, so fall back to 9600
            switch (mBaudRate == null ? 9600 : Integer.valueOf(mBaudRate))
            {
                case 9600:
                    baudRate = PL2303Driver.BaudRate.B9600;
                    break;
                case 19200:
                    baudRate = PL2303Driver.BaudRate.B19200;
                    break;
                case 115200:
                    baudRate = PL2303Driver.BaudRate.B115200;
                    break;
                default:
                    baudRate = PL2303Driver.BaudRate.B9600;
                    break;
            }
			mSerial.InitByBaudRate(baudRate);
        }
        mContext = context;
        // Without a Handler, setState only logs the change and posts nothing.
        mHandler = null;
		mState = STATE_NONE;
    }

    /**
     * PL2303Connection Constructor
     * @param context
     * @param handler
     */
    public PL2303Connection(Context context, Handler handler)
    {
        // Same defaults as the single-argument constructor; the baud rate is left to the worker
        // started by connect.
        setTxOneByteDelayInMillis(50);
        setTxCommandDelayInMillis(100);
        setRxTimeoutInMillis(5000);
        setRetryTimes(3);
        mSerial = new PL2303Driver((UsbManager) context.getSystemService(Context.USB_SERVICE),
                context, ACTION_USB_PERMISSION);
        // check USB host function.
        if (!mSerial.isConnected())
        {
            if (!mSerial.enumerate())
            {
                throw new NotConnectSerialPortException();
            }
        }
        mContext = context;
        // This Handler gets a message on every setState call.
        mHandler = handler;
        mState = STATE_NONE;
    }
    
    //=============================================================================================
    //     Override
    //=============================================================================================

    /**
     * connect to device
     */
    public synchronized void connect()
    {
        Log.d(TAG, "connect");
        // Cancel any thread currently running a connection
        if (mConnectThread != null)
        {
        	// cancel only raises the old worker's flag; dropping the reference makes send and
        	// receive use the new worker.
        	mConnectThread.cancel();
        	mConnectThread = null;
        }
        
        // Start the thread to manage the connection and perform transactions
        mConnectThread = new ConnectThread();
        // run parses mBaudRate: set it with setBaudRate before connect, or 9600 is used; a
        // non-numeric value throws NumberFormatException inside that thread.
        mConnectThread.start();

    }

    /**
     * disconnect connection
     */
    public synchronized void disconnect()
    {
        Log.d(TAG, "disconnect");

        if (mSerial != null)
        {
            // end is called only on a connected driver, but the reference is nulled in both cases.
            if (mSerial.isConnected())
            {
                // Close serial port connection
                mSerial.end();   
            }
            mSerial = null;
        }
        
        // Cancelling ends a worker that is still waiting for the port.
        if (mConnectThread != null)
        {
            mConnectThread.cancel();
            mConnectThread = null;
        }
		// Posts STATE_NONE to the Handler when one was given.
		setState(STATE_NONE);
    }
    
	/**
	 * Set the baud rate of the connection
	 * @param baudRate
	 */
    public void setBaudRate(String baudRate)
    {
        // Read only when the worker's run applies it, so a value set after that step is not used
        // until connect runs again.
        this.mBaudRate = baudRate;
    }
    
    /**
     * Set the mState of the connection and notify the handler
     * @param state
     */
    private synchronized void setState(int state)
    {
		Log.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;

        if(mHandler!=null)
        {
			// Message what is 1, arg1 is the new state and arg2 is -1; the Handler gets it on its
			// own looper.
			mHandler.obtainMessage(1, state, -1)
					.sendToTarget();
        }        
    }

    /**
     * Return the mState of the connection
     * @return
     */
    public synchronized int getState()
    {
        return mState;
    }

    public void setInterrupt(boolean interrupt)
    {
    	// Setting true makes later send and receive calls throw InterruptSerialPortThreadException
    	// and stops a running read or write at its next check; false lets them run again.
    	this.mInterrupted = interrupt;
		Log.d(TAG, "interrupt() " + mInterrupted + " -> " + mInterrupted);
    }
    
    public boolean isInterrupted()
    {
    	Log.d(TAG, "interrupt() " + mInterrupted + " -> " + mInterrupted);
    	return mInterrupted;
    }
    
    
    @Override
	public int[] receive(int rxCmdLength) 
	{
        ConnectThread r;      
        // Synchronize a copy of the ConnectedThread (Unsynchronized)
        synchronized (this) 
        {
        	// The checks run under the lock so the driver and worker are seen together; the read
        	// itself runs outside it because it can last up to the receive timeout.
        	if (mInterrupted)
        	{
        		throw new InterruptSerialPortThreadException();
        	}
        	if (mSerial==null) 
        	{
        		throw new NotConnectSerialPortException();
        	}
        	if (!mSerial.isConnected()) 
        	{
        		throw new NotConnectSerialPortException();
        	}
        	// The copied reference keeps this call on one worker even if connect or disconnect
        	// runs meanwhile.
        	r = mConnectThread;
        }
        // Perform the unsynchronized receive operation
        r.setContext(mContext);	
        // Runs on the calling thread; a null result makes the base class try again.
        return r.read(rxCmdLength);
	}
    
	@Override
	public void send(int[] txCmd)
	{							
		// Create temporary object
        ConnectThread r;
        // Synchronize a copy of the ConnectedThread (Unsynchronized)
        synchronized (this) 
        {
        	if (mInterrupted)
        	{
        		throw new InterruptSerialPortThreadException();
        	}
        	if (mSerial==null) 
        	{
        		throw new NotConnectSerialPortException();
        	}
        	if (!mSerial.isConnected()) 
        	{
        		throw new NotConnectSerialPortException();
        	}
        	// Exceptions from the write below are not caught here, so they leave sendAndReceive at
        	// once without another try.
        	r = mConnectThread;
        	r.setContext(mContext);
        }
        // Perform the unsynchronized write operation
        r.write(txCmd);
	}

	/**
	 * @param cmd
	 * @return String
	 */
    @SuppressWarnings("unused")
	private String convertToHexString(byte[] cmd) 
    {
    	// Each byte becomes two lowercase hex digits and a comma, with negative bytes shown
    	// unsigned; trim strips only whitespace, so the trailing comma stays.
    	String str = "";
        for (int i=0;i<cmd.length;i++) 
        {
        	str = str + String.format("%02x,", cmd[i]);
        }
		return str.trim();
	}
    
	/**
	 * @param cmd
	 * @return String
	 */
    private String convertToHexString(int[] cmd) 
    {
    	String str = "";
        for (int i=0;i<cmd.length;i++) 
        {
        	// Values 0 to 255 give two digits each, e.g. {0x0A, 0xFF} gives "0a,ff,"; the trailing
        	// comma stays after trim.
        	str = str + String.format("%02x,", cmd[i]);
        }
		return str.trim();
	}
    
    /**
     * @param context
     * @param msg
     */
	public void showAlertDialog(Context context, String msg) 
    {
        // Shows the message with one OK button that only dismisses; AlertDialog needs a context
        // that can host a window and the main thread.
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }
    
    //=============================================================================================
    //     Private classes
    //=============================================================================================
    
    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
     */
	private class ConnectThread extends Thread
	{
		//=========================================================================================
		//     Private classes - Variables
		//=========================================================================================
	    
		private Context context;

		/**
		 * Volatile so the spin loop in run sees a cancel made from another thread.
		 */
		private volatile boolean mCanceled;
		
		//=========================================================================================
		//     Private classes - Constructors
		//=========================================================================================
	    
		/**
		 * ConnectThread Constructor
		 */
		public ConnectThread()
		{
            Log.d(TAG, "create ConnectedThread");
		}
		
		//=========================================================================================
		//     Private classes - Methods
		//=========================================================================================
		
	    /**
	     * Waits for the serial port, then sets its baud rate and marks the connection as connected
	     */
	    @Override
	    public void run() 
	    {
	    	// Busy-waits with no sleep or timeout until the driver reports a connection, or until
	    	// cancel; disconnect nulls mSerial meanwhile, so the driver is read once.
	    	PL2303Driver serial = mSerial;
	    	while(!mCanceled && !serial.isConnected()){}
	    	// A cancelled worker returns without touching the baud rate or the state.
	    	if (mCanceled)
	    	{
	    		return;
	    	}
			PL2303Driver.BaudRate baudRate = PL2303Driver.BaudRate.B9600;
	        // mBaudRate is a decimal string, or null when it was never set; any rate other than
	        // 19200 or 115200 falls back to 9600.
	        switch (mBaudRate == null ? 9600 : Integer.valueOf(mBaudRate))
	        {
            case 9600:
                baudRate = PL2303Driver.BaudRate.B9600;
                break;
            case 19200:
                baudRate = PL2303Driver.BaudRate.B19200;
                break;
            case 115200:
                baudRate = PL2303Driver.BaudRate.B115200;
                break;
            default:
                baudRate = PL2303Driver.BaudRate.B9600;
                break;
	        }
			// For example, mBaudRate "115200" selects B115200, while "4800" reaches the default
			// and gives B9600.
			serial.InitByBaudRate(baudRate);
			// Only from here does getState report STATE_CONNECTED and the Handler hear of it.
			setState(STATE_CONNECTED);
	    }
	    
	    /**
	     * @param context
	     */
	    public void setContext(Context context)
	    {
	    	// Only the first context is kept; later calls, even with a different context, change
	    	// nothing.
	    	if (this.context==null) 
	    	{
	    		this.context = context;
			}
	    }
	    
	    /**
	     * @param rxCmdLength
	     * @return
	     */
		public int[] read(int rxCmdLength) 
		{
			Log.i(TAG, "Start Receive connected InputStream.");
			// Stays null unless exactly rxCmdLength bytes arrive; every failure below also yields
			// null, so the base class can retry.
			int[] rxCmd = null;
			try 
			{
		        int len = 0;
		        List<Integer> rxCmdList = new ArrayList<Integer>();
		        // The timeout counts from the start of this call, not from the last byte received.
		        long startReceiveInMillis = System.currentTimeMillis();
		        long endReceiveInMillis;
		        // If the flag is set or the driver is gone before the first pass, the loop is
		        // skipped and null comes back at once.
		        while ((!mInterrupted) && (mSerial!=null) && (mSerial.isConnected())) 
		        {
		            // A fresh 512-byte buffer on each pass; the driver's read returns how many
		            // bytes it filled.
		            byte[] rbuf = new byte[512];
		            if (mInterrupted)
		            {
		            	throw new InterruptSerialPortThreadException();
		            }
		            if (mSerial==null) 
		            {
		            	throw new NotConnectSerialPortException();	
		            }
		            if (!mSerial.isConnected()) 
		            {
		            	throw new NotConnectSerialPortException();
		            }
		            len = mSerial.read(rbuf);
		            for (int i=0;i<len;i++) 
		            {
		            	// Masking turns the signed byte into 0 to 255, e.g. byte -1 becomes 255.
		            	rxCmdList.add(rbuf[i]&0xFF);
		            }

		            endReceiveInMillis = System.currentTimeMillis();
		            // Done only on an exact count: with rxCmdLength 8, reads of 3 and then 5 bytes
		            // finish here, but 10 bytes never match and wait for the timeout; rxCmdLength
		            // 0 never matches.
		            if ((rxCmdList.size()>0) && (rxCmdList.size() == rxCmdLength)) 
		            {
		            	rxCmd = changeRxCmdListToArray(rxCmdList);
		            	break;
					} 
		            else if (((endReceiveInMillis - startReceiveInMillis) > getRxTimeoutInMillis())) 
		            {
		            	// Once the timeout passes (5000 ms by default), a short or overlong reply
		            	// is reported as a wrong length, and no bytes at all as a plain timeout.
		            	if ((rxCmdList.size()>0) && (rxCmdList.size() != rxCmdLength)) 
		            	{
		            		// Converted first so the exception message can show the received bytes
		            		// in hex.
		            		rxCmd = changeRxCmdListToArray(rxCmdList);
							throw new MeterCmdWrongException(
									"the return command length is not correct, command length: "
											+ rxCmdList.size()
											+ ", return rxCmd: "
											+ MeterCmdService.convertToHexString(rxCmd));
		            	}
		            	else 
		            	{
		            		throw new CommunicationTimeoutException();
						}
		            }
		        }
			} 
			catch (InterruptSerialPortThreadException e) 
			{
				// All four failures are logged and turned into null, so none of them leaves read.
				Log.e(TAG, "serial object is interrupt", e);
				rxCmd = null;
		    }
			catch (CommunicationTimeoutException e)
			{
				Log.e(TAG, "receive time out, and retry", e);
				rxCmd = null;
		    }
			catch (NotConnectSerialPortException e)
			{
				Log.e(TAG, "serial object is null", e);
				rxCmd = null;			
		    }
			catch (MeterCmdWrongException e)
			{
				Log.e(TAG, "the return command length error, and retry", e);
				rxCmd = null;			
		    }
	        return rxCmd;
	    }
		
		/**
		 * @param inBuffer
		 */
	    public void write(int[] inBuffer) 
	    {
	    	try 
		    {
	    		// Values are converted to bytes before anything is sent.
	    		byte[] buffer = MeterCmdService.intArrayToByteArray(inBuffer);
		    	Log.i(TAG, "clean buffer in InputStream before write data.");
				// Drains old input with three reads, each followed by the per-byte delay, so
				// leftover data is not taken as the reply to this command.
				for (int i =0; i < 3; i++) 
				{
					if (mInterrupted)
					{
						throw new InterruptSerialPortThreadException();
					}
				    if (mSerial==null) 
				    {
				    	throw new NotConnectSerialPortException();
					}
				    if (!mSerial.isConnected()) 
				    {
				    	throw new NotConnectSerialPortException();
					}
				    mSerial.read(new byte[512]);
				    Thread.sleep(getTxOneByteDelayInMillis());
				}
				// Then the per-command delay passes before the first byte goes out.
				Thread.sleep(getTxCommandDelayInMillis());
				
			    byte[] tmp = new byte[1];
	    		Log.i(TAG, "Start write data to connected OutStream.");
				// Sends one byte at a time with the per-byte delay after each; with the defaults a
				// 4-byte command takes about 3*50 + 100 + 4*50 + 100 = 550 ms plus driver time.
				for (int i = 0; i < buffer.length; i++) 
				{
					tmp[0] = buffer[i];
					if (mInterrupted)
					{
						throw new InterruptSerialPortThreadException();
					}
					if (mSerial==null) 
				    {
				    	throw new NotConnectSerialPortException();
					}
				    if (!mSerial.isConnected()) 
				    {
				    	throw new NotConnectSerialPortException();
					}
				    mSerial.write(tmp);
					Thread.sleep(getTxOneByteDelayInMillis());
				}
				Log.i(TAG, "Send txCmd: " + MeterCmdService.convertToHexString(buffer));
				Thread.sleep(getTxCommandDelayInMillis());
		    } 
		    catch (InterruptSerialPortThreadException e) 
		    {
		        Log.e(TAG, "Serial port is interrupt", e);
		        // Rethrown so the caller of send sees the failure, unlike read, which returns
		        // null.
		        throw e;
		    }
	    	catch (InterruptedException e)
			{
				Log.e(TAG, "Exception during thread sleep", e);
				// Restores the thread's interrupt status before the sleep failure is turned into
				// the library's own exception.
				Thread.currentThread().interrupt();
				throw new InterruptSerialPortThreadException();
			}
		    catch (NotConnectSerialPortException e)
			{
				Log.e(TAG, "Serial object is null", e);
				throw e;
			}

	    }

	    /**
		 * @param rxCmdList
		 * @return
		 */
		private int[] changeRxCmdListToArray(List<Integer> rxCmdList)
		{
			// Unboxes the list in order into a new array of the same size.
			int rxCmd[] = new int[rxCmdList.size()];
			int i = 0;
			for (Integer integer : rxCmdList) 
			{
				rxCmd[i] = integer;
				i++;
			}
			
			return rxCmd;
		}
	    
	    /**
	     * Ends the wait for the serial port in run; a thread past it runs on.
	     */
	    public void cancel() 
	    {
	    	mCanceled = true;
	    }
	}
}
