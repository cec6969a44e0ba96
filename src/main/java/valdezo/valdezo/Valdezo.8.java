package valdezo.valdezo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import java.util.Hashtable;
import java.util.Vector;

public class Valdezo extends Activity {

	/** The screen currently shown, used to decide where the back key leads */
	public static Modes mode;

	/** When true, a '~' in the text is drawn as '-' */
	public boolean censor;

	/** Cache of letter bitmaps already recolored, keyed by font, letter and color */
	public Hashtable<Long, Bitmap> coloredLetters;
	public Page curPage;
	public long dayData;
	public int font;
	public int letterHeight;

	// state of the line splitter, see split()
	int m_length;
	int m_position;
	int m_start;
	String m_txt;
	int m_width;

	public long nextDayData;
	public boolean nightMode;
	public int ratio;

	/** When true, digits of times are written in reverse order (right to left drawing) */
	public boolean reverse;
	public Typeface tf;
	public Bitmap[] letters;
	public int[] widths;
	public boolean defaultPressed;
	public View.OnClickListener settingsSaveListener;
	public View.OnClickListener settingsCancelListener;
	public View.OnClickListener minchaNextDayListener;
	public View.OnClickListener minchaPrevDayListener;
	public View.OnClickListener arvitNextDayListener;
	public View.OnClickListener arvitPrevDayListener;

	/** Recalculates today's and tomorrow's day data and refreshes the ticker and sun */
	public void setDayData() {
		// Both today's and tomorrow's data are set before the ticker and sun read them.
		dayData = getDayData();
		nextDayData = getDayData(1);
		setTickerAndSun();
	}

	public String toTwoDigits(int value) {
		StringBuilder builder;
		String prefix;
		// 7 gives "07" and 42 gives "42".
		if (value < 10) {
			builder = new StringBuilder();
			prefix = "0";
		} else {
			builder = new StringBuilder();
			prefix = "";
		}
		return builder.append(prefix).append(value).toString();
	}

	public int toHour(int seconds) {
		// Seconds since midnight: 3725 gives hour 1.
		return seconds / 3600;
	}

	public int toMinute(int seconds) {
		// 3725 gives minute 2.
		return seconds % 3600 / 60;
	}

	/** Formats seconds since midnight as h:mm, reversed when drawing right to left */
	public String toTime(int seconds) {
		// With 45000 seconds, the hour is "12" and the minute "30", giving "12:30". When reverse
		// is set, each part is reversed and the order swapped, giving "03:21", which reads 12:30
		// when drawn right to left.
		StringBuffer hourBuffer = new StringBuffer(Integer.toString(toHour(seconds)));
		String hour;
		if (!reverse) {
			hour = hourBuffer.toString();
		} else {
			hour = hourBuffer.reverse().toString();
		}
		StringBuffer minuteBuffer = new StringBuffer(toTwoDigits(toMinute(seconds)));
		String minute;
		if (!reverse) {
			minute = minuteBuffer.toString();
		} else {
			minute = minuteBuffer.reverse().toString();
		}
		if (!reverse) {
			return hour + ":" + minute;
		}
		return minute + ":" + hour;
	}

	private Bitmap getImageByRatio(Bitmap bitmap, int factor) {
		// Scales by a whole factor with no filtering, so the pixel edges of glyphs stay sharp:
		// 10x14 at factor 2 becomes 20x28.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * factor, bitmap.getHeight() * factor, false);
	}

