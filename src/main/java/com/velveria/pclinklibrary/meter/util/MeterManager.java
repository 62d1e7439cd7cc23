/*
 * Works out which meter sits at the other end of a Bluetooth or PL2303 serial link and returns a
 * matching AbstractMeter. It also offers a few one-shot commands for measuring and for turning a
 * meter off. Each detectConnectedMeter overload first sets the link timing, then calls its
 * detectMeterType, which sends the 0x22 wake-up command twice and the 0x24 command to read a
 * project code. It then calls its getConnectedMeter, which prefixes the code with "TD" to get a
 * MeterModel and picks a meter class from it. The Bluetooth and serial versions of each step
 * mirror each other but differ in which exceptions they pass on, how they treat a null reply and
 * which codes they accept. All methods are static and share no state beyond the connection passed
 * in.
 */
package com.velveria.pclinklibrary.meter.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.PL2303Connection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.CmdType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterModel;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.InterruptSerialPortThreadException;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.velveria.pclinklibrary.exceptions.NotSupportMeterException;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.GeneralBgmAndBpmMeter;
import com.velveria.pclinklibrary.meter.GeneralBgmMeter;
import com.velveria.pclinklibrary.meter.GeneralBpmMeter;
import com.velveria.pclinklibrary.meter.GeneralBpmMeter_V3;
import com.velveria.pclinklibrary.meter.GeneralIRTMeter;
import com.velveria.pclinklibrary.meter.GeneralWeightScaleMeter;
import com.velveria.pclinklibrary.meter.TD3258;
import com.velveria.pclinklibrary.meter.TD3261;
import com.velveria.pclinklibrary.meter.TD4255;
import com.velveria.pclinklibrary.meter.TD4283;
import com.velveria.pclinklibrary.meter.TD8002;
import com.velveria.pclinklibrary.meter.TD8201;
import com.velveria.pclinklibrary.meter.record.DeviceModelRecord;
import com.velveria.pclinklibrary.meter.record.MaskOrFirmwareVersionWithDateRecord;
import com.velveria.pclinklibrary.meter.record.SpO2Record;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

/**
 * Holds static helpers only, so each method runs with whatever timing settings the connection
 * carries at that moment.
 */
public class MeterManager {
    private static final String TAG = "MeterManager";	
    
    /**
     * detect connected meter
     * @param connection:a connection
     */
    public static AbstractMeter detectConnectedMeter(AndroidBluetoothConnection connection) {
        // Stays null when detectMeterType returns no record, so a caller must handle a null meter
        // as well as the exceptions below.
        AbstractMeter meter = null;
        try {
            // set some parameter so that we can communicate with meter
            connection.setTxOneByteDelayInMillis(50);
            connection.setTxCommandDelayInMillis(100);
            connection.setRxTimeoutInMillis(5000);
            connection.setRetryTimes(3);
            // detect meter
            DeviceModelRecord deviceModelRecord = detectMeterType(connection);
            if (deviceModelRecord != null) {
                meter = getConnectedMeter(deviceModelRecord, connection);
            }
        } catch (ExceedRetryTimesException e) {
            // Each catch throws a fresh instance with no cause chained. A MeterCmdWrongException,
            // including the one detectMeterType raises with the hex text of a bad reply, reaches
            // the caller as NotSupportMeterException.
            throw new ExceedRetryTimesException();
        } catch (MeterCmdWrongException e) {
            throw new NotSupportMeterException();
        } catch (NotSupportMeterException e) {
            throw new NotSupportMeterException();
        } 
        return meter;
    }

    /**
     * Is meter measuring
     * 
     * @param rxCmd Rx cmd
     * @return true if the rxCmd means the meter is measuring
     */
    public static boolean isMeasuring(int[] rxCmd) {
        // The && chain short-circuits, so a null or short array returns false before rxCmd[1] is
        // read. For example, an array of CMD_LENGTH values whose second value is 'K' gives true,
        // while the same array with 'T' there gives false.
        return rxCmd != null
               && rxCmd.length == MeterCmdService.CMD_LENGTH
               && (rxCmd[1] == 'G' || rxCmd[1] == 'K' || rxCmd[1] == 'L');
    }
    
