package valdezo.valdezo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Vector;

import org.xml.sax.XMLReader;

/**
 * Scrolling page that shows one prayer file. It renders either as one HTML TextView (mgr.font 3
 * and up) or as one TfilaRow per line.
 */
public class Page extends ObservableScrollView {
	String fname;
	Valdezo mgr;
	String fileContents;
	boolean firstTime = true, secondTime = false;
	int canvasColor;
	int textColor;
	Vector<Colored> coloreds = new Vector<Colored>(); 	
	Vector<Skip> skips = new Vector<Skip>(); 	
	Vector<String> splitByLines;
	Canvas g;
	String finalText; 
	TextView tv;
	View stub = null;
	int stubHeight = 0, forceDay = 0;
	int X = 0, Y = 0, skipIndex = 0;
	// parse is inside an instruction block, between "([" and "])"
	boolean special = false;
	static final Colored BLACK = new Colored(0, (byte) 0, (byte) 0, (byte) 0);
	public Page(String fnameA, Context context, int forceDayA){
		super(context);
		// The context must be a Valdezo, or this cast throws ClassCastException.
		mgr = (Valdezo) context;
		fname = fnameA;
		fileContents = mgr.readFile(fname);
		// The trailing line break makes the last line end the same way as the others before the
		// text is split into lines.
		fileContents = fileContents + "\r\n";
		tv = new TextView(mgr);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		this.setPadding(5, 0, 5, 0);
		canvasColor = (mgr.nightMode ? Color.BLACK : Color.WHITE); 
		textColor = (mgr.nightMode ? Color.WHITE : Color.BLACK);
		forceDay = forceDayA;
		this.setBackgroundColor(canvasColor);
		this.setFadingEdgeLength(10);
	}

	/**
	 * The stub view is only added in the row layout. The TextView layout uses just stubHeight, as
	 * extra top padding.
	 */
	public void addStub(int height) {
		stub = new View(getContext());
		stub.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		stubHeight = height;
	}

	// The first draw only shows a loading message; the content is built on the next draw.
	@Override public void onDraw(Canvas canvasA) {
		try {
			if(firstTime){
				canvasA.drawColor(canvasColor);
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setTypeface(mgr.tf);
				p.setTextSize(40);
				p.setTextAlign(android.graphics.Paint.Align.CENTER);
				p.setColor(textColor);
				canvasA.drawText(mgr.reverse? "...הליפת ןעוט" : "טוען תפילה...",  Math.abs(canvasA.getClipBounds().width()) / 2, Math.abs(canvasA.getClipBounds().height()) / 2,p);
				// Switching the flags and invalidating makes the very next draw build the content,
				// so the loading text is on screen while the content is built.
				firstTime = false;
				secondTime = true;
				invalidate();
				return;
			}
			else if(secondTime){
				g = canvasA;
				splitByLines = splitByNL(fileContents);
				initiateText();

				if(mgr.font >= 3){
					// The text size grows with mgr.ratio. For example, ratio 2 gives 14 + 8 = 22
					// sp.
					int font = 14 + 4 * mgr.ratio;
					StringBuilder sb = new StringBuilder();
					sb.append("<span></span>");
					String censor = "\u2011";
					// With censoring off, each "~" is removed. With it on, each "~" becomes
					// U+2011, a non-breaking hyphen.
					if(!mgr.censor){
						censor = "";
					}
					for(int ii = 0;ii < splitByLines.size();ii++) {
						sb.append(splitByLines.elementAt(ii).trim().replace('K','\u05c7').replace("~", censor).replace(';','\u05c3').replace("\u05d5\u05c2", "\u05d5\u05ba"));
						// HTML ignores raw line breaks, so each source line needs its own <br>.
						sb.append("<br>");
					}
					switch(mgr.font){
					case 3:
						tv.setTypeface(mgr.ezraTF);
						break;
					case 4:
						tv.setTypeface(mgr.hadasimTF);
						break;
					case 5:
						tv.setTypeface(mgr.shofarTF);
						break;
					case 6:
						tv.setTypeface(mgr.alefTF);
						break;
					// Font 3 and any value above 6 both use ezraTF.
					default:
						tv.setTypeface(mgr.ezraTF);
						break;
					}
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font);
					finalText = sb.toString();

					tv.setText(Html.fromHtml(finalText, null, new SkipTagHandler()));
					// This keeps the text clear of the stub's height, since the stub view itself
					// is not added here.
					tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop() + stubHeight, tv.getPaddingRight(), tv.getPaddingBottom());
					this.addView(tv);
					tv.setGravity(Gravity.RIGHT);
					tv.setBackgroundColor(canvasColor);
					tv.setTextColor(textColor);
				}
				
				else{
					LinearLayout ll = new LinearLayout(mgr);
					ll.setOrientation(LinearLayout.VERTICAL);
					if(stub != null)
						ll.addView(stub);
					// A header row with no lines and index -1 comes before the numbered rows.
					ll.addView(new TfilaRow(mgr, null, null, -1));
					for(int i = 0;i < splitByLines.size(); i++){
						TfilaRow row = new TfilaRow(mgr, splitByLines, coloreds, i);
						ll.addView(row);
					}
					this.addView(ll);
				}
				// Cleared only after a successful build. If an exception is thrown earlier,
				// secondTime stays true and the next draw tries again.
				secondTime = false;
			}

