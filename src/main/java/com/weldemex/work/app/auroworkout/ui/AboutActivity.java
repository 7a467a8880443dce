/*
 * Shows the about screen: it applies the saved locale, wires the back arrow to close the screen,
 * tints the status bar with a darkened background color, and shows the installed version name
 * prefixed with "v.".
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.nxtech.workout.f2.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActivityConfigurer configurer = ActivityConfigurer.getInstance(this);
        configurer.applyLocale(this, configurer.getLocale(this));
        initViews();
    }

    private void initViews() {
        ImageView back = findViewById(R.id.back_image);
        back.setOnClickListener(this);
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(DisplayUtil.darkenColor(getResources().getColor(R.color.background)));
        }

        TextView versionText = findViewById(R.id.about_version);
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra package details; only versionName is read from the result.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "v." + packageInfo.versionName;
        versionText.setText(version);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back arrow is the only view routed here; finish also plays the exit slide set in
            // BaseActivity.
            case R.id.back_image:
                finish();
                break;
        }
    }
}
