/*
 * Shows one switch bound to the voice setting in VoiceSettings and a back control that closes the
 * screen. The switch is set from the saved value before its listener is attached, so that first
 * setChecked does not write the setting back. Each later toggle saves at once.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.voice.settings.VoiceSettings;
import com.nxtech.workout.f2.R;

/**
 * Voice prompts on or off: the same setting the exercise screen reads.
 */
public class VoiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the layout is inflated under it.
        ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));
        setContentView(R.layout.activity_voice);
        findViewById(R.id.voice_back).setOnClickListener(this);
        Switch voiceSwitch = findViewById(R.id.voice_switch);
        voiceSwitch.setChecked(VoiceSettings.isVoiceEnabled());
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VoiceSettings.setVoiceEnabled(isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only voice_back registers this listener, so any click that arrives here closes the
        // screen.
        finish();
    }
}
