/*
 * Connects to a Bluetooth health meter, reads its newest stored record and hands it to a callback
 * as a blood pressure, glucose, oxygen, temperature or body mass entity. blueToothConnect saves
 * the context, address and listener, creates the shared connection and starts connectMeter.
 * connectMeter either dials the paired device or listens for one. Two handlers, bound to the
 * looper of the thread that creates this object, do the rest: mBTConnectionHandler takes
 * connection-state messages from the library, and meterCommuHandler turns the MESSAGE_STATE codes
 * into dialogs and listener calls. Failure reports and delivered readings end in disconnectMeter,
 * which restarts connectMeter in listen mode, so the object keeps waiting for the next meter.
 */
package com.braredor.hps.dao.local.impl;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.braredor.hps.R;
import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.config.Const;
import com.braredor.hps.dao.interfaces.IBlueToothConnectDao;
import com.braredor.hps.entity.BloodGlucoseEntity;
import com.braredor.hps.entity.BloodOxygenEntity;
import com.braredor.hps.entity.BloodPressureEntity;
import com.braredor.hps.entity.BodyMassIndexEntity;
import com.braredor.hps.entity.BodyTemperatureEntity;
import com.braredor.hps.entity.FailedEntity;
import com.velveria.pclinklibrary.android.bluetooth.util.BluetoothUtil;
import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.util.ConnectionManager;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.velveria.pclinklibrary.exceptions.NotSupportMeterException;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.record.SpO2Record;
import com.velveria.pclinklibrary.meter.record.TemperatureRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;
import com.velveria.pclinklibrary.meter.util.MeterManager;

import java.text.SimpleDateFormat;

public class BlueToothConnectDao implements IBlueToothConnectDao {

    /**
     * Receives every requestSuccess and requestFailed call made by this object. Each
     * blueToothConnect call replaces it.
     */
    private IBLLBaseCallBackListener mIBLLCallBackListener;
    /**
     * getData fills these five entities and meterCommuHandler delivers them. Each read creates a
     * new instance only for the matching type, so the others keep whatever they held before.
     */
    private BloodOxygenEntity mBloodOxygenEntity;
    private BloodPressureEntity mBloodPressureEntity;
    private BloodGlucoseEntity mBloodGlucoseEntity;
    private BodyTemperatureEntity mBodyTemperatureEntity;
    private BodyMassIndexEntity mBodyMassIndexEntity;
    private FailedEntity mFailedEntity;
    /**
     * The MAC looked up among paired devices, used only while connectToAddress is true.
     */
    private String mAddress;
    /**
     * disconnectMeter resets this to false, so only the first attempt after blueToothConnect dials
     * mAddress and every later one listens.
     */
    private boolean connectToAddress;


    /**
     * Status codes sent to meterCommuHandler from worker threads and from mBTConnectionHandler;
     * its switch picks the dialog or callback for each.
     */
    public static final int MESSAGE_STATE_CONNECTING = 1;
    public static final int MESSAGE_STATE_CONNECT_FAIL = 2;
    public static final int MESSAGE_STATE_CONNECT_DONE = 3;
    public static final int MESSAGE_STATE_CONNECT_NONE = 4;
    public static final int MESSAGE_STATE_CONNECT_METER_SUCCESS = 5;
    public static final int MESSAGE_STATE_CHECK_METER_INFORMATION = 6;
    public static final int MESSAGE_STATE_CHECK_METER_BT_DISTENCE = 7;
    public static final int MESSAGE_STATE_CHECK_METER_BT_DISTENCE_FAIL = 8;
    public static final int MESSAGE_STATE_NOT_SUPPORT_METER = 9;
    public static final int MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT = 10;
    public static final int MESSAGE_STATE_SCANED_DEVICE = 11;