    /**
     * get measurement cmd
     * @param connection:a connection
     * @return measurement cmd
     */
    public static int[] getMeasurementCmd(final AndroidBluetoothConnection connection) {
        // Sets the same timing as detection, then blocks until CMD_LENGTH values arrive or the
        // retries run out. The reply is returned raw, in the form isMeasuring checks.
        int[] rxMeasurementCmd = null;
        try {
            // set some parameter so that we can communicate with meter
            connection.setTxOneByteDelayInMillis(50);
            connection.setTxCommandDelayInMillis(100);
            connection.setRxTimeoutInMillis(5000);
            connection.setRetryTimes(3);
            // get measurement cmd
            rxMeasurementCmd = connection.receiveUntilLength(MeterCmdService.CMD_LENGTH);
        } catch (ExceedRetryTimesException e) {
            throw new ExceedRetryTimesException();
        }
        return rxMeasurementCmd;
    }
    
    /** 
     * Send Tx cmd 0x43 to start measurement
     * @param connection
     * @param meanArtPressure
     * @param maxHoldTime
     * @param bpmMode
     * @param neonatemode
     *
     */
    public static void startMeasurement(final AndroidBluetoothConnection connection, 
                                        int meanArtPressure,
                                        int maxHoldTime,
                                        int bpmMode,
                                        int neonatemode) {
        // Only sends the 0x43 command built from the four arguments; no reply is read here.
        try {
            // set some parameter so that we can communicate with meter
            connection.setTxOneByteDelayInMillis(50);
            connection.setTxCommandDelayInMillis(100);
            connection.setRxTimeoutInMillis(5000);
            connection.setRetryTimes(3);
            // start measurement
            connection.send(MeterCmdService.createTx43Cmd(meanArtPressure, maxHoldTime, bpmMode, neonatemode));
        } catch (ExceedRetryTimesException e) {
            throw new ExceedRetryTimesException();
        }
    }
    /** 
     * SpO2 measurement cmd
     * @param connection
     * @return result of SpO2 measurement
     */
    public static SpO2Record getMeasurementCmdForSpO2(final AndroidBluetoothConnection connection) {
        // Unlike the other public methods, this one does not set the link timing, so the 0x49
        // exchange uses the delays, timeout and retry count already on the connection. The raw
        // reply goes straight to parseRx49Cmd.
        SpO2Record spo2Record = null;
        try {
            // get rx49 cmd
            spo2Record = MeterCmdService.parseRx49Cmd(connection.sendAndReceive(MeterCmdService.createTx49Cmd()));
            
        } catch (ExceedRetryTimesException e) {
            throw new ExceedRetryTimesException();
        }
        return spo2Record;
    }
    /** 
     * Send Tx cmd 0x50 with option 0 to turn off meter
     * @param connection
     */
    public static void turnOffMeter(final AndroidBluetoothConnection connection) {
         // Sends without reading a reply and without setting timing, and catches nothing, so any
         // exception from send reaches the caller unchanged.
         connection.send(MeterCmdService.createTx50Cmd(0));
    }
    
