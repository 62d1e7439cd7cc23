/*
 * Base for a request-and-reply link: subclasses supply the raw send and receive, and this class
 * keeps the timing settings and retry count and wraps those two calls in retry loops.
 * sendAndReceive resends the command before each new receive attempt, while ReceiveRxCmd only
 * listens again. The delay and timeout values are only stored here; subclasses read them through
 * the getters.
 */
package com.velveria.pclinklibrary.connection;

import android.app.AlertDialog;
import android.content.Context;

import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;

public abstract class AbstractConnection
{
	 /**
	  * Stays 0 until setRetryTimes is called; with 0 or less, sendAndReceive sends nothing and
	  * throws ExceedRetryTimesException.
	  */
	 private int mRetryTimes;
	 private int mTxOneByteDelayInMillis;
     private int mTxCommandDelayInMillis;
     private int mRxTimeoutInMillis;
     
     public abstract void send(int[] txCmd);
     public abstract int[] receive(int rxCmdLength);
     
     public int getRxTimeoutInMillis()
     {
    	 return mRxTimeoutInMillis;
     }
     
     public int getTxCommandDelayInMillis()
     {
    	 return mTxCommandDelayInMillis;
     }
     
     public int getTxOneByteDelayInMillis()
     {
    	 return mTxOneByteDelayInMillis;
     }
     
     public int[] sendAndReceive(int[] txCmd)
	 {
		// Expects a reply of the same length as the command.
		return sendAndReceive(txCmd, txCmd.length);
	 }
	 
     /**
      * @功能简述:send and receive
      * @param txCmd
      * @param rxCmdLength
      * @return
      */
     public int[] sendAndReceive(int[] txCmd, int rxCmdLength) 
	 {
        int[] rxCmd = null;
        // Example with 3 tries: null, null, then a reply gives three sends and returns the third
        // reply.
        for (int i=0;i<mRetryTimes;i++) 
        {
            send(txCmd);
            rxCmd = receive(rxCmdLength);
            if (rxCmd != null) 
            {
                break;
            }
        }
        if (rxCmd == null) 
        {
        	throw new ExceedRetryTimesException();
        }
        return rxCmd;
	 }
	 
	 public int[] ReceiveRxCmd(int rxCmdLength) 
	 {
        int[] rxCmd = null;
        for (int i=0;i<mRetryTimes;i++) 
        {
            rxCmd = receive(rxCmdLength);
            if (rxCmd != null) 
            {
                break;
            }
        }
        // Returns null instead of throwing when every try yields null.
        return rxCmd;
	 }
	 
	 private void showAlertDialog(Context context, String msg) 
	 {
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
	 }
	 
	 public void setRetryTimes(int retryTimes) 
	 {
		this.mRetryTimes = retryTimes;
	 }
	 
	 public void setRxTimeoutInMillis(int rxTimeoutInMillis) 
	 {
		this.mRxTimeoutInMillis = rxTimeoutInMillis;
	 }
	 
	 public void setTxCommandDelayInMillis(int txCommandDelayInMillis) 
	 {
		this.mTxCommandDelayInMillis = txCommandDelayInMillis;
	 }
	 
	 public void setTxOneByteDelayInMillis(int txOneByteDelayInMillis) 
	 {
		this.mTxOneByteDelayInMillis = txOneByteDelayInMillis;
	 }
}