	/** Draws the string from right to left, starting at x, with the given color */
	final void drawString(String text, Canvas canvas, int x, int y, byte red, byte green, byte blue) {
		// The start of x - 2 matches the 2 that getWidthOfString starts from, so measured and
		// drawn widths agree.
		int curX = x - 2;
		char[] chars = text.toCharArray();
		char lastLetter = '\0';
		for (int index = 0; index < chars.length; index++) {
			if (chars[index] == '~') {
				if (!censor) {
					continue;
				}
				// The text is drawn from a copy of the string, so this change stays local. Without
				// censor, '~' is skipped entirely.
				chars[index] = '-';
			}
			if (chars[index] == ' ') {
				curX -= ratio * 4;
			} else if (!isNikud(chars[index])) {
				canvas.drawBitmap(getDifferentColor(chars[index], red, green, blue), curX - getWidthOfChar(chars[index]), y, null);
				// The gap after a letter is (3 - font) * ratio: with ratio 2, font 1 leaves 4
				// pixels and font 3 none.
				curX -= getWidthOfChar(chars[index]) + (3 - font) * ratio;
				lastLetter = chars[index];
			} else {
				// vowel marks are placed relative to the letter drawn before them
				canvas.drawBitmap(getDifferentColor(chars[index], red, green, blue),
						curX - getWidthOfChar(chars[index]) - getWidthOfNikud(chars[index], lastLetter) + (3 - font) * ratio,
						getHeightOfNikud(chars[index], lastLetter) + y, null);
			}
		}
	}

	private int getWidthOfString(String text) {
		char[] chars = text.toCharArray();
		int width = 2;
		// These advances must stay in step with drawString, or split() makes lines that overflow.
		for (char ch : chars) {
			if (ch == ' ') {
				width += ratio * 4;
			} else if (ch != '\r' && !isNikud(ch)) {
				width += getWidthOfChar(ch) + (3 - font) * ratio;
			}
		}
		return width;
	}

	private boolean isNikud(char ch) {
		int indexOfChar = getIndexOfChar(ch);
		// 'K' sits at index 51, so it counts as a point here: it adds no width and is placed like
		// a mark under the letter before it.
		return indexOfChar >= 37 && indexOfChar <= 51;
	}

	private int getWidthOfChar(char ch) {
		if (getIndexOfChar(ch) != -1) {
			return widths[getIndexOfChar(ch)];
		}
		if (ch == '~') {
			if (censor) {
				return getWidthOfChar('-');
			}
			return 0;
		}
		return 0;
	}

	/** Horizontal offset of a vowel mark under or inside the given letter */
	private int getWidthOfNikud(char nikud, char letter) {
		int font = this.font;
		int offset = 0;
		if (font == 1) {
			if (nikud != 'K') {
				switch (nikud) {
					case '\u05b0':
					case '\u05b1':
					case '\u05b2':
					case '\u05b3':
					case '\u05b4':
					case '\u05b5':
					case '\u05b6':
					case '\u05b7':
					case '\u05b8':
						break;
					case '\u05b9':
						if (letter == '\u05d5') {
							offset = ratio * -3;
						}
						return offset;
					default:
						switch (nikud) {
							case '\u05bb':
								break;
							case '\u05bc':
								// A letter not listed gets offset 0.
								switch (letter) {
									case '\u05d0':
									case '\u05d4':
									case '\u05d8':
									case '\u05de':
									case '\u05e1':
									case '\u05e4':
									case '\u05e7':
										return ratio * -5;
									case '\u05d1':
									case '\u05da':
									case '\u05db':
									case '\u05e8':
										return ratio * -4;
									case '\u05d2':
									case '\u05e0':
									case '\u05e6':
										return ratio * -2;
									case '\u05d3':
									case '\u05dc':
										return ratio * -3;
									case '\u05d5':
									case '\u05d6':
									case '\u05d9':
										return -ratio;
									case '\u05e9':
										return ratio * -8;
									case '\u05ea':
										return ratio * -7;
									default:
										return offset;
								}
							default:
								switch (nikud) {
									case '\u05c1':
										return ratio * -10;
									case '\u05c2':
										if (letter == '\u05e9') {
											offset = ratio * -2;
										}
										return offset;
									default:
										return -(getWidthOfChar(letter) / 2 - widths[getIndexOfChar(nikud)] / 2);
								}
						}
						break;
				}
			}
			// Under-letter points, and 'K', are centered under the letter. With a letter width of
			// 20 and a point width of 6, this gives -13.
			offset = -(getWidthOfChar(letter) / 2 + widths[getIndexOfChar(nikud)] / 2);
		} else {
			if (nikud != 'K') {
				switch (nikud) {
					case '\u05b0':
					case '\u05b1':
					case '\u05b2':
					case '\u05b3':
					case '\u05b4':
					case '\u05b5':
					case '\u05b6':
					case '\u05b7':
					case '\u05b8':
						break;
					case '\u05b9':
						if (letter == '\u05d5') {
							offset = ratio * -2;
						}
						return offset;
					default:
						switch (nikud) {
							case '\u05bb':
								break;
							case '\u05bc':
								switch (letter) {
									case '\u05d0':
									case '\u05d1':
									case '\u05d4':
									case '\u05da':
									case '\u05db':
									case '\u05e7':
									case '\u05e8':
										return ratio * -4;
									case '\u05d2':
									case '\u05d3':
									case '\u05e0':
										return ratio * -2;
									case '\u05d5':
									case '\u05d6':
									case '\u05d9':
									case '\u05e6':
										return -ratio;
									case '\u05d8':
									case '\u05de':
										return ratio * -5;
									case '\u05dc':
										return ratio * -3;
									case '\u05e1':
									case '\u05e4':
									case '\u05e9':
									case '\u05ea':
										return ratio * -6;
									default:
										return offset;
								}
							default:
								switch (nikud) {
									case '\u05c1':
										return ratio * -10;
									case '\u05c2':
										if (letter == '\u05e9') {
											offset = -ratio;
										}
										return offset;
									default:
										return -(getWidthOfChar(letter) / 2 - widths[getIndexOfChar(nikud)] / 2);
								}
						}
						break;
				}
			}
			offset = -(getWidthOfChar(letter) / 2 + widths[getIndexOfChar(nikud)] / 2);
		}
		return offset;
	}

