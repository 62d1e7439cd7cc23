/*
 * Wraps the Baidu speech synthesizer for two modes: speak hands text to the SDK, while
 * synthesizeSpeak asks it for audio data, which the default listener collects and plays through a
 * SpeechPlayer once the last chunk arrives. The shared isSynthesize flag records which mode was
 * last started, and the default listener, pause and cancel all read it. Only the one-argument
 * constructor installs the default listeners and creates the player; the other constructors leave
 * speechPlayer null, so pause and cancel check it before use.
 */
package com.braredor.hps.common;

import android.content.Context;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.publicutility.SpeechPlayer;
import com.baidu.speechsynthesizer.publicutility.SpeechPlayerListener;

import java.util.Iterator;
import java.util.Map;

/**
 * 百度语音合成的封装
 * 支持语音的直接朗读和合成
 */

public class BaiDuTTSSpeaker {
    /**
     * Set by speak and synthesizeSpeak just before each SDK call; stays false until
     * synthesizeSpeak is first used.
     */
    private boolean isSynthesize = false;
    private SpeechSynthesizer speechSynthesizer;
    private SpeechPlayer speechPlayer;

    private Context context;

    private SpeechSynthesizerListener speechListener;
    private SpeechPlayerListener speechPlayerListener;

    /**
     * 合成语音默认的SpeechSynthesizerLisener
     * 合成模式下收集音频数据，收到最后一段后交给播放器播放
     */
    private SpeechSynthesizerListener defaultSpeechListener = new SpeechSynthesizerListener() {
        // Accumulates audio chunks across onNewDataArrive calls for one synthesis; it is reset to
        // null after playback, on error and on cancel so the next synthesis starts empty.
        private byte[] mergeAudioData = null;

        @Override
        public void onStartWorking(SpeechSynthesizer synthesizer) {

        }

        @Override
        public void onSpeechStart(SpeechSynthesizer synthesizer) {

        }

        @Override
        public void onSpeechResume(SpeechSynthesizer synthesizer) {

        }

        @Override
        public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {

        }

        @Override
        public void onSpeechPause(SpeechSynthesizer synthesizer) {

        }

        @Override
        public void onSpeechFinish(SpeechSynthesizer synthesizer) {

        }

        @Override
        public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData, boolean isLastData) {
            // Chunks are collected only after synthesizeSpeak; after speak the data is ignored.
            if (isSynthesize){
                if(mergeAudioData == null) {
                    mergeAudioData = audioData;
                } else {
                    // The first chunk is kept as is; each later one is passed with the buffer to
                    // getByteArrayMerge, and the result replaces the buffer.
                    mergeAudioData = ComOperationTool.ArrayOperation.getByteArrayMerge(mergeAudioData, audioData);
                }
                if (isLastData){
                    // Uses speechPlayer, which only the one-argument constructor creates; that
                    // constructor is also the only one that installs this listener.
                    speechPlayer.playAudioData(mergeAudioData);
                    mergeAudioData = null;
                }
            }
        }

        @Override
        public void onError(SpeechSynthesizer synthesizer, SpeechError speechError) {
            mergeAudioData = null;
        }

        @Override
        public void onCancel(SpeechSynthesizer synthesizer) {
            mergeAudioData = null;
        }

