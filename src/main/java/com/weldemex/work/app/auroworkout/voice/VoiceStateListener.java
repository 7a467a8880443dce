/*
 * Callback interface that receives the new mute state as a boolean.
 */
package com.weldemex.work.app.auroworkout.voice;

/**
 * Told when the voice dialog mutes or unmutes the voice guidance.
 */
public interface VoiceStateListener {
    void onVoiceMuteChanged(boolean muted);
}