	/** Vertical offset of a vowel mark relative to the given letter */
	private int getHeightOfNikud(char nikud, char letter) {
		if (font == 1) {
			if (nikud != 'K') {
				switch (nikud) {
					case '\u05b0':
					case '\u05b1':
					case '\u05b2':
					case '\u05b3':
					case '\u05b4':
					case '\u05b5':
					case '\u05b6':
					case '\u05b7':
					case '\u05b8':
						break;
					case '\u05b9':
						return letter == '\u05dc' ? ratio * -4 : ratio * -2;
					default:
						switch (nikud) {
							case '\u05bb':
								break;
							case '\u05bc':
								switch (letter) {
									case '\u05d0':
										return letterHeight - ratio * 7;
									case '\u05d1':
									case '\u05d3':
									case '\u05d4':
									case '\u05d5':
									case '\u05d6':
									case '\u05da':
									case '\u05db':
									case '\u05e0':
									case '\u05e1':
									case '\u05e8':
									case '\u05ea':
										return letterHeight - ratio * 11;
									case '\u05d2':
									case '\u05d9':
									case '\u05e4':
										return letterHeight - ratio * 13;
									case '\u05d8':
									case '\u05de':
									case '\u05e6':
									case '\u05e9':
										return letterHeight - ratio * 10;
									case '\u05dc':
									case '\u05e7':
										return letterHeight - ratio * 12;
									default:
										return 0;
								}
							default:
								switch (nikud) {
									case '\u05c1':
									case '\u05c2':
										return ratio * -2;
									default:
										return letterHeight - 1000;
								}
						}
						break;
				}
			}
			// Under-letter points and 'K' sit ratio * 3 above the letter's bottom edge. The holam
			// and the shin and sin dots get negative values, which place them above the top.
			return letterHeight - ratio * 3;
		}
		if (nikud != 'K') {
			switch (nikud) {
				case '\u05b0':
				case '\u05b1':
				case '\u05b2':
				case '\u05b3':
				case '\u05b4':
				case '\u05b5':
				case '\u05b6':
				case '\u05b7':
				case '\u05b8':
					break;
				case '\u05b9':
					return letter == '\u05dc' ? ratio * -2 : -ratio;
				default:
					switch (nikud) {
						case '\u05bb':
							break;
						case '\u05bc':
							switch (letter) {
								case '\u05d0':
									return letterHeight - ratio * 7;
								case '\u05d1':
								case '\u05d2':
								case '\u05d3':
								case '\u05d4':
								case '\u05d5':
								case '\u05d6':
								case '\u05d8':
								case '\u05da':
								case '\u05db':
								case '\u05dc':
								case '\u05de':
								case '\u05e0':
								case '\u05e1':
								case '\u05e7':
								case '\u05e8':
								case '\u05ea':
									return letterHeight - ratio * 10;
								case '\u05d9':
									return letterHeight - ratio * 11;
								case '\u05e4':
								case '\u05e6':
								case '\u05e9':
									return letterHeight - ratio * 9;
								default:
									return 0;
							}
						default:
							switch (nikud) {
								case '\u05c1':
								case '\u05c2':
									return -ratio;
								default:
									return letterHeight - 1000;
							}
					}
					break;
			}
		}
		return letterHeight - ratio * 3;
	}