    private static DeviceModelRecord detectMeterType(AndroidBluetoothConnection connection) {
        DeviceModelRecord deviceModelRecord = null;
        int[] rxCmd = null;
        
        // Caps the attempts in both the wake-up loop and the project-code loop below.
        int DETECT_MAX_TIMES = 2;
        // The wake-up replies are discarded. A MeterCmdWrongException here makes detection return
        // null instead of failing, so detectConnectedMeter then returns a null meter. Any other
        // exception except ExceedRetryTimesException becomes NotSupportMeterException.
        try {
            // send tx cmd 0x22 to wake up meter 
            for (int i = 0; i < DETECT_MAX_TIMES; i++) {
                connection.sendAndReceive(MeterCmdService.createTx22Cmd(CmdType.WakeUpMeter));
            } 
        } catch (ExceedRetryTimesException e) {
            throw new ExceedRetryTimesException();
        } catch (MeterCmdWrongException e) {
            // no cmd has been received yet
            return deviceModelRecord;
        } catch (Exception e) {
            throw new NotSupportMeterException();
        }

        try {
            // send tx cmd 0x24 to get project code 
            for (int i = 0; i < DETECT_MAX_TIMES; i++) {
                // A null reply does not end the loop, so after two replies that are null or 'T'
                // the loop finishes and the method returns null.
                rxCmd = connection.sendAndReceive(MeterCmdService.createTx24Cmd());
                // rxCmd[1] is read without a length check, so a reply needs at least two values. A
                // 'T' there means the reply is skipped; any other reply ends the loop.
                if (rxCmd != null && rxCmd[1] != 'T') {
                    deviceModelRecord = MeterCmdService.parseRx24Cmd(rxCmd);
                    // For project code "00" the code is fetched again with the 0x22 ProjectCode
                    // command, and the record parsed from that reply replaces the 0x24 one. If
                    // that parse gives null, null is returned.
                    if(deviceModelRecord != null && deviceModelRecord.getProjectCode().equals("00")){
                    	// send tx cmd 0x22 to get project code
                    	rxCmd = null; // reset rxCmd to null
                    	rxCmd = connection.sendAndReceive(MeterCmdService.createTx22Cmd(CmdType.ProjectCode));
                    	deviceModelRecord = null; // reset deviceModelRecord to null
                    	deviceModelRecord = MeterCmdService.parseRx22Cmd(rxCmd);
                    }
                    break;
                }
            } 
           
        } catch (ExceedRetryTimesException e) {
            throw new ExceedRetryTimesException();
        } catch (MeterCmdWrongException e) {
            // A wrong reply that carried data is rethrown with its hex form in the message.
            // Otherwise the method returns the record parsed so far. That can be null, or the "00"
            // record from 0x24 when the follow-up 0x22 exchange failed after rxCmd was reset.
            if (rxCmd != null) {
                String wrongCmd = MeterCmdService.convertToHexString(rxCmd);
                throw new MeterCmdWrongException("wrong cmd in detect meter: "+wrongCmd); 
            }
            return deviceModelRecord;
        } catch (Exception e) {
            throw new NotSupportMeterException();
        }
            
        return deviceModelRecord;
    }
    