			super.onDraw(canvasA);
		} 
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Expects day from 0 to 49, since day2 has indices 0 to 4 for the tens. A negative day throws.
	 * A type other than "em", "s" or "a" leaves am empty. "em" puts am before the week clause,
	 * while "a" and "s" put it at the end.
	 */
	public static String getOmerString(int day, String type) {
		String[] day1 = {"", "\u05d0\u05b6\u05d7\u05b8\u05d3", "\u05e9\u05c1\u05b0\u05e0\u05b7\u05d9\u05b4\u05dd",
				"\u05e9\u05b0\u05c1\u05dc\u05b9\u05e9\u05c1\u05b8\u05d4",
				"\u05d0\u05b7\u05e8\u05b0\u05d1\u05bc\u05b8\u05e2\u05b8\u05d4",
				"\u05d7\u05b2\u05de\u05b4\u05e9\u05c1\u05bc\u05b8\u05d4",
				"\u05e9\u05c1\u05b4\u05e9\u05bc\u05c1\u05b8\u05d4", "\u05e9\u05c1\u05b4\u05d1\u05b0\u05e2\u05b8\u05d4",
				"\u05e9\u05c1\u05b0\u05de\u05d5\u05b9\u05e0\u05b8\u05d4",
				"\u05ea\u05bc\u05b4\u05e9\u05c1\u05b0\u05e2\u05b8\u05d4"};
		String[] day2 = {"", "\u05e2\u05b8\u05e9\u05c2\u05b8\u05e8",
				"\u05d5\u05b0\u05e2\u05b6\u05e9\u05c2\u05b0\u05e8\u05b4\u05d9\u05dd",
				"\u05d5\u05bc\u05e9\u05c1\u05b0\u05dc\u05b9\u05e9\u05b4\u05d9\u05dd",
				"\u05d5\u05b0\u05d0\u05b7\u05e8\u05b0\u05d1\u05bc\u05b8\u05e2\u05b4\u05d9\u05dd"};
		StringBuilder sba;
		String am = "";
		if(type.equals("em") || type.equals("s"))
			am = "\u05dc\u05b8\u05e2\u05b9\u05de\u05b6\u05e8";
		else if(type.equals("a"))
			am = "\u05d1\u05bc\u05b8\u05e2\u05b9\u05de\u05b6\u05e8";
		String omer =  "\u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd";
		if(day == 1){
			omer += " \u05d9\u05d5\u05b9\u05dd \u05d0\u05b6\u05d7\u05b8\u05d3 ";
			omer += am;
		}
		else if(day == 2){
			omer += " \u05e9\u05c1\u05b0\u05e0\u05b5\u05d9 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd";
			omer += (" " + am);
		}
		else if(day < 10){
			omer += (" " + day1[day]);
			omer += " \u05d9\u05b8\u05de\u05b4\u05d9\u05dd ";
			if(type.equals("em"))
				omer += am;
			if(day >= 7){
				if(type.equals("em"))
					omer += (" ");
				omer +=  "\u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05b7 \u05d0\u05b6\u05d7\u05b8\u05d3";
				if(day == 8)
					omer += (" \u05d5\u05b0\u05d9\u05d5\u05b9\u05dd \u05d0\u05b6\u05d7\u05b8\u05d3");
				else if(day == 9)
					omer += " \u05d5\u05bc\u05e9\u05c1\u05b0\u05e0\u05b5\u05d9 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd";
				if(type.equals("a") || type.equals("s"))
					omer += (" ");
			}
			if(type.equals("a") || type.equals("s"))
				omer += am;
		}
		else if(day == 10){
			omer = "\u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd \u05e2\u05b2\u05e9\u05c2\u05b8\u05e8\u05b8\u05d4 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd";
			if(type.equals("em"))
				omer += (" \u05dc\u05b8\u05e2\u05b9\u05de\u05b6\u05e8 \u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05b7 \u05d0\u05b6\u05d7\u05b8\u05d3 \u05d5\u05bc\u05e9\u05c1\u05b0\u05dc\u05b9\u05e9\u05c1\u05b8\u05d4 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd");
			else
				omer += (" \u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05b7 \u05d0\u05b6\u05d7\u05b8\u05d3 \u05d5\u05bc\u05e9\u05c1\u05b0\u05dc\u05b9\u05e9\u05c1\u05b8\u05d4 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd " + am);
		}
		else if(day == 11){
			omer = "\u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd \u05d0\u05b7\u05d7\u05b7\u05d3 \u05e2\u05b8\u05e9\u05c2\u05b8\u05e8 \u05d9\u05d5\u05b9\u05dd";
			if(type.equals("em"))
				omer += (" \u05dc\u05b8\u05e2\u05b9\u05de\u05b6\u05e8 \u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05b7 \u05d0\u05b6\u05d7\u05b8\u05d3 \u05d5\u05b0\u05d0\u05b7\u05e8\u05b0\u05d1\u05bc\u05b8\u05e2\u05b8\u05d4 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd");
			else
				omer += (" \u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05b7 \u05d0\u05b6\u05d7\u05b8\u05d3 \u05d5\u05b0\u05d0\u05b7\u05e8\u05b0\u05d1\u05bc\u05b8\u05e2\u05b8\u05d4 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd " + am);
		}
		else if(day == 12){
			omer = "\u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd \u05e9\u05c1\u05b0\u05e0\u05b5\u05d9\u05dd \u05e2\u05b8\u05e9\u05c2\u05b8\u05e8 \u05d9\u05d5\u05b9\u05dd";
			if(type.equals("em"))
				omer += (" \u05dc\u05b8\u05e2\u05b9\u05de\u05b6\u05e8 \u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05b7 \u05d0\u05b6\u05d7\u05b8\u05d3 \u05d5\u05b7\u05d7\u05b2\u05de\u05b4\u05e9\u05c1\u05bc\u05b8\u05d4 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd");
			else
				omer += (" \u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05b7 \u05d0\u05b6\u05d7\u05b8\u05d3 \u05d5\u05b7\u05d7\u05b2\u05de\u05b4\u05e9\u05c1\u05bc\u05b8\u05d4 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd " + am);
		}
		else{
			// Days 13 to 49 land here. For example, 23 gives units 3 and tens 2, which become
			// day1[3] plus day2[2].
			int units = day % 10;
			int tens = day / 10;
			// For round tens, substring(2) drops the first two characters of the tens word. For
			// example, 30 uses day2[3] minus its first two characters.
			if(units == 0)
				omer += (" " + day2[tens].substring(2) + " \u05d9\u05d5\u05b9\u05dd ");
			else
				omer += (" " + day1[units] + " " + day2[tens] + " \u05d9\u05d5\u05b9\u05dd ");
			if(type.equals("em"))
				omer += (am + " ");
			omer += "\u05e9\u05c1\u05b6\u05d4\u05b5\u05dd ";
			// Only day 13 reaches this branch, because 10 to 12 are handled above. 13 % 7 = 6
			// picks the leftover-days word.
			if(day < 14){
				omer += "\u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05b7 \u05d0\u05b6\u05d7\u05b8\u05d3 ";
				omer += "\u05d5";
				sba = new StringBuilder();
				sba.append(omer);
				sba.append((day % 7 == 4 || day % 7 == 6) ? "\u05b0" : "\u05b7");
				sba.append(day1[day % 7]);
				sba.append(" \u05d9\u05b8\u05de\u05b4\u05d9\u05dd");
				omer = sba.toString();
			}			
			else if(day >= 14 && day < 21){
				omer += "\u05e9\u05c1\u05b0\u05e0\u05b5\u05d9 \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05d5\u05b9\u05ea";
				if(day == 15)
					omer += " \u05d5\u05b0\u05d9\u05d5\u05b9\u05dd \u05d0\u05b6\u05d7\u05b8\u05d3";
				else if(day == 16)
					omer += " \u05d5\u05bc\u05e9\u05c1\u05b0\u05e0\u05b5\u05d9 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd";
				else if(day != 14){
					sba = new StringBuilder();
					sba.append(omer);
					sba.append(" \u05d5");
					sba.append((day % 7 == 4 || day % 7 == 6) ? "\u05b0" : (day % 7 == 5) ? "\u05b7" : "\u05bc");
					sba.append(day1[day % 7]);
					sba.append(" \u05d9\u05b8\u05de\u05b4\u05d9\u05dd");
					omer = sba.toString();
				}
			}
			else{
				// The week count indexes day1. For example, 49 gives day1[7] with remainder 0, so
				// no leftover days are added.
				omer += day1[day / 7];
				omer += " \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05d5\u05b9\u05ea";
				
				if(day % 7 == 1) 
					omer += " \u05d5\u05b0\u05d9\u05d5\u05b9\u05dd \u05d0\u05b6\u05d7\u05b8\u05d3";
				else if(day % 7 == 2) 
					omer += " \u05d5\u05bc\u05e9\u05c1\u05b0\u05e0\u05b5\u05d9 \u05d9\u05b8\u05de\u05b4\u05d9\u05dd";
				else if(day % 7 != 0){
					sba = new StringBuilder();
					sba.append(omer);
					sba.append(" \u05d5");
					sba.append((day % 7 == 4 || day % 7 == 6) ? "\u05b0" :  (day % 7 == 5) ? "\u05b7" : "\u05bc");
					sba.append(day1[day % 7]);
					sba.append(" \u05d9\u05b8\u05de\u05b4\u05d9\u05dd");
					omer = sba.toString();
				}
			}
			if(type.equals("a") || type.equals("s"))
				omer += (" " + am);
		}
		// Every result ends with a period.
		omer += ".";
		return omer;
	}

    /**
     * This method resolves the text. Each line goes through parse; lines it returns are split by
     * new lines, and in font sizes below 3 other lines are split according to the width.
     * Carriage returns are replaced by a space.
     */
    public void initiateText() {
        String tmp;
        String line;
        Vector<String> splitted;
        for (int i = 0; i < splitByLines.size(); i++) {
            tmp = parse(splitByLines, i);

            if (tmp == null) { // If parse returns null, we're not in newLine mode.
                line = splitByLines.elementAt(i);
                if(!line.equals("\r")) { // And if this isn't a carriage return, continue to...
                    if(mgr.font < 3) { // Now if we're in font size which doesn't involve html...
                        // Split width is the clip width less 25, e.g. 480 gives 455.
                        splitted = mgr.split(line, (Math.abs(g.getClipBounds().width())-25)); // split according to width,
                        splitByLines.removeElementAt(i); // remove the old line,
                        // Parts go in where the old line was. An empty line steps i back so the
                        // element now at i is handled next. Otherwise i jumps past the inserted
                        // parts so they are not split again.
                        for (int j = 0; j < splitted.size(); j++) splitByLines.insertElementAt(splitted.elementAt(j), i + j);
                        // and place the new parts. Of course this is only if we need to.
                        if (line.compareTo("") == 0) i--;
                        else i += (splitted.size() - 1);
                    }
                }
                else {
                    // A lone carriage return becomes one space, so the line count and index stay
                    // the same.
                    splitByLines.removeElementAt(i);
                    splitByLines.insertElementAt(" ", i);
                }
            } else { // We just handled new line mode,
                if(!tmp.equals("\r")) { // and this is still the place to split.
                    splitted = splitByNL(tmp);
                    splitByLines.removeElementAt(i);
                    for (int j = 0; j < splitted.size(); j++) splitByLines.insertElementAt(splitted.elementAt(j), i + j);
                    // Steps back so each piece from the new-line split goes through parse again on
                    // the next pass.
                    i--;
                }
                else {
                    splitByLines.removeElementAt(i);
                    splitByLines.insertElementAt(" ", i);
                }
            }
        }
        System.gc();
    }

    /**
     * Reads line i. Returns null for a line to show, rewritten in place when it is a heading or
     * coloured, or the text that replaces it, which is split by new lines and parsed again ("" removes
     * the line). Markup: "#title" is a heading, lines between "([" and "])" are instructions,
     * "{CONDITION file}" includes the file when the condition holds for the day, and "{omer}",
     * "{kria}" and "{names}" give the omer count, the Torah reading and the names for the sick.
     */
    public String parse(Vector<String> lines, int i) {
        String line = lines.elementAt(i).trim();
        if (line.equals("([") || line.equals("])")) {
            special = line.equals("([");
            return "";
        }
        if (line.startsWith("{") && line.endsWith("}")) {
            String directive = line.substring(1, line.length() - 1);
            if (directive.equals("omer")) return getOmerString(mgr.getOmerDay(), mgr.nusach);
            if (directive.equals("kria")) return mgr.readFile("kria/" + mgr.getNowKria());
            if (directive.equals("names")) return mgr.doctorNames;
            int space = directive.indexOf(' ');
            return mgr.readFile(directive.substring(space + 1).trim(), directive.substring(0, space), forceDay);
        }
        Colored color = special ? mgr.specialText : BLACK;
        String skip = "";
        if (line.startsWith("#")) {
            line = line.substring(1).trim();
            skips.add(new Skip(i, line));
            color = mgr.koteretText;
            skip = "<skip>||" + i + "</skip>";
            lines.setElementAt(line, i);
        }
        if (mgr.font < 3) {
            // Bitmap rows: a Colored marks each row where the colour changes.
            Colored current = coloreds.isEmpty() ? BLACK : coloreds.lastElement();
            if (current.red != color.red || current.green != color.green || current.blue != color.blue)
                coloreds.add(new Colored(i, color.red, color.green, color.blue));
        } else if (color != BLACK) {
            lines.setElementAt(String.format("%s<font color=\"#%02x%02x%02x\">%s</font>", skip,
                    color.red & 0xff, color.green & 0xff, color.blue & 0xff, line), i);
        }
        return null;
    }

    /**
     * Splits a string by new-line characters.
     * @param s the string to split.
     * @return the vector with the lines.
     */
    private java.util.Vector<String> splitByNL(String s) {
        java.util.Vector<String> tmpVec = new java.util.Vector<>();
        String tmpStr = s;
        int tmpInt;
        // An empty string gives an empty vector; "a\nb\n" gives "a", "b", "".
        if (tmpStr.compareTo("") != 0){
            while (tmpStr.indexOf("\n") >= 0) {
                tmpInt = tmpStr.indexOf("\n");
                tmpVec.addElement(tmpStr.substring(0, tmpInt));
                tmpStr = tmpStr.substring(tmpInt + "\n".length());
            }
            tmpVec.addElement(tmpStr);
        }
        return tmpVec;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // Get when the user presses menu key
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU) { // Show the context menu,
            showContextMenu();
            this.invalidate(); // and redraw
        }
        // Returning false leaves the key to the default handling.
        return false;
    }

    /**
     * Creates the context with the titles between prayers.
     * @param menu the context menu to fill.
     */
    public void createContext(ContextMenu menu) {
        // The group id carries the skip's index, which contextSelect reads; this item's group 0
        // scrolls to the top.
        menu.add(0, 0, 0, "להתחלה"); // Add "להתחלה" option
        for (int i = 0; i < skips.size(); i++) { // And add all the titles between the prayers
            menu.add(skips.get(i).index, i, i, skips.get(i).text);
        }
    }

    /**
     * Scrolls the page to the position of the title selected in the context menu.
     * @param item The item the user selected in the context menu.
     */
    public void contextSelect(MenuItem item) {
        showBarAtFinish = true;
        skipIndex = item.getGroupId();
        if (mgr.font < 3) {
            // Each line is (5 - font) * ratio + letterHeight tall, with a (3 - font) * ratio top
            // offset. Font 1, ratio 2, letterHeight 10 gives 18 * skipIndex + 4.
            this.mySmoothScrollTo(0, ((5 - mgr.font) * mgr.ratio + mgr.letterHeight) * skipIndex + ((3 - mgr.font) * mgr.ratio));
        } else {
            // In HTML mode the target is found through the "||" marker followed by the group index
            // in the text.
            String marker = "||" + skipIndex;
            TextView tmp = (TextView)getChildAt(0);
            Layout layout = tmp.getLayout();
            this.mySmoothScrollTo(0, layout.getLineTop(layout.getLineForOffset(tmp.getText().toString().indexOf(marker))));
        }
    }

    /**
     * Class for the handler who handles Skip tags in the HTML files.
     */
    public class SkipTagHandler implements Html.TagHandler
    {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader){
            if(tag.equalsIgnoreCase("skip")) processText(opening, output);
        }

        /**
         * Process() a snippet of HTML which needs to be skipped.
         * @param opening The boolean describing if it is an opening skip tag or not.
         * @param output The editable object with the text.
         */
        private void processText(boolean opening, Editable output){
            int len = output.length();
            // A zero-length MARK_MARK span records where the skip starts; text appended later goes
            // after it, so its start stays put until the closing tag.
            if(opening) output.setSpan(new NoDisplaySpan(), len, len, Spannable.SPAN_MARK_MARK);
            else {
                Object obj = getLast(output, NoDisplaySpan.class);
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);
                // An empty skip gets no span at all.
                if (where != len) output.setSpan(new NoDisplaySpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * Gets the last span of this type in the text that is flagged SPAN_MARK_MARK.
         * @param text The text we are working on.
         * @param kind What kind of span to find (skip, etc.)
         * @return the span found, or null if there is none.
         */
        private Object getLast(Editable text, Class kind){
            Object[] objs = text.getSpans(0, text.length(), kind);
            if (objs.length == 0) return null;
            else { // Find the last skip with SPAN_MARK_MARK flagged.
                // Scans from the end so a closing tag pairs with the most recently opened skip;
                // closed skips are EXCLUSIVE_EXCLUSIVE and never match again.
                for (int i = objs.length; i > 0; i--)
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
                        return objs[i - 1];
                return null;
            }
        }
    }

    /*
     * Class for the dummy "span" which does not display anything and takes up no space
     */
    public class NoDisplaySpan extends ReplacementSpan
    {
        @Override public void draw(Canvas canvas, CharSequence text,
                                   int start, int end, float x, int top, int y, int bottom, Paint paint) {}

        /**
         * Zero width plus an empty draw hides the skipped text completely.
         */
        @Override public int getSize(Paint paint, CharSequence text,
                                    int start, int end, Paint.FontMetricsInt fm) { return 0; }
    }

    @Override
    public boolean isInEditMode() // Used for Android SDK to tell if we're in edit mode or not
    {
        // Always reports not being in edit mode.
        return false;
    }
}