	/** Index of the character in the letter bitmaps, or -1 if it has none */
	public int getIndexOfChar(char ch) {
		// The order of this string must match letters[] and widths[]: indices 0 to 36 are letters
		// and punctuation, 37 to 51 are the points plus 'K' (what isNikud tests), then '?' and
		// ';'. Inserting a character shifts every index after it.
		return "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bbK?;"
				.indexOf(ch);
	}

	/** Splits the text into lines no wider than the given width */
	public Vector<String> split(String m_txt, int m_width) {
		this.m_txt = m_txt;
		m_length = m_txt.length();
		this.m_width = m_width;
		m_position = 0;
		m_start = 0;
		Vector<String> vector = new Vector<>();
		while (hasMoreLines()) {
			vector.addElement(nextLine().trim());
		}
		return vector;
	}

	private boolean hasMoreLines() {
		// Empty text gives length 0, so no lines come back.
		return m_position < m_length - 1;
	}

	private String nextLine() {
		int length = m_txt.length();
		int next = next();
		if (m_start < length && next <= length) {
			String line = m_txt.substring(m_start, next);
			m_start = next;
			// Skips the one space or newline the break stopped on, so the next line does not start
			// with it.
			if (m_txt.length() - 1 > m_start && (m_txt.charAt(m_start) == '\n' || m_txt.charAt(m_start) == ' ')) {
				m_position++;
				m_start++;
			}
			return line;
		}
		return null;
	}

	private int next() {
		int nextWord = getNextWord(m_position);
		int widthOfString = getWidthOfString(m_txt.substring(m_position, nextWord));
		int lastBreak = -1;
		// Greedy: the candidate grows word by word while it still fits. A newline ends the line at
		// once.
		while (nextWord < m_length && widthOfString <= m_width) {
			if (m_txt.charAt(nextWord) == ' ') {
				lastBreak = nextWord;
			} else if (m_txt.charAt(nextWord) == '\n') {
				lastBreak = nextWord;
				break;
			}
			nextWord++;
			if (nextWord < m_length) {
				nextWord = getNextWord(nextWord);
				widthOfString = getWidthOfString(m_txt.substring(m_position, nextWord));
			}
		}
		// The rest fits, so take it all. If no break was found past the start, the over-wide word
		// is taken whole rather than cut.
		if (nextWord == m_length && widthOfString <= m_width) {
			m_position = nextWord;
		} else if (lastBreak == m_position) {
			m_position++;
		} else if (lastBreak < m_position) {
			m_position = nextWord;
		} else {
			m_position = lastBreak;
		}
		return m_position;
	}

	/** Position of the next space or newline from the given position, or the text length */
	private int getNextWord(int from) {
		// 32 is a space and 10 a newline. Whichever comes first wins; if there is neither, the
		// text length is used.
		int spaceIndex = m_txt.indexOf(32, from);
		int newlineIndex = m_txt.indexOf(10, from);
		if (spaceIndex == -1) {
			spaceIndex = m_length;
		}
		if (newlineIndex == -1) {
			newlineIndex = m_length;
		}
		if (spaceIndex < newlineIndex) {
			return spaceIndex;
		}
		return newlineIndex;
	}