    /**
     * get instance of connected meter
     * @param deviceModelRecord: contain model and firmware revision No. of connected meter
     * @param connection: connection
     */
    private static AbstractMeter getConnectedMeter(DeviceModelRecord deviceModelRecord, AndroidBluetoothConnection connection) {
        // Null is returned for a MeterModel constant that no case lists, because the switch has no
        // default.
        AbstractMeter meter= null;
        try {
            // A code with no matching TD constant makes valueOf throw IllegalArgumentException,
            // which the catch below logs and turns into NotSupportMeterException. For example,
            // "3258" becomes TD3258 and reaches the first case.
            MeterModel meterModel = MeterModel.valueOf("TD"+deviceModelRecord.getProjectCode()); 
            MeterUsers meterUsers = deviceModelRecord.getUser(); 
            
            switch (meterModel) {
            case TD3258:
                // The four numbers appear in the same order as the timing set on the connection in
                // detectConnectedMeter: 50, 100, 5000, 3.
                meter = new TD3258(connection, meterUsers, 50, 100, 5000, 3); 
                break; 
            case TD3250:
            case TD3252:
                meter = new GeneralBgmAndBpmMeter(connection, meterUsers, 50, 100, 5000, 3); 
                break;
            case TD3261:
            case TD3280:
                meter = new TD3261(connection, meterUsers, 50, 100, 5000, 3); 
                break; 
            case TD4256:
            case TD4257:
            case TD4279:
            case TD4272:
                meter = new GeneralBgmMeter(connection, meterUsers, 50, 100, 5000, 3); 
                break; 
            case TD4127:
            case TD4282:
            case TD4283:
                meter = new TD4283(connection, meterUsers, 50, 100, 5000, 3);
                break;
            case TD3132:
            case TD3129:
            case TD3128:
                // This case has no break, so the meter made here is always replaced in the TD3140
                // case, and all four codes end up decided by the mask version.
                meter = new GeneralBpmMeter(connection, meterUsers, 50, 100, 5000, 3);
                // falls through to the mask version check
            case TD3140:
                // An extra 0x29 exchange reads the mask version: 3 selects GeneralBpmMeter_V3 and
                // any other value selects GeneralBpmMeter. Exceptions from this exchange are not
                // handled by the IllegalArgumentException catch and pass up to
                // detectConnectedMeter.
                MaskOrFirmwareVersionWithDateRecord maskVersionRecord = MeterCmdService.parseRx29Cmd(connection.sendAndReceive(MeterCmdService.createTx29Cmd()));
                if(maskVersionRecord.getMaskVersion() == 3){
                	meter = new GeneralBpmMeter_V3(connection, meterUsers, 50, 100, 5000, 3);
                }else{
                	meter = new GeneralBpmMeter(connection, meterUsers, 50, 100, 5000, 3);
                }
                break;
            case TD1261:
                meter = new GeneralIRTMeter(connection, meterUsers, 50, 100, 5000, 3);
                break;
            case TD8201:
            case TD8255:
                // TD8201 and TD8255 are built with only the connection and users, without the four
                // timing values.
                meter = new TD8201(connection, meterUsers);
                break;
            case TD8002:
                // TD8002 gets 15 as its last value instead of the 3 used by the other meters.
                meter = new TD8002(connection, meterUsers, 50, 100, 5000, 15);
                break;
            case TD2551:
                meter = new GeneralWeightScaleMeter(connection, meterUsers, 50, 100, 5000, 3);
                break;
            }
            
        } catch (IllegalArgumentException e) {
            // Logs the cause here, because the rethrown exception does not carry it.
            Log.e(TAG, "not support meter", e);
            throw new NotSupportMeterException();
        }
        
        return meter;
    }
    
    /**
     * detect connected meter
     * @param connection:a connection
     */
    public static AbstractMeter detectConnectedMeter(PL2303Connection connection) {
        AbstractMeter meter= null;
        // Unlike the Bluetooth overload, any exception not listed below becomes
        // NotSupportMeterException, and that includes a MeterCmdWrongException from
        // detectMeterType. The two serial-port exceptions pass through as fresh instances.
        try {
            // set some parameter so that we can communicate with meter
            connection.setTxOneByteDelayInMillis(50);
            connection.setTxCommandDelayInMillis(100);
            connection.setRxTimeoutInMillis(5000);
            connection.setRetryTimes(3);
            // detect meter
            DeviceModelRecord deviceModelRecord = detectMeterType(connection);
            if (deviceModelRecord != null) {
                meter = getConnectedMeter(deviceModelRecord, connection);
            }
        } catch (NotConnectSerialPortException e) {
            throw new NotConnectSerialPortException();
        } catch (InterruptSerialPortThreadException e) {
            throw new InterruptSerialPortThreadException();
        } catch (NotSupportMeterException e) {
            throw new NotSupportMeterException();
        } catch (ExceedRetryTimesException e) {
            throw new ExceedRetryTimesException();
        } catch (Exception e) {
            throw new NotSupportMeterException();
        }
        return meter;
    }
    