    /**
     * Set by getData: 0 for none or unknown, 1 pressure, 2 glucose, 3 oxygen, 4 temperature, 5
     * body mass. CONNECT_DONE uses it to pick which entity to deliver.
     */
    private int typeMeter;
    private Context mContext;
    /**
     * Shown on CONNECTING. dismissProgressDialog sets it back to null, so dismissing it twice does
     * nothing.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Non-null only after MeterManager.detectConnectedMeter found a meter. disconnectMeter sets it
     * back to null.
     */
    private AbstractMeter mVelveRiaMeter = null;
    private AndroidBluetoothConnection mConnection;
    @Override
    public void blueToothConnect(Context context, String address, boolean connectToAddress,IBLLBaseCallBackListener mIBLLCallBackListener) {
        this.mIBLLCallBackListener = mIBLLCallBackListener;
        this.mContext = context;
        this.mAddress = address;
        // When connectToAddress is true, connectMeter dials the paired device at mAddress. When it
        // is false, it puts the connection into listen mode and mBTConnectionHandler takes over
        // once the meter connects.
        this.connectToAddress = connectToAddress;
        // Must run before connectMeter, which reports a failure and returns when mConnection is
        // still null.
        setupAndroidBluetoothConnection();
        connectMeter();
    }

    private void setupAndroidBluetoothConnection() {
        // The connection is created once and reused across every reconnect cycle. A creation
        // failure leaves mConnection null, which connectMeter reports.
        if (mConnection == null) {
            try {
                // The library reports connection-state changes to mBTConnectionHandler, which
                // handles the listen-mode path.
                mConnection = ConnectionManager.createAndroidBluetoothConnection(mBTConnectionHandler);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The finally block always resets the meter, sets connectToAddress to false and calls
     * connectMeter. So every disconnect, whether successful or not, ends in listen mode rather
     * than ending the session.
     */
    private void disconnectMeter(final boolean isNeedPowerOff) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    // Only the CONNECT_DONE branch passes true, so the meter is told to power off
                    // only after a reading was delivered.
                    if (isNeedPowerOff) {
                        mVelveRiaMeter.turnOffMeterOrBluetooth(0);
                    }
                    mConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mVelveRiaMeter = null;
                    connectToAddress = false;
                    // Recreates the connection only when it is null; otherwise the same connection
                    // is reused for the next listen.
                    setupAndroidBluetoothConnection();
                    connectMeter();
                }
                // Nothing is posted to this thread's looper: it ends here rather than waiting forever.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    private void connectMeter() {
        // Without a connection (its creation failed) the failure is reported once, and nothing
        // is dialled or listened on.
        if (mConnection == null) {
            mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.connect_meter_fail));
            mIBLLCallBackListener.requestFailed(mFailedEntity);
            return;
        }
        // Runs on a worker thread because connect and the wait loop below block until a connection
        // or a timeout.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    if (connectToAddress) {
                        // Posted to meterCommuHandler, which shows the progress dialog on its own
                        // thread.
                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECTING);
                        BluetoothDevice device = BluetoothUtil.getPairedDevice(mAddress);
                        mConnection.connect(device);

                        long startConnectTime = System.currentTimeMillis();// 當前時間毫秒數
                        // Polls the state without sleeping. If the connection comes up at 2,500
                        // ms, the loop exits with a detected meter. If it is still down past
                        // 10,000 ms, it throws a timeout that becomes CONNECT_FAIL.
                        while (true) {
                            // 已連線 (state 3)
                            if (mConnection.getState() == AndroidBluetoothConnection.STATE_CONNECTED) {
                                // Detection runs on this worker thread, so getData in the finally
                                // block can use the meter right away.
                                mVelveRiaMeter = MeterManager.detectConnectedMeter(mConnection);
                                if (null == mVelveRiaMeter) {
                                    throw new NotSupportMeterException();
                                } else {
                                    break;
                                }
                            }

                            long connectTime = System.currentTimeMillis();
                            if (connectTime - startConnectTime > 10000) {
                                throw new CommunicationTimeoutException();
                            }
                        }

                    } else {
                        // 未連線 (state 0) 時開始監聽
                        if (mConnection.getState() == AndroidBluetoothConnection.STATE_NONE) {
                            try {
                                mConnection.listen();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } catch (CommunicationTimeoutException ex) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_FAIL);
                } catch (NotSupportMeterException ex) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                } catch (NotConnectSerialPortException ex) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT);
                } catch (ExceedRetryTimesException e) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_FAIL);
                } catch (Exception ex1) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_FAIL);
                } finally {
                    // The finally block also runs after a failure. mVelveRiaMeter is non-null only
                    // if detection succeeded, so CONNECT_DONE is sent only after a reading. No
                    // reading (getData false) or a failed read is reported as CONNECT_FAIL.
                    try {
                        if (mVelveRiaMeter != null) {
                            meterCommuHandler.sendEmptyMessage(getData() ? MESSAGE_STATE_CONNECT_DONE : MESSAGE_STATE_CONNECT_FAIL);
                        }
                    } catch (Exception ex2) {
                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_FAIL);
                    }
                }

                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }


    /**
     * A message with what 1 is a connection-state change, carrying the new state in arg1. Every
     * other what value is ignored.
     */
    private final Handler mBTConnectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 連線狀態變更
                    case 1:
                        switch (msg.arg1) {
                            case AndroidBluetoothConnection.STATE_CONNECTED_BY_LISTEN_MODE:
                                // In listen mode the meter is detected and read on this handler's
                                // thread, not on a worker.
                                mVelveRiaMeter = MeterManager.detectConnectedMeter(mConnection);
                                dismissProgressDialog();
                                if (null == mVelveRiaMeter) {
                                    throw new NotSupportMeterException();
                                } else {
                                    // A false result means a zero SpO2 or pulse. The branch below
                                    // retries instead of failing.
                                    if (getData()) {
                                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_DONE);
                                    } else {
                                        // 3 秒後重新讀取資料
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(3000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                // Re-posting the same listen-mode message repeats
                                                // detection and reading. It repeats every 3 s until
                                                // getData returns true or an exception ends it in
                                                // disconnectMeter.
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.arg1 = AndroidBluetoothConnection.STATE_CONNECTED_BY_LISTEN_MODE;
                                                mBTConnectionHandler.sendMessage(msg);
                                            }
                                        }).start();

                                    }
                                }
                                break;

                            // arg1 6 is forwarded as SCANED_DEVICE, whose handler pairs with the
                            // device on a worker thread.
                            case 6:
                                meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_SCANED_DEVICE);
                                break;
                        }
                        break;
                }
            } catch (NotSupportMeterException ex) {
                mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.not_support_meter));
                mIBLLCallBackListener.requestFailed(mFailedEntity);
                disconnectMeter(false);
            } catch (Exception e) {
                mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.not_support_meter));
                mIBLLCallBackListener.requestFailed(mFailedEntity);
                disconnectMeter(false);
            }
        }
    };


    /**
     * Runs on the thread that created this object; worker threads reach the UI only through
     * messages sent here.
     */
    private final Handler meterCommuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CONNECTING:
                    // Indeterminate dialog. Cancelling it only closes the dialog; the worker keeps
                    // running.
                    mProgressDialog = ProgressDialog.show(
                            mContext, null, mContext.getString(R.string.connection_meter_and_get_result), true);
                    mProgressDialog.setCancelable(true);
                    break;
                case MESSAGE_STATE_CONNECT_FAIL:
                    dismissProgressDialog();
                    mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.connect_meter_fail));
                    mIBLLCallBackListener.requestFailed(mFailedEntity);
                    disconnectMeter(false);
                    break;
                case MESSAGE_STATE_NOT_SUPPORT_METER:
                    dismissProgressDialog();
                    mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.not_support_meter));
                    mIBLLCallBackListener.requestFailed(mFailedEntity);
                    disconnectMeter(false);
                    break;
                case MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT:
                    dismissProgressDialog();
                    mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.not_connect_serial_port));
                    mIBLLCallBackListener.requestFailed(mFailedEntity);
                    disconnectMeter(false);
                    break;
                case MESSAGE_STATE_CONNECT_NONE:
                    dismissProgressDialog();
                    break;
                case MESSAGE_STATE_CONNECT_DONE:
                    Bundle bd = new Bundle();
                    bd.putInt("type", typeMeter);
                    // disconnectMeter sets only the meter to null, not the entity fields read
                    // below, so the reading just taken is still delivered.
                    disconnectMeter(true);
                    dismissProgressDialog();
                    // A typeMeter of 0 matches no case, so no success callback is made.
                    switch (typeMeter) {
                        case 1:
                            mIBLLCallBackListener.requestSuccess(mBloodPressureEntity);
                            break;
                        case 2:
                            mIBLLCallBackListener.requestSuccess(mBloodGlucoseEntity);
                            break;
                        case 3:
                            mIBLLCallBackListener.requestSuccess(mBloodOxygenEntity);
                            break;
                        case 4:
                            mIBLLCallBackListener.requestSuccess(mBodyTemperatureEntity);
                            break;
                        case 5:
                            mIBLLCallBackListener.requestSuccess(mBodyMassIndexEntity);
                            break;
                    }
                    break;
                case MESSAGE_STATE_CONNECT_METER_SUCCESS:
                    mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.connect_meter_success));
                    mIBLLCallBackListener.requestFailed(mFailedEntity);
                    disconnectMeter(false);
                    break;
                case MESSAGE_STATE_CHECK_METER_BT_DISTENCE:
                    final ProgressDialog baCmdDialog = new ProgressDialog(mContext);
                    baCmdDialog.setCancelable(false);
                    baCmdDialog.setMessage("send ba command");
                    baCmdDialog.setButton(DialogInterface.BUTTON_POSITIVE, "cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    baCmdDialog.show();
                    break;
                case MESSAGE_STATE_CHECK_METER_BT_DISTENCE_FAIL:
                    mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.check_bt_fail));
                    mIBLLCallBackListener.requestFailed(mFailedEntity);
                    disconnectMeter(false);
                    break;
                case MESSAGE_STATE_SCANED_DEVICE:
                    // 配對, on a worker thread so that the wait for the connected state does not block
                    // this one; failures come back here as messages.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Looks up the address the connection reports among the paired devices
                            // and starts the LE connection to it.
                            BluetoothDevice device = BluetoothUtil.getPairedDevice(mConnection.getConnectedDeviceAddress());
                            mConnection.LeConnect(mContext,device);

                            long startConnectTime = System.currentTimeMillis();// 當前時間毫秒數
                            // Same unslept 10,000 ms poll as in connectMeter, but a timeout here
                            // is reported as NOT_SUPPORT_METER.
                            while (true) {
                                // 已連線 (state 3)
                                if (mConnection.getState() == AndroidBluetoothConnection.STATE_CONNECTED) {
                                    break;
                                }
                                else {
                                    long connectTime = System.currentTimeMillis();
                                    if (connectTime - startConnectTime > 10000) {
                                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                                        return;
                                    }
                                }
                            }

                            mConnection.LeConnected(device);

                            // CONNECT_NONE only dismisses the progress dialog.
                            meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_NONE);
                            try {
                                // A detected meter is only stored here; no record is read on this
                                // path.
                                mVelveRiaMeter = MeterManager.detectConnectedMeter(mConnection);
                                if(null == mVelveRiaMeter){
                                    throw new NotSupportMeterException();
                                }
                            } catch (Exception e) {
                                meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    /**
     * Reads record 0 for the current user and sets typeMeter to match the entity it fills. It
     * returns false only for an SpO2 record with a zero value. An unrecognised or null record
     * still returns true, with typeMeter 0, so nothing is delivered.
     */
    private boolean getData() {
        typeMeter = 0;
        AbstractRecord record = mVelveRiaMeter.getStorageDataRecord(0, PCLinkLibraryEnum.User.CurrentUser);
        // 12-hour time with an AM/PM marker in the default locale. In an English locale, a 14:05
        // reading formats as 02:05 PM.
        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy/MM/dd hh:mm aa");
        if (record instanceof BloodGlucoseRecord) {
            String measurementDate = formatterDate.format(((BloodGlucoseRecord) record).getMeasureTime());
            // For example, a raw 90 becomes 5.0 after the division below, and 126 becomes 7.0.
            int bgValue = ((BloodGlucoseRecord) record).getGlucoseValue();
            typeMeter = 2;
            mBloodGlucoseEntity = new BloodGlucoseEntity();
            mBloodGlucoseEntity.setDate(measurementDate);
            // The meter gives mg/dL; the app keeps glucose in mmol/L (mg/dL / 18) everywhere.
            mBloodGlucoseEntity.setGlucose(bgValue / 18f);
        } else if (record instanceof BloodPressureRecord) {
            int sysValue = ((BloodPressureRecord) record).getSystolicValue();
            int diaValue = ((BloodPressureRecord) record).getDiastolicValue();
            int pulseValue = ((BloodPressureRecord) record).getPulseValue();
            String measurementDate = formatterDate.format(((BloodPressureRecord) record).getMeasureTime());
            typeMeter = 1;
            mBloodPressureEntity = new BloodPressureEntity();
            mBloodPressureEntity.setDate(measurementDate);
            mBloodPressureEntity.setRate(pulseValue);
            mBloodPressureEntity.setHighValue(sysValue);
            mBloodPressureEntity.setLowValue(diaValue);
        } else if (record instanceof TemperatureRecord) {
            double thermometerValue = ((TemperatureRecord) record).getObjectTemperatureValue();
            String measurementDate = formatterDate.format(((TemperatureRecord) record).getMeasureTime());
            typeMeter = 4;
            mBodyTemperatureEntity = new BodyTemperatureEntity();
            mBodyTemperatureEntity.setDate(measurementDate);
            mBodyTemperatureEntity.setVal((float) thermometerValue);
            mBodyTemperatureEntity.setTemperatureType(2);
        } else if (record instanceof SpO2Record) {
            int spO2Value = ((SpO2Record) record).getSpO2();
            int pulseValue = ((SpO2Record) record).getPulse();

            // A zero oxygen or pulse value counts as no reading yet. The listen path retries after
            // 3 s, while connectMeter reports CONNECT_FAIL.
            if (0 == spO2Value || 0 == pulseValue)
                return false;

            String measurementDate = formatterDate.format(((SpO2Record) record).getMeasureTime());
            typeMeter = 3;
            mBloodOxygenEntity = new BloodOxygenEntity();
            mBloodOxygenEntity.setDate(measurementDate);
            mBloodOxygenEntity.setOxygen(spO2Value);
            mBloodOxygenEntity.setRate(pulseValue);
            // Only this branch clears the meter's stored records for the current user, and only
            // after a nonzero reading.
            mVelveRiaMeter.clearMeasureRecords(PCLinkLibraryEnum.User.CurrentUser);
        } else if (record instanceof WeightScaleRecord) {
            int age = ((WeightScaleRecord) record).getAge();
            int height = ((WeightScaleRecord) record).getHeight();
            double weight = ((WeightScaleRecord) record).getWeight();
            String measurementDate = formatterDate.format(((WeightScaleRecord) record).getMeasureTime());
            typeMeter = 5;
            // Weight is narrowed to float; height and age are passed as read.
            mBodyMassIndexEntity = new BodyMassIndexEntity(measurementDate, (float) weight, height, age);
        }

        return true;
    }

    /**
     * Called from the failure, done and listen paths; the null check and reset make repeat calls
     * no-ops.
     */
    private void dismissProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