        @Override
        public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {

        }
    };

    /**
     * 播放语音默认的SpeechPlayerListener
     */
    private SpeechPlayerListener defaultSpeechPlayerListener = new SpeechPlayerListener() {
        @Override
        public void onFinished(SpeechPlayer player) {

        }

        @Override
        public void onError(SpeechPlayer player, SpeechError speechError) {

        }
    };

    /**
     * 构造函数
     * @param context
     */
    public BaiDuTTSSpeaker(Context context){
        this.context = context;
        // Field initializers run before the constructor body, so the default listeners are already
        // built when they are assigned here.
        this.speechListener = this.defaultSpeechListener;
        this.speechPlayerListener = this.defaultSpeechPlayerListener;
        // The listener fields must be set before the init calls, since both calls pass them to the
        // SDK objects they create.
        this.initSpeechSynthesizer();
        this.initSpeechPlayer();
    }

    /**
     * 构造函数
     * @param context
     * @param speechListener
     */
    public BaiDuTTSSpeaker(Context context, SpeechSynthesizerListener speechListener){
        this.context = context;
        this.speechListener = speechListener;
        this.speechPlayerListener = null;
        this.initSpeechSynthesizer();
    }

    /**
     * 构造函数
     * @param context
     * @param speechListener
     * @param speechPlayerListener
     */
    public BaiDuTTSSpeaker(Context context, SpeechSynthesizerListener speechListener, SpeechPlayerListener speechPlayerListener){
        this.context = context;
        this.speechListener = speechListener;
        this.speechPlayerListener = speechPlayerListener;
        this.initSpeechSynthesizer();
    }

    /**
     * 初始化SpeechSynthesizer
     */
    private void initSpeechSynthesizer(){
        speechSynthesizer = new SpeechSynthesizer(context, "holder", this.speechListener);
        // apiKey和secretKey
        speechSynthesizer.setApiKey("YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        // 发音人
        speechSynthesizer.setParam("per", "1");
        // 音量
        speechSynthesizer.setParam("vol", "5");
        // 语速
        speechSynthesizer.setParam("spd", "5");
        // 音调
        speechSynthesizer.setParam("pit", "5");
        // 音频编码
        speechSynthesizer.setParam("aue", "1");
        speechSynthesizer.setParam("rate", "4");
    }

    /**
     * 初始化SpeechPlayer
     */
    private void initSpeechPlayer(){
        speechPlayer = new SpeechPlayer(context, this.speechPlayerListener);
    }

    /**
     * 设置发音者
     * @param maleOrFemale
     */
    public void setSpeaker(int maleOrFemale){
        // Only 0 and 1 are passed through; any other value, such as 2 or -1, falls back to 0,
        // whereas the constructor starts with 1.
        switch (maleOrFemale){
            case 0:
                speechSynthesizer.setParam("per", "0");
                break;
            case 1:
                speechSynthesizer.setParam("per", "1");
                break;
            default:
                speechSynthesizer.setParam("per", "0");
                break;
        }
    }

    /**
     * 设置音量
     * @param volume
     */
    public void setVolume(int volume){
        // The value is sent as its decimal string with no range check in this class; setSpeed and
        // setPitch do the same.
        speechSynthesizer.setParam("vol", Integer.toString(volume));
    }

    /**
     * 设置语速
     * @param speed
     */
    public void setSpeed(int speed){
        speechSynthesizer.setParam("spd", Integer.toString(speed));
    }

    /**
     * 设置语调
     * @param pitch
     */
    public void setPitch(int pitch){
        speechSynthesizer.setParam("pit", Integer.toString(pitch));
    }

    /**
     * 批量设置SDK的其他参数
     * @param params
     */
    public void setParams(Map<String,String> params){
        // A null map is ignored; each entry is sent in the map's key iteration order, and a key
        // such as vol overrides the value set at construction.
        if (params != null) {
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                speechSynthesizer.setParam(key, params.get(key));
            }
        }
    }

    /**
     * 播放文字
     * @param content
     */
    public void speak(String content){
        // Clearing the flag first makes the default listener ignore incoming data and keeps pause
        // and cancel away from the player.
        isSynthesize = false;
        speechSynthesizer.speak(content);
    }

    /**
     * 合成文字
     * @param content
     */
    public void synthesizeSpeak(String content){
        // Set before synthesize is called, so the default listener is already collecting when the
        // first chunk arrives.
        isSynthesize = true;
        speechSynthesizer.synthesize(content);
    }

    /**
     * 暂停播放/合成
     */
    public void pause(){
        if (speechSynthesizer != null){
            speechSynthesizer.pause();
        }
        // The player is touched only in synthesize mode, since speak never hands audio to it.
        if (isSynthesize && speechPlayer != null){
            speechPlayer.pause();
        }
    }

    /**
     * 取消语音
     */
    public void cancel(){
        if (speechSynthesizer != null){
            speechSynthesizer.cancel();
        }
        if (isSynthesize && speechPlayer != null){
            speechPlayer.stop();
        }
    }

}