    private static DeviceModelRecord detectMeterType(PL2303Connection connection) {
        DeviceModelRecord deviceModelRecord = null;
        int[] rxCmd = null;
        
        // Caps the attempts in both loops below, as in the Bluetooth version.
        int DETECT_MAX_TIMES = 2;
        try {
            // send tx cmd 0x22 to wake up meter 
            for (int i = 0; i < DETECT_MAX_TIMES; i++) {
                // The replies are discarded. Serial-port failures are rethrown by type, a
                // MeterCmdWrongException returns null, and anything else becomes
                // NotSupportMeterException.
                connection.sendAndReceive(MeterCmdService.createTx22Cmd(CmdType.WakeUpMeter));
            } 
        } catch (NotConnectSerialPortException e) {
            throw new NotConnectSerialPortException();
        } catch (InterruptSerialPortThreadException e) {
            throw new InterruptSerialPortThreadException();
        } catch (ExceedRetryTimesException e) {
            throw new ExceedRetryTimesException();
        } catch (MeterCmdWrongException e) {
            // no cmd has been received yet
            return deviceModelRecord;
        } catch (Exception e) {
            throw new NotSupportMeterException();
        }
        
        try {
            // send tx cmd 0x24 to get project code 
            for (int i = 0; i < DETECT_MAX_TIMES; i++) {
                rxCmd = connection.sendAndReceive(MeterCmdService.createTx24Cmd());
                // Unlike the Bluetooth loop, only a 'T' reply leads to a second attempt. A null
                // reply leaves deviceModelRecord null, skips the "00" check and returns null on
                // the first pass.
                if (rxCmd != null) {
                    if (rxCmd[1] == 'T') {
                        continue;
                    } else {
                        deviceModelRecord = MeterCmdService.parseRx24Cmd(rxCmd);
                    }
                } 
                // As in the Bluetooth version, project code "00" is replaced by the code from a
                // 0x22 ProjectCode exchange.
                if(deviceModelRecord != null && deviceModelRecord.getProjectCode().equals("00")){
                	// send tx cmd 0x22 to get project code
                	rxCmd = null; // reset rxCmd to null
                	rxCmd = connection.sendAndReceive(MeterCmdService.createTx22Cmd(CmdType.ProjectCode));
                	deviceModelRecord = null; // reset deviceModelRecord to null
                	deviceModelRecord = MeterCmdService.parseRx22Cmd(rxCmd);
                }
                // This return sits inside the loop, so the loop ends after the first reply that is
                // not 'T'. The return after the loop is reached only when both replies were 'T',
                // and it then returns null.
                return deviceModelRecord;
            } 
        } catch (NotConnectSerialPortException e) {
            throw new NotConnectSerialPortException();
        } catch (InterruptSerialPortThreadException e) {
            throw new InterruptSerialPortThreadException();
        } catch (ExceedRetryTimesException e) {
            throw new ExceedRetryTimesException();
        } catch (MeterCmdWrongException e) {
            // A wrong reply with data is rethrown with its hex text; otherwise the record parsed
            // so far is returned, which may be null.
            if (rxCmd != null) {
                String wrongCmd = MeterCmdService.convertToHexString(rxCmd);
                throw new MeterCmdWrongException("wrong cmd in detect meter: "+wrongCmd); 
            }
            return deviceModelRecord;
        } catch (Exception e) {
            throw new NotSupportMeterException();
        }
            
        return deviceModelRecord;
    }
    
    private static void showAlertDialog(Context context, String showString) {
        // Builds and shows a message dialog with a single OK button whose null listener just
        // closes it. As with any Android dialog, this must run on the UI thread.
        new AlertDialog.Builder(context)
        .setMessage(showString)
        .setPositiveButton(android.R.string.ok, null)
        .show();
    }

