/*
 * Lets the user pick the app language from a fixed list and shows a check beside the one stored in
 * preferences. The choice is stored as a JSON string with "language" and "country" keys;
 * loadLanguages writes a default derived from the device locale if nothing is stored yet, before
 * the list adapter reads it. Picking a row saves the new JSON, redraws the checks, applies the
 * locale to both this activity and the application, and closes the screen. Each row reads and
 * parses the stored string again when drawn, so the check follows the latest save.
 */
package com.weldemex.work.app.auroworkout.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.work.app.auroworkout.WorkoutApplication;
import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.display.DisplayUtil;
import com.weldemex.work.app.auroworkout.model.Language;
import com.nxtech.workout.f2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Entry order here is the row order, and onItemClick maps a row position straight into this
     * list.
     */
    private ArrayList<Language> languages = new ArrayList<Language>();
    private LanguageAdapter adapter;

    private static final String TAG = "LanguageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ActivityConfigurer.getInstance(this).applyLocale(this, ActivityConfigurer.getInstance(this).getLocale(this));

        // On Lollipop and later the status bar takes a darker shade of the main color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(DisplayUtil.darkenColor(this.getResources().getColor(R.color.color_main_color)));
        }
        // Languages are loaded, and any default preference saved, before the adapter is built so
        // the first drawing finds both.
        loadLanguages();

        setupList();
    }

    private void setupList() {
        ImageView backImageView = findViewById(R.id.main_menu);
        backImageView.setOnClickListener(this);

        ListView languagesListView = findViewById(R.id.languagelist);
        adapter = new LanguageAdapter(this, languages);
        languagesListView.setAdapter(adapter);
        languagesListView.setOnItemClickListener(this);
    }

    private void loadLanguages() {
        // Most entries carry only a language code; the two "zh" entries add a country so the two
        // variants stay apart.
        Language lan = new Language("English", "en");

        languages.add(lan);
        lan = new Language("Español", "es");

        languages.add(lan);
        lan = new Language("Deutsch", "de");
        languages.add(lan);

        lan = new Language("Français", "fr");
        languages.add(lan);

        lan = new Language("Русский", "ru");
        languages.add(lan);
        lan = new Language("한국어", "ko");
        languages.add(lan);

        lan = new Language("日本語", "ja");
        languages.add(lan);
        lan = new Language("لغة عربية", "ar");
        languages.add(lan);
        lan = new Language("Português", "pt");
        languages.add(lan);

        lan = new Language("Indonesia", "in");
        languages.add(lan);
        lan = new Language("Melayu", "ms");
        languages.add(lan);
        lan = new Language("हिन्दी", "hi");
        languages.add(lan);
        lan = new Language("中文繁体", "zh", "TW");
        languages.add(lan);
        lan = new Language("中文简体", "zh", "CN");
        languages.add(lan);

        String localLanguage = PreferenceHelper.getInstance(this).getLanguage();

        if (DebugConfig.DEBUG) {
            Log.e(TAG, "localLanguage:" + localLanguage);
        }
        try {
            // A default is written only when nothing is stored; a saved choice is not overridden
            // here.
            if (TextUtils.isEmpty(localLanguage)) {
                JSONObject jsonObject = new JSONObject();

                // English with an empty country is the fallback when the device language matches
                // no entry.
                jsonObject.put("language", Locale.ENGLISH.getLanguage());
                jsonObject.put("country", "");

                Locale locale = Locale.getDefault();
                String deviceLanguage = locale.getLanguage();

                // Each entry whose code equals the device language is tested; an entry with a
                // country matches only if the device country equals it too. Example: a device on
                // zh-TW matches the "zh"/"TW" entry, while zh with a country matching neither
                // entry keeps the English fallback; a device on es picks the "es" entry, which has
                // no country.
                for (Language language : languages) {
                    if (deviceLanguage.equals(language.getCode())) {
                        if (!TextUtils.isEmpty(language.getCountry())) {
                            if (language.getCountry().equals(locale.getCountry())) {
                                jsonObject.put("language", language.getCode());
                                jsonObject.put("country", language.getCountry());
                            }
                        } else {
                            jsonObject.put("language", language.getCode());
                            jsonObject.put("country", language.getCountry());
                        }
                    }
                }

                PreferenceHelper.getInstance(this).saveLanguage(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Language language = languages.get(position);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", language.getCode());
            jsonObject.put("country", language.getCountry());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceHelper.getInstance(this).saveLanguage(jsonObject.toString());
        // Redraws the rows so the check moves to the new choice at once.
        adapter.notifyDataSetChanged();

        Locale locale = null;
        // The Locale gets a country only when the entry has one, e.g. zh with TW gives zh_TW,
        // while en gives plain en.
        if (!TextUtils.isEmpty(language.getCountry())) {
            locale = new Locale(language.getCode(), language.getCountry());
        } else {
            locale = new Locale(language.getCode());
        }
        // Applied to the activity and to the application so screens opened later start in the new
        // language.
        ActivityConfigurer.getInstance(this).applyLocale(this, locale);
        ActivityConfigurer.getInstance(this).applyLocale(WorkoutApplication.getInstance(), locale);

        // Leaves the screen as a back press would, right after the choice is applied.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Any call to finish, from the back arrow, a selection or back, plays the left-enter,
     * right-exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    /**
     * Adapter over the activity's language list; getView compares each row with the stored choice.
     */
    class LanguageAdapter extends BaseAdapter {
        private List<Language> languages = null;
        private LayoutInflater inflater;
        private Context context;

        public LanguageAdapter(Context context, List<Language> languages) {
            this.languages = languages;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (languages != null) {
                return languages.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LanguageViewHolder holder;

            View view = convertView;
            Language language = languages.get(position);
            // Rows are inflated against the parent without attaching; recycled rows reuse the
            // holder kept in their tag.
            if (convertView == null) {
                holder = new LanguageViewHolder();
                view = inflater.inflate(R.layout.language_list_item, parent, false);

                holder.title = view.findViewById(R.id.language);
                holder.checkImage = view.findViewById(R.id.check_image);
                view.setTag(holder);
            } else {
                holder = (LanguageViewHolder) convertView.getTag();
            }

            holder.title.setText(language.getName());

            // Read for each row so the check reflects whatever was saved last.
            String localLanguage = PreferenceHelper.getInstance(context).getLanguage();

            try {
                JSONObject jsonObject = new JSONObject(localLanguage);

                String localCode = jsonObject.optString("language");
                String localCountry = jsonObject.optString("country");

                // When a country is stored, rows are matched by country alone, so zh with TW
                // checks only that row; with no stored country the language code decides, so en
                // checks English. Any other row hides its check.
                if (!TextUtils.isEmpty(localCountry) && TextUtils.equals(localCountry, language.getCountry())) {
                    holder.checkImage.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(localCountry) && TextUtils.equals(localCode, language.getCode())) {
                    holder.checkImage.setVisibility(View.VISIBLE);
                } else {
                    holder.checkImage.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // An unparsable stored string is printed and the row is still returned with its
                // title set.
                e.printStackTrace();
            }

            return view;
        }

        class LanguageViewHolder {
            private TextView title;
            private ImageView checkImage;
        }
    }
}