	/** Returns the letter's bitmap painted in the given color, cached after the first call */
	private Bitmap getDifferentColor(char ch, byte red, byte green, byte blue) {
		int indexOfChar = getIndexOfChar(ch);
		// The key packs the letter index and the three color bytes. It holds no nightMode bit, so
		// an entry keeps the mode it was made under.
		long key = (long) (font << 32) + (indexOfChar << 24) + (red << 16) + (green << 8) + blue;
		if (coloredLetters == null) {
			coloredLetters = new Hashtable<>();
		} else if (coloredLetters.get(key) != null) {
			return coloredLetters.get(key);
		}
		Bitmap bitmap;
		// Black returns the shared source bitmap itself, not a copy, so cached bitmaps must not be
		// drawn into.
		if (red == 0 && green == 0 && blue == 0) {
			bitmap = letters[indexOfChar];
		} else {
			int rgb = Color.rgb(red & 0xff, green & 0xff, blue & 0xff);
			bitmap = letters[indexOfChar].copy(Bitmap.Config.ARGB_8888, true);
			for (int x = 0; x < bitmap.getWidth(); x++) {
				for (int y = 0; y < bitmap.getHeight(); y++) {
					int pixel = bitmap.getPixel(x, y);
					// Night mode recolors every pixel with any channel at 255. Day mode recolors
					// every pixel that is not pure white.
					if (nightMode) {
						if ((pixel >> 16 & 0xff) == 255 || (pixel >> 8 & 0xff) == 255 || (pixel & 0xff) == 255) {
							bitmap.setPixel(x, y, rgb);
						}
					} else if ((pixel >> 16 & 0xff) != 255 || (pixel >> 8 & 0xff) != 255 || (pixel & 0xff) != 255) {
						bitmap.setPixel(x, y, rgb);
					}
				}
			}
		}
		coloredLetters.put(key, bitmap);
		return bitmap;
	}