    /**
     * get instance of connected meter
     * @param deviceModelRecord: contain model and firmware revision No. of connected meter
     * @param connection: connection
     */
    private static AbstractMeter getConnectedMeter(DeviceModelRecord deviceModelRecord, PL2303Connection connection) {
        AbstractMeter meter= null;
        try {
        	// Project codes starting with "4" that are not in this list skip valueOf and become a
        	// GeneralBgmMeter with halved delays (25/50), so unknown 4xxx codes are accepted here.
        	// For example, "4288" lands here and "4279" goes to the switch.
        	if (deviceModelRecord.getProjectCode().startsWith("4") 
        			&& !deviceModelRecord.getProjectCode().equals("4256")
        			&& !deviceModelRecord.getProjectCode().equals("4257")
        			&& !deviceModelRecord.getProjectCode().equals("4272")
        			&& !deviceModelRecord.getProjectCode().equals("4283")
        			&& !deviceModelRecord.getProjectCode().equals("4127")
        			&& !deviceModelRecord.getProjectCode().equals("4282")
        			&& !deviceModelRecord.getProjectCode().equals("4279")
        			&& !deviceModelRecord.getProjectCode().equals("4255")
        			&& !deviceModelRecord.getProjectCode().equals("4240")
        			&& !deviceModelRecord.getProjectCode().equals("4230")
        			) {
                // other 4xxx project codes are handled as a general BGM meter with shorter delays
                MeterUsers meterUsers = deviceModelRecord.getUser();
                // Users still come from the record. Only the first two values are halved; the 5000
                // and 3 are unchanged.
                meter = new GeneralBgmMeter(connection, meterUsers, 25, 50, 5000, 3);	
            } else {
                // A code outside the 4xxx shortcut with no matching TD constant fails in valueOf
                // and ends as NotSupportMeterException, the same as on the Bluetooth path.
                MeterModel meterModel = MeterModel.valueOf("TD"+deviceModelRecord.getProjectCode()); 
                MeterUsers meterUsers = deviceModelRecord.getUser(); 

                switch (meterModel) {
                case TD3258:
                    meter = new TD3258(connection, meterUsers, 50, 100, 5000, 3); 
                    break; 
                case TD3250:
                case TD3252:
                    meter = new GeneralBgmAndBpmMeter(connection, meterUsers, 50, 100, 5000, 3); 
                    break;
                case TD3261:
                case TD3280:
                    meter = new TD3261(connection, meterUsers, 50, 100, 5000, 3); 
                    break; 

                case TD4256:
                case TD4257:
                case TD4279:
                case TD4272:
                    meter = new GeneralBgmMeter(connection, meterUsers, 50, 100, 5000, 3);
                    break;

                case TD4127:
                case TD4282:
                case TD4283:
                    meter = new TD4283(connection, meterUsers, 50, 100, 5000, 3);
                    break;

                case TD3132:
                case TD3128:
                case TD3129:
                // On this path TD3140 and the three codes above it go straight to GeneralBpmMeter.
                // No mask version is read, so GeneralBpmMeter_V3 is never chosen here.
                case TD3140:
                    meter = new GeneralBpmMeter(connection, meterUsers, 50, 100, 5000, 3);
                    break;

                case TD1261:
                    meter = new GeneralIRTMeter(connection, meterUsers, 50, 100, 5000, 3);
                    break;
                case TD8201:
                case TD8255:
                    meter = new TD8201(connection, meterUsers);
                    break;
                case TD8002:
                    meter = new TD8002(connection, meterUsers, 50, 100, 5000, 15);
                    break;
                case TD2551:
                    meter = new GeneralWeightScaleMeter(connection, meterUsers, 50, 100, 5000, 3);
                    break;
                // The Bluetooth switch has no case for TD4255, TD4240 or TD4230, so there these
                // codes pass valueOf but leave the meter null.
                case TD4255:
                    meter = new TD4255(connection, meterUsers, 50, 100, 5000, 3);
                    break;                    
                case TD4240:
                case TD4230:
                    // TD4240 and TD4230 reuse the TD4283 class with the standard 50, 100, 5000, 3
                    // values.
                    meter = new TD4283(connection, meterUsers, 50, 100, 5000, 3);
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            // Only an IllegalArgumentException is mapped to NotSupportMeterException here. Other
            // exceptions pass to detectConnectedMeter, which turns unlisted ones into
            // NotSupportMeterException.
            Log.e(TAG, "not support meter", e);
            throw new NotSupportMeterException();
        }
        
        return meter;
    }
    
}
