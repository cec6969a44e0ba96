package valdezo.valdezo;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

public class Valdezo extends Activity {

	public String zmanimText;
	public int purimDay;
	/** Screen size ratio used for zoom */
	public int ratio;
	
	public static Resources res;
	public int locale_gravity;
	public boolean vaanenu;
	public boolean doctor;
	/** Should daylight savings time be used */
	public boolean summerTime;
	/** Should show alternatives or censor */
	public boolean censor;
	public int defaultNusach;
	public City[] cities;
	public City city;
	public String doctorNames;
	public boolean autoHide;
	public int font;
	public boolean nightMode;
	public boolean reverse;
	public View.OnClickListener settingsSaveListener;
	public View.OnClickListener settingsCancelListener;

	public Typeface tf;
	public final Colored RED;
	public final Colored BLUE;
	public final Colored GREEN;
	public final Colored PURPLE;
	public Colored specialText;
	public Colored koteretText;
	
	public enum Modes {
		MAIN, NUSACH, TFILAMENU, TFILA, HELP, ABOUT, SETTINGS, ZMANIM
	}
	/** keep current mode in global */
	public static Modes mode;
	
	public void showAbout() {
		ScrollView sv = new ScrollView(this);
		TextView tv = new TextView(this);
		String data = String.format("<h1>%s</h1>", getString(R.string.about_title));
		try {
			// The package name is fixed here. If the lookup fails, the version line is left out
			// and the rest of the page still shows.
			data += String.format("<h5>%s %s</h5>", getString(R.string.version_title), getPackageManager().getPackageInfo("valdezo.valdezo", PackageManager.GET_ACTIVITIES).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		data += 
		"<h5>© כל הזכויות שמורות לישראל ישראלי</h5>" +
		"<h5><a href='mailto:developer@app-site.example'>developer@app-site.example</a></h5>" +
		"<h5><a href='http://app-site.example'>app-site.example</a></h5>" +
		"<p>ניתן להפיץ תוכנה זו באופן חופשי, כל עוד לא נגבית כל עמלה שהיא בעבורה. התוכנה היא חינמית ואיני דורש שום כסף עבורה. אם הרגשת שתוכנה זו הייתה שימושית, אתה יכול לשלוח לי סכום כסף שאתה מרגיש שהוא הוגן.</p>" +
		"<p><h5>התוכנה מוקדשת לעילוי נשמת</h5>" +
		"ראובן בן רחל ז\"ל לבית לוי, נפטר כ\"ד באלול תשנ\"ט.<br>" +
		"ולאה בת שרה ז\"ל לבית לוי, נפטרה ט\"ו בטבת תש\"ס.<h4>ת.נ.צ.ב.ה</h4></p>" +
		 "<h2>תודות</h2>" +
		"<h4>תודה רבה לחברת OpenApp (<a href='http://www.openapp.co.il'>http://www.openapp.co.il</a>) המאפשרת את קיום אתר תפילון.</h4>" +
		"דוד כהן<br>אברהם פרץ<br>יצחק ביטון<br>נתן אזולאי<br>אסתר מזרחי<br>אתר דעת<br>eBirkon<br>מכון ממרא" +
		"<p>ליוצר התוכנה אין קשר למודעה של שירות טאטע טיים (Tate Time) המופיע בפתיחת התוכנה.</p>";
		tv.setText(Html.fromHtml(data));
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		// Without a movement method, the mailto and web links in the HTML would be shown but could
		// not be tapped.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		tv.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
		sv.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		sv.addView(tv);
		sv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		sv.setPadding(0, 0, 0, 0);
		showViewWithBar(sv, getString(R.string.about_button), false);
		// The mode is set only after the view is shown, and every show method ends this way.
		mode = Modes.ABOUT;
	}
	
	/**
	 * Changes to censor, night mode, font, size and the two colours are written to the fields as
	 * soon as the user makes them. The other controls are only filled from the fields here, and
	 * nothing in this method writes them back.
	 */
	public void showSettings() {
		final View v = getLayoutInflater().inflate(R.layout.settings, null, false);
		
		ToggleButton tb = (ToggleButton) v.findViewById(R.id.tglVaanenu);
		tb.setChecked(vaanenu);
		tb.setTypeface(tf);
		
		tb = (ToggleButton) v.findViewById(R.id.tglCensor);
		tb.setChecked(censor);
		tb.setTypeface(tf);
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				censor = isChecked;
				refreshExamplePage(v);
			}
		});
		
		tb = (ToggleButton) v.findViewById(R.id.tglDoctor);
		tb.setChecked(doctor);
		tb.setTypeface(tf);
		
