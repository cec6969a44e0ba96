package valdezo.valdezo;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import java.util.Hashtable;

public class Valdezo extends Activity {

	public static Resources res;
	public int font;
	public Bitmap[] letters;
	public Hashtable<Long, Bitmap> coloredLetters;
	public int[] widths;

	public boolean autoHide;
	public int letterHeight;
	public String nusach;
	public Typeface tf;
	public int locale_gravity;

	public Page curPage;

	public long dayData, nextDayData;

	public enum Modes {
		MAIN, NUSACH, TFILAMENU, TFILA, HELP, ABOUT, SETTINGS, ZMANIM
	}

	public static Modes mode;

	public int ratio;
	public boolean nightMode;
	public boolean sunset, sunrise;
	public boolean defaultPressed;
	public int defaultNusach;

	private void loadLetters() {
		try {
			// Only font values below 3 load images, from 1.PNG to 54.PNG. letters and widths must
			// hold at least 54 entries. Any other font leaves both arrays as they were.
			if (font < 3) {
				for (int i = 0; i < 54; i++) {
					letters[i] = getImageByRatio(BitmapFactory.decodeStream(getAssets().open("letters" + font + "/" + (i + 1) + ".PNG")), ratio);
					// Inversion happens after scaling, so widths and letterHeight describe the
					// final bitmaps.
					if (nightMode)
						letters[i] = negativeImage(letters[i]);
					widths[i] = letters[i].getWidth();
				}
				letterHeight = letters[0].getHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is cleared on every call, even when nothing was loaded or loading failed partway.
		coloredLetters = null;
		System.gc();

	}

	public void showMain() {
		mode = Modes.MAIN;
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.main, null, false);

		Button btn = (Button) v.findViewById(R.id.nusach);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultPressed = false;
				showNusach();
			}
		});

		btn = (Button) v.findViewById(R.id.defaultNusach);

		// 0 hides the button. A value other than 0 to 3 leaves it visible with its layout text and
		// no click action.
		if (defaultNusach != 0) {
			btn.setVisibility(View.VISIBLE);
			btn.setTypeface(tf);
			btn.setTextSize(30);
			switch (defaultNusach) {
				case 1:
					btn.setText(String.format("%s %s", getString(R.string.nusach), getString(R.string.ashkenaz)));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nusach = "a";
							// defaultPressed records that the shortcut was used. The nusach screen
							// resets it to false.
							defaultPressed = true;
							showTfilaMenu();
						}
					});
					break;
				case 2:
					btn.setText(String.format("%s %s", getString(R.string.nusach), getString(R.string.sfard)));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nusach = "s";
							defaultPressed = true;
							showTfilaMenu();
						}
					});
					break;
				case 3:
					btn.setText(String.format("%s %s", getString(R.string.nusach), getString(R.string.edot_mizrach)));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nusach = "em";
							defaultPressed = true;
							showTfilaMenu();
						}
					});
					break;
			}

		} else
			btn.setVisibility(View.GONE);


		btn = (Button) v.findViewById(R.id.help);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});

		btn = (Button) v.findViewById(R.id.about);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAbout();
			}
		});

		btn = (Button) v.findViewById(R.id.zmanim);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showZmanim();
			}
		});

		btn = (Button) v.findViewById(R.id.settings);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettings();
			}
		});

		btn = (Button) v.findViewById(R.id.tzahal);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTzahal();
			}
		});


		showViewWithBar(v, getString(R.string.app_name), false);

	}

	public void showNusach() {
		String title;

		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.nusach, null, false);

		Button btn = (Button) v.findViewById(R.id.ashkenaz);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nusach = "a";
				showTfilaMenu();
			}
		});


		btn = (Button) v.findViewById(R.id.sfard);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nusach = "s";
				showTfilaMenu();
			}
		});

		btn = (Button) v.findViewById(R.id.em);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nusach = "em";
				showTfilaMenu();
			}
		});

		title = getString(R.string.nusach_selection_button);

		showViewWithBar(v, title, false);

		// The mode is set after the view is shown here, while showMain sets it first.
		mode = Modes.NUSACH;
	}

	public void showTfilaMenu() {
		// After sunset, the menu reads the next day's data. This local value shadows the field for
		// the rest of the method.
		long dayData = sunset ? nextDayData : this.dayData;

		mode = Modes.TFILAMENU;
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.tfilamenu, null, false);

		Button btn = (Button) v.findViewById(R.id.shacharit);
		// The bit only chooses the label. The page opened is always "shacharit".
		final String shacharit = (dayData & 0x800000000L) == 0 ? getString(R.string.shacharit) : getString(R.string.shacharit_musaf);
		btn.setText(shacharit);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("shacharit", shacharit, 0);
			}
		});

		btn = (Button) v.findViewById(R.id.mincha);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMincha();
			}
		});

		btn = (Button) v.findViewById(R.id.arvit);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showArvit();
			}
		});

		btn = (Button) v.findViewById(R.id.mita);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("mita", getString(R.string.mita), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.chatzot);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChatzot();
			}
		});

		btn = (Button) v.findViewById(R.id.mazon);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("mazon", getString(R.string.mazon), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.shalosh);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("shalosh", getString(R.string.shalosh), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.shevaBrachot);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("shevaBrachot", getString(R.string.sheva_brachot), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.brit);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("brit", getString(R.string.brit), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.nefashot);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("nefashot", getString(R.string.nefashot), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.yatzar);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("yatzar", getString(R.string.yatzar), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.derech);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("derech", getString(R.string.derech), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.levana);
		btn.setTypeface(tf);
		btn.setTextSize(30);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTfila("levana", getString(R.string.levana), 0);
			}
		});

		btn = (Button) v.findViewById(R.id.omer);
		// The omer button is removed unless this bit is set in the chosen day's data.
		if ((dayData & 0x20000L) == 0) {
			btn.setVisibility(View.GONE);
			btn.setEnabled(false);
		} else {
			btn.setTypeface(tf);
			btn.setTextSize(30);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTfila("omer", getString(R.string.omer), 0);
				}
			});
		}

		btn = (Button) v.findViewById(R.id.nerot);
		// This check uses the field, not the local, and shows the button if either day has bit 8
		// set.
		if ((nextDayData & 8L) == 0 && (this.dayData & 8L) == 0) {
			btn.setVisibility(View.GONE);
			btn.setEnabled(false);
		} else {
			btn.setTypeface(tf);
			btn.setTextSize(30);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTfila("nerot", getString(R.string.nerot), 0);
				}
			});
		}

		String title = String.format("%s ", getString(R.string.nusach));
		// nusach must be set before this point. A value other than a, s or em leaves the title as
		// just the prefix.
		if (nusach.equals("a"))
			title += getString(R.string.ashkenaz);
		else if (nusach.equals("s"))
			title += getString(R.string.sfard);
		else if (nusach.equals("em"))
			title += getString(R.string.edot_mizrach);


		showViewWithBar(v, title, false);

	}

	public void showMincha() {
		// After sunset, a dialog is shown instead of the mincha page.
		if (sunset)
			showDialog(1);
		else
			showTfila("mincha", getString(R.string.mincha), 0);

	}

	public void showArvit() {
		// Between sunrise and sunset, a dialog is shown instead of the arvit page.
		if (!sunset && sunrise)
			showDialog(2);
		else
			showTfila("arvit", getString(R.string.arvit), 0);

	}


	public void showViewWithBar(View v, String title, boolean menu) {
		// Holds the top bar; scrolled programmatically only, so it ignores touches
		final ScrollView scrollView = new ScrollView(this) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				return false;
			}
		};
		ViewGroup l;
		ObservableScrollView oScrollView = null;
		// Overlay mode only applies when the content is an ObservableScrollView and autoHide is
		// on. In that case the bar sits in a FrameLayout over the content instead of above it.
		if ((v instanceof ObservableScrollView) && autoHide) {
			l = new FrameLayout(this);
			oScrollView = (ObservableScrollView) v;
		} else {
			l = new LinearLayout(this);
			((LinearLayout) l).setOrientation(LinearLayout.VERTICAL);
		}


		//Make top bar
		LinearLayout l2 = new LinearLayout(this);
		l2.setOrientation(LinearLayout.HORIZONTAL);

		l2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 10 dp in pixels, e.g. density 2.0 gives 20.
		int padding10 = (int) (10f * res.getDisplayMetrics().density);


		ImageView back = new ImageView(this);
		back.setImageResource(R.drawable.ic_back);
		back.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.1));
		back.setPadding(padding10, padding10, padding10 / 2, padding10);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		l2.addView(back);


		AutoResizeTextView text = new AutoResizeTextView(this);
		text.setText(title);

		text.setPadding(padding10, text.getPaddingTop(), padding10, text.getPaddingBottom());
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.9));
		text.setTypeface(tf);
		text.setSingleLine();
		text.setGravity(locale_gravity | Gravity.CENTER_VERTICAL);
		l2.addView(text);

		if (menu) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.ic_skips_light);

			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.1));
			iv.setPadding(padding10 / 2, padding10, padding10, padding10);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					curPage.showContextMenu();
				}
			});

			l2.addView(iv);

			// The menu icon, bar, back icon and title all get the same opaque black background.
			iv.setBackgroundColor(0xFF000000);
		}
		l2.setBackgroundColor(0xFF000000);
		back.setBackgroundColor(0xFF000000);
		text.setBackgroundColor(0xFF000000);


		// Content scrolling is mirrored onto the bar's scroll view, so the bar slides out at the
		// same speed the page moves.
		if ((oScrollView != null) && autoHide) {
			oScrollView.setScrollViewListener(new ScrollViewListener() {
				@Override
				public void onScrollChanged(ObservableScrollView observable, int x, int y, int oldx, int oldy) {
					// When the bar must reappear, it returns to the top instead of following the
					// content.
					if (observable.showBarAtFinish)
						scrollView.smoothScrollTo(0, 0);
					else
						scrollView.smoothScrollBy(x - oldx, y - oldy);
				}

				@Override
				public void onScrollFinished(ObservableScrollView observable) {
					if (observable.showBarAtFinish) {
						showBar();
						observable.showBarAtFinish = false;
					} else {
						// Snap the bar fully shown or fully hidden, whichever is closer
						int hidable = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
						int scrolly = scrollView.getScrollY();
						if ((float) scrolly / hidable <= 0.5) {
							scrollView.smoothScrollBy(0, -scrolly);
							// The listener is detached while the content scrolls, so this
							// correction does not feed back into onScrollChanged and move the bar
							// twice.
							ScrollViewListener sl = observable.getScrollViewListener();
							observable.setScrollViewListener(null);
							observable.smoothScrollBy(0, -scrolly);
							observable.setScrollViewListener(sl);
						} else {
							scrollView.smoothScrollBy(0, hidable - scrolly);
							ScrollViewListener sl = observable.getScrollViewListener();
							observable.setScrollViewListener(null);
							observable.smoothScrollBy(0, hidable - scrolly);
							observable.setScrollViewListener(sl);
						}
					}
				}

				@Override
				public void showBar() {
					scrollView.scrollTo(0, 0);
				}
			});
		}

		// Without overlap, the bar goes above the content in the vertical layout.
		boolean overlap = ((v instanceof ObservableScrollView) && autoHide);

		//Prepare layout
		if (!overlap)
			l.addView(l2);
		l.addView(v);

		if ((v instanceof ObservableScrollView) && autoHide) {
			LinearLayout l3 = new LinearLayout(this);
			l3.setOrientation(LinearLayout.VERTICAL);
			LinearLayout l4 = new LinearLayout(this);
			l4.setOrientation(LinearLayout.VERTICAL);

			View scroll = new View(this);


			// measure(0, 0) asks for the bar's natural height before any layout pass, so the
			// spacer and the clipping frame can be sized to it.
			l2.measure(0, 0);
			int height = l2.getMeasuredHeight();
			// The spacer is as tall as the bar, which lets the bar scroll fully out of its window.
			scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, (float) 0.5));
			l2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.5));

			l3.addView(l2);
			l3.addView(scroll);
			l3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			scrollView.addView(l3);
			l4.addView(scrollView);
			// The frame is exactly one bar high, so the wrapped scroll view shows either the bar
			// or the empty spacer.
			l4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.scrollTo(0, 0);
			// The bar's scroll view is driven only by code, never by the user.
			scrollView.setEnabled(false);

			// Here the bar is drawn over the top of the page, so the page is given the bar's
			// height.
			if (v instanceof Page)
				((Page) v).addStub(height);

			l.addView(l4);
		}


		text.setTextSize(60);

		//Load the new layout
		setContentView(l);
		l.invalidate();

	}

	public void showPage(String mode, String title, int todaysSimanim) {
		// An empty title falls back to the page name.
		if (title.equals("")) title = mode;

		curPage = new Page(mode, this, todaysSimanim);
		curPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		showViewWithBar(curPage, title, true);

		// Registration happens after the page is on screen, so the menu icon's showContextMenu has
		// a target.
		registerForContextMenu(curPage);
	}


	public void showTfila(String tfila, String tfilaName, int todaysSimanim) {
		mode = Modes.TFILA;
		// Day data is refreshed before the page is built.
		setDayData();
		// Page names join the nusach and prayer, e.g. "a_shacharit". Chatzot below has no nusach
		// prefix.
		showPage(nusach + "_" + tfila, tfilaName, todaysSimanim);
	}

	public void showChatzot() {
		mode = Modes.TFILA;
		setDayData();
		showPage("tikun_chatzot", getString(R.string.chatzot), 0);
	}


	public void showHelp() {
		mode = Modes.HELP;
		showPage("help", getString(R.string.help_button), 0);
	}

	public void showTzahal() {
		// The tzahal page shares HELP mode.
		mode = Modes.HELP;
		showPage("tzahal", "תפילה לעת צרה", 0);
	}
}
