package com.weldemex.work.app.auroworkout.display;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private SoundPool soundPool;
    private final int maxStreams = 1; // 最多轨道
    /**
     * This counts loads, not simultaneous plays. With the default of 1, only the first sound
     * loaded is kept.
     */
    private int remainingStreams; // 支持剩下轨道数量

    private Map<String, Integer> soundIds; // 存放声音转化id的map

    public SoundPlayer(int maxStreams, int streamType) {
        soundPool = new SoundPool(maxStreams, streamType, 1);
        remainingStreams = maxStreams;
        soundIds = new HashMap<String, Integer>();
    }

    public SoundPlayer() {
        this(1, AudioManager.STREAM_MUSIC);
    }

    /**
     * 加载音频文件
     *
     * @param context
     * @param name
     * @param id      raw文件夹的文件ID
     * @return 返回自身实例
     */
    public SoundPlayer load(Context context, String name, int id) {
        // Once the budget is used up, the load is silently skipped, and play() will then ignore
        // that name.
        if (remainingStreams > 0) {
            remainingStreams--;
            soundIds.put(name, soundPool.load(context, id, 1));
        }
        return this;
    }

    /**
     * 播放音频文件
     *
     * @param name 音频文件的名字
     */
    public void play(String name, boolean isLooped) {
        // A loop count of -1 repeats until stopped. Names that were never loaded are ignored.
        if (soundIds.containsKey(name)) {
            soundPool.play(soundIds.get(name),
                    1, 1, 1, /*循环次数*/isLooped ? -1 : 0, 1);
        }
    }

    /**
     * 播放音频
     * @param name 音频名字
     * @param leftVolume 左声道音量
     * @param rightVolume 右声道音量
     */
    public void playWithVolume(String name, float leftVolume, float rightVolume, boolean isLooped) {
        if (soundIds.containsKey(name)) {
            soundPool.play(soundIds.get(name),
                    leftVolume, rightVolume, 1, isLooped ? -1 : 0, 1);
        }
    }

    /**
     * 停止播放声音
     * @param name 音频文件名
     */
    public void stop(String name) {
        // Like play, names that were never loaded are ignored.
        if (soundPool != null && soundIds.containsKey(name))
            soundPool.stop(soundIds.get(name));
    }

    /**
     * 釋放資源
     */
    public void release() {
        if (soundPool != null)
        soundPool.release();
    }

}