	/** Returns a copy of the bitmap with its colors inverted */
	public Bitmap negativeImage(Bitmap bitmap) {
		ColorMatrix matrix = new ColorMatrix();
		// Each color channel becomes 255 minus itself and alpha is kept: (10, 200, 255) becomes
		// (245, 55, 0). The bitmap passed in is left unchanged.
		matrix.set(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, -1.0F,
				0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setColorFilter(filter);
		// The copy is drawn onto itself through the filter.
		new Canvas(copy).drawBitmap(copy, 0.0F, 0.0F, paint);
		return copy;
	}

	/** Moves to the previous screen; returns null when the mode is unknown */
	public Boolean goBack() {
		switch (mode) {
			case SETTINGS:
				// Settings ask whether to save through dialog 0 instead of leaving at once.
				showDialog(0);
				return true;
			case HELP:
			case ABOUT:
			case ZMANIM:
			case NUSACH:
				showMain();
				return true;
			case TFILAMENU:
				// The tfila menu returns to main when it was reached through the default,
				// otherwise to the nusach screen.
				if (defaultPressed) {
					showMain();
				} else {
					showNusach();
				}
				return true;
			case TFILA:
				showTfilaMenu();
				return true;
			case MAIN:
				finish();
				return true;
			default:
				// null lets onKeyDown fall through to the default back handling.
				return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 = back, 19..22 = d-pad, 82 = menu
		if (keyCode == 4) {
			Boolean handled = goBack();
			if (handled != null) {
				return handled;
			}
		} else {
			// The d-pad goes to the page only on the tfila and help screens, and not with font 3.
			// The menu key goes there in either font.
			if ((keyCode == 19 || keyCode == 20 || keyCode == 21 || keyCode == 22) && (mode == Modes.TFILA || mode == Modes.HELP) && font != 3) {
				return curPage.onKeyDown(keyCode, event);
			}
			if (keyCode == 82 && (mode == Modes.TFILA || mode == Modes.HELP)) {
				return curPage.onKeyDown(keyCode, event);
			}
		}
		// The key is reported as handled even after the default handling runs.
		super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu(menu, view, info);
		curPage.createContext(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		curPage.contextSelect(item);
		return true;
	}

	/** 0 = save settings, 1 = late mincha, 2 = early arvit */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			View view = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater"))
					.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog_root));
			((TextView) view.findViewById(R.id.tvDialog)).setTypeface(tf);
			Button saveButton = (Button) view.findViewById(R.id.dialogSave);
			saveButton.setTypeface(tf);
			saveButton.setOnClickListener(settingsSaveListener);
			Button dontSaveButton = (Button) view.findViewById(R.id.dialogDontSave);
			dontSaveButton.setTypeface(tf);
			dontSaveButton.setOnClickListener(settingsCancelListener);
			Button cancelButton = (Button) view.findViewById(R.id.dialogCancel);
			cancelButton.setTypeface(tf);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismissing keeps dialog 0 so that later showDialog calls reuse it.
					Valdezo.this.dismissDialog(0);
				}
			});
			Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
			dialog.show();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			// -1 is MATCH_PARENT, so the dialog fills the screen width.
			params.width = -1;
			dialog.getWindow().setAttributes(params);
			return dialog;
		}
		if (id == 1) {
			View view = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater"))
					.inflate(R.layout.late_mincha, (ViewGroup) findViewById(R.id.dialog_root));
			((TextView) view.findViewById(R.id.minchaTvDialog)).setTypeface(tf);
			Button nextDayButton = (Button) view.findViewById(R.id.dialogMinchaNextDay);
			nextDayButton.setTypeface(tf);
			nextDayButton.setOnClickListener(minchaNextDayListener);
			Button prevDayButton = (Button) view.findViewById(R.id.dialogMinchaPrevDay);
			prevDayButton.setTypeface(tf);
			prevDayButton.setOnClickListener(minchaPrevDayListener);
			Button cancelButton = (Button) view.findViewById(R.id.dialogMinchaCancel);
			cancelButton.setTypeface(tf);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Valdezo.this.dismissDialog(1);
				}
			});
			Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
			dialog.show();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = -1;
			dialog.getWindow().setAttributes(params);
			return dialog;
		}
		if (id == 2) {
			View view = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater"))
					.inflate(R.layout.early_arvit, (ViewGroup) findViewById(R.id.dialog_root));
			((TextView) view.findViewById(R.id.arvitTvDialog)).setTypeface(tf);
			Button nextDayButton = (Button) view.findViewById(R.id.dialogArvitNextDay);
			nextDayButton.setTypeface(tf);
			nextDayButton.setOnClickListener(arvitNextDayListener);
			Button prevDayButton = (Button) view.findViewById(R.id.dialogArvitPrevDay);
			prevDayButton.setTypeface(tf);
			prevDayButton.setOnClickListener(arvitPrevDayListener);
			Button cancelButton = (Button) view.findViewById(R.id.dialogArvitCancel);
			cancelButton.setTypeface(tf);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Valdezo.this.dismissDialog(2);
				}
			});
			Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
			dialog.show();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = -1;
			dialog.getWindow().setAttributes(params);
			return dialog;
		}
		return null;
	}

	/** Length of a twelfth of the span from start to end, in seconds; wraps past midnight */
	public float temporaryHour(int start, int end) {
		// Seconds from start to end, split into twelve. From 21600 to 64800 this gives 3600. If
		// the end is earlier, a day is added: from 72000 to 3600 gives 1500.
		return ((end < start ? end + 86400 : end) - start) / 12.0F;
	}

	public enum Modes {
		MAIN,
		NUSACH,
		TFILAMENU,
		TFILA,
		HELP,
		ABOUT,
		SETTINGS,
		ZMANIM
	}
}