		tb = (ToggleButton) v.findViewById(R.id.tglDST);
		tb.setChecked(summerTime);
		tb.setTypeface(tf);
		
		tb = (ToggleButton) v.findViewById(R.id.tglNight);
		tb.setChecked(nightMode);
		tb.setTypeface(tf);
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				nightMode = isChecked;
				// Letters are reloaded only for fonts 1 and 2, the first two entries of the font
				// spinner.
				if (font == 1 || font == 2) {
					loadLetters();
				}
				refreshExamplePage(v);
			}
		});
		
		tb = (ToggleButton) v.findViewById(R.id.tglAutoHide);
		tb.setChecked(autoHide);
		tb.setTypeface(tf);
		
		tb = (ToggleButton) v.findViewById(R.id.tglReverse);
		tb.setChecked(reverse);
		tb.setTypeface(tf);
		
		Spinner spnr = (Spinner) v.findViewById(R.id.spnrCity);
		spnr.setAdapter(getArrayAdapter(cities, Gravity.RIGHT));
		// City.innerId is 1-based and the spinner position is 0-based, so this only selects the
		// right city if cities is ordered by innerId starting at 1.
		spnr.setSelection(city.innerId - 1);
		
		spnr = (Spinner) v.findViewById(R.id.spnrPurim);
		spnr.setAdapter(getArrayAdapter(res.getStringArray(R.array.purim_options), locale_gravity));
		spnr.setSelection(purimDay - 1);
		
		spnr = (Spinner) v.findViewById(R.id.spnrFont);
		spnr.setAdapter(getArrayAdapter(new String[]{"System", "Tahoma", "Ezra SIL", "Hadasim", "Shofar", "Alef"}, Gravity.LEFT));
		spnr.setSelection(font - 1);
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The stored font is 1-based: position 0 ("System") gives 1 and position 1
				// ("Tahoma") gives 2. Reordering the names array changes what the stored numbers
				// mean.
				font = pos + 1;
				if (font == 1 || font == 2) {
					loadLetters();
				}
				refreshExamplePage(v);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spnr = (Spinner) v.findViewById(R.id.spnrSize);
		spnr.setAdapter(getArrayAdapter(res.getStringArray(R.array.font_sizes), locale_gravity));
		spnr.setSelection(ratio - 1);
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 gives ratio 1, so ratio must stay between 1 and the length of
				// font_sizes for the setSelection above to be valid.
				ratio = pos + 1;
				if (font == 1 || font == 2) {
					loadLetters();
				}
				refreshExamplePage(v);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Spinner nusachSpinner = (Spinner) v.findViewById(R.id.spnrNusach);
		nusachSpinner.setAdapter(getArrayAdapter(res.getStringArray(R.array.nusachim), locale_gravity));
		// Unlike the other spinners, defaultNusach is used as the 0-based position directly, with
		// no minus one.
		nusachSpinner.setSelection(defaultNusach);
		
		spnr = (Spinner) v.findViewById(R.id.spnrSpecialColor);
		spnr.setAdapter(getArrayAdapter(res.getStringArray(R.array.colors), locale_gravity));
		// This compares by identity against the four constants. A value that matches none of them
		// leaves the spinner at its first entry.
		if (specialText == RED) {
			spnr.setSelection(0);
		} else if (specialText == BLUE) {
			spnr.setSelection(1);
		} else if (specialText == GREEN) {
			spnr.setSelection(2);
		} else if (specialText == PURPLE) {
			spnr.setSelection(3);
		}
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Positions past 3 set the colour to null, so the colors array must not grow
				// beyond four entries without extending this chain.
				specialText = pos == 0 ? RED : pos == 1 ? BLUE : pos == 2 ? GREEN : pos == 3 ? PURPLE : null;
				refreshExamplePage(v);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spnr = (Spinner) v.findViewById(R.id.spnrKoteretColor);
		spnr.setAdapter(getArrayAdapter(res.getStringArray(R.array.colors), locale_gravity));
		if (koteretText == RED) {
			spnr.setSelection(0);
		} else if (koteretText == BLUE) {
			spnr.setSelection(1);
		} else if (koteretText == GREEN) {
			spnr.setSelection(2);
		} else if (koteretText == PURPLE) {
			spnr.setSelection(3);
		}
		spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				koteretText = pos == 0 ? RED : pos == 1 ? BLUE : pos == 2 ? GREEN : pos == 3 ? PURPLE : null;
				refreshExamplePage(v);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		EditText et = (EditText) v.findViewById(R.id.etDoctor);
		et.setTypeface(tf);
		et.setGravity(Gravity.RIGHT);
		et.setText(doctorNames);
		
		TextView tv = (TextView) v.findViewById(R.id.tv1);
		tv.setTypeface(tf);
		tv.setText(Html.fromHtml(getString(R.string.city_explain)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tvNusach);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.vaanenu_title);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.doctor_title);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv4);
		tv.setTypeface(tf);
		tv.setText("שמות ליה\"ר לחולים (עברית בלבד):");
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv5);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.purim_day_explain)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.dst_explain);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.dst_title);
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv7);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.font_name)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv8);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.font_size)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv9);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.special_text)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv10);
		tv.setTypeface(tf);
		tv.setText(String.format("%s:", getString(R.string.koteret_text)));
		tv.setGravity(locale_gravity);
		
		tv = (TextView) v.findViewById(R.id.tv11);
		tv.setTypeface(tf);
		tv.setText("אם חלק מהטקסטים, כגון זמני היום ועוד מוצגים על מכשירך הפוכים סמן \"הפוך טקסט\":");
		tv.setGravity(locale_gravity);

		tv = (TextView) v.findViewById(R.id.night_mode_explain);
		tv.setTypeface(tf);
		
		tv = (TextView) v.findViewById(R.id.auto_hide_explain);
		tv.setTypeface(tf);

		Button btn = (Button) v.findViewById(R.id.ok);
		btn.setTypeface(tf);
		// setTextSize(float) is in scaled pixels, so the button text still follows the user's font
		// scale.
		btn.setTextSize(30f);
		btn.setOnClickListener(settingsSaveListener);
		
		btn = (Button) v.findViewById(R.id.cancel);
		btn.setTypeface(tf);
		btn.setTextSize(30f);
		btn.setOnClickListener(settingsCancelListener);
		
		// This fills the example once with the current settings; after that, each live listener
		// refreshes it again.
		refreshExamplePage(v);

		showViewWithBar(v, getString(R.string.settings_button), false);
		mode = Modes.SETTINGS;
	}
	
	/**
	 * Rebuilds the sample page inside the settings screen so that display settings can be
	 * previewed before they are saved.
	 */
	public void refreshExamplePage(View v) {
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.pageLinearLayout);
		// Clearing first makes each refresh replace the example page instead of stacking another
		// one below it.
		ll.removeAllViews();
		Page page = new Page("settings_example", this, 0);
		ll.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		// keep enclosing scroll views from intercepting touches while the example page is touched
		page.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Interception is blocked on DOWN and restored on UP or CANCEL. A gesture that
				// ends any other way would leave the parent scroll views blocked.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					requestDisallowParentInterceptTouchEvent(v, true);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL){
					requestDisallowParentInterceptTouchEvent(v, false);
				}
				// Returning false leaves the event unconsumed, so the page still gets its own
				// touch handling.
				return false;
			}

			private void requestDisallowParentInterceptTouchEvent(View v, Boolean disallowIntercept) {
				View current = v;
				// This walks every ancestor, not just the nearest one, so nested ScrollViews are
				// all blocked. The loop stops at the first parent that is not a View, which is the
				// window root.
				while (current.getParent() != null && current.getParent() instanceof View) {
					if (current.getParent() instanceof ScrollView) {
						current.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
					}
					current = (View) current.getParent();
				}
			}

		});
	}

	/**
	 * @return The array adapter to use in all spinners
	 */
	public ArrayAdapter<Object> getArrayAdapter(Object[] objects, final int gravity) {
		// Items are displayed through their toString(), so City objects appear under whatever
		// City.toString() returns.
		ArrayAdapter<Object> aa = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, objects) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v;
				tv.setTypeface(tf);
				tv.setTextSize(20.0f);
				// The horizontal gravity comes from the caller and is combined with vertical
				// centring. The same is done for the drop-down rows.
				tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				CheckedTextView tv = (CheckedTextView) super.getDropDownView(position, convertView, parent);
				tv.setTypeface(tf);
				tv.setTextSize(20);
				tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
				// Drop-down rows may wrap to two lines so that long entries are not cut off. The
				// layout params keep each row at full width with its own height.
				tv.setSingleLine(false);
				tv.setMaxLines(2);
				tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return tv;
			}
		};
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return aa;
	}

	public void showZmanim() {
		ScrollView sv = new ScrollView(this);
		TextView tv = new TextView(this);
		tv.setText(Html.fromHtml(zmanimText));
		tv.setTypeface(tf);
		tv.setGravity(locale_gravity);
		tv.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		tv.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
		sv.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
		sv.addView(tv);
		sv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		sv.setPadding(0, 0, 0, 0);
		showViewWithBar(sv, getString(R.string.zmanim_button), false);
		mode = Modes.ZMANIM;
	}

}
