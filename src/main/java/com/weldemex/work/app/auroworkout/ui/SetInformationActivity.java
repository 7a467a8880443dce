/*
 * Collects the user's gender and weight, checks the weight as it is typed, and saves both to
 * preferences before opening MainActivity. setupViews loads the saved values (male and 60 by
 * default) and attaches a TextWatcher: onTextChanged rewrites badly formed input, and
 * afterTextChanged shows the tip and toggles the save button. Save writes the weight and gender,
 * calls refreshCourses, starts MainActivity and finishes. Back instead writes 60 and male, then
 * refreshes, so both exits rebuild the courses from the stored values.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.nxtech.workout.f2.R;

public class SetInformationActivity extends BaseActivity {

	private RadioGroup genderGroup;

	private EditText weightInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_setinformation);
		ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));
		setupViews();
	}

	private void setupViews() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(DisplayUtil.darkenColor(getResources().getColor(R.color.white)));
		}

		genderGroup = findViewById(R.id.radio_group);


		final TextView tip = findViewById(R.id.tip);

		final Button save = findViewById(R.id.save);

		TextView weightText = findViewById(R.id.weight_text);
		TextView genderText = findViewById(R.id.gender_text);
		TextView unitText = findViewById(R.id.unit);

		Typeface dinProRegular = Typeface.createFromAsset(this.getAssets(), "fonts/DINPro-Regular.otf");
		weightText.setTypeface(dinProRegular);
		tip.setTypeface(dinProRegular);
		genderText.setTypeface(dinProRegular);
		unitText.setTypeface(dinProRegular);


		String gender = PreferenceHelper.getInstance(this).getString("gender", "male");

		if (gender.equalsIgnoreCase("male")) {
			genderGroup.check(R.id.male_button);
		} else {
			genderGroup.check(R.id.female_button);
		}

		weightInput = findViewById(R.id.input_weight);
		// The float is shown as text, e.g. "60.0", and the cursor is moved to the end.
		weightInput.setText("" + PreferenceHelper.getInstance(this).getFloat("weight", 60.0F));
		weightInput.setSelection(weightInput.getText().toString().length());
		weightInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Keeps at most one digit after the point, e.g. "72.35" becomes "72.3"; the
				// setText call runs this watcher again, but the shortened text passes this check.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2);
						weightInput.setText(s);
						weightInput.setSelection(s.length());
					}
				}
				// substring(0) is the whole string, so only an input of exactly "." is rewritten,
				// to "0.", with the cursor after both characters.
				if (s.toString().substring(0).equals(".")) {
					s = "0" + s;
					weightInput.setText(s);
					weightInput.setSelection(2);
				}

				// A leading zero may only be followed by a point, e.g. "05" is cut back to "0",
				// while "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						weightInput.setText(s.subSequence(0, 1));
						weightInput.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty input shows the tip and stops the save button from taking clicks.
				if (s.length() == 0) {
					tip.setVisibility(View.VISIBLE);
					save.setClickable(false);
				} else {
					String text = s.toString();
					float weight = 0f;
					try {
						weight = Float.parseFloat(text);

						// Accepted range is 30 to 200 inclusive, e.g. "29.9" is rejected and "30"
						// accepted.
						if (weight < 30.0f || weight > 200) {
							tip.setVisibility(View.VISIBLE);
							save.setClickable(false);
						} else {
							tip.setVisibility(View.INVISIBLE);
							save.setClickable(true);
						}
					} catch (Exception e) {
						tip.setVisibility(View.VISIBLE);
						save.setClickable(false);
					}

				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = weightInput.getText().toString();
				// Parses the current text; whether the button takes clicks is set by
				// afterTextChanged above.
				float weight = Float.parseFloat(text);
				PreferenceHelper.getInstance(v.getContext()).putFloat("weight", weight);

				//save gender
				switch (genderGroup.getCheckedRadioButtonId()) {
					case R.id.male_button:
						PreferenceHelper.getInstance(v.getContext()).putString("gender", "male");
						break;
					case R.id.female_button:
						PreferenceHelper.getInstance(v.getContext()).putString("gender", "female");
						break;
					default:
						break;
				}
				WorkoutManager.getInstance(SetInformationActivity.this).refreshCourses();
				startActivity(new Intent(SetInformationActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Leaving with back resets weight to 60 and gender to male, discarding whatever was
		// entered.
		float weight = Float.parseFloat("60");
		PreferenceHelper.getInstance(this).putFloat("weight", weight);
		PreferenceHelper.getInstance(this).putString("gender", "male");

		WorkoutManager.getInstance(SetInformationActivity.this).refreshCourses();

		super.onBackPressed();

	}
}
