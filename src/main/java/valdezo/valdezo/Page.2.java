package valdezo.valdezo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ReplacementSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;
import java.util.Vector;

import org.xml.sax.XMLReader;

/**
 * This is the class that displays all the prayer
 */
public class Page extends ObservableScrollView {
    Vector<Skip> skips = new Vector<>();
    Canvas g;
    Vector<String> splitByLines;
    Valdezo mgr;
    int I = 0;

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
        I = item.getGroupId();
        if (mgr.font < 3) {
            // Each line is (5 - font) * ratio + letterHeight tall, with a (3 - font) * ratio top
            // offset. Font 1, ratio 2, letterHeight 10 gives 18 * I + 4.
            this.mySmoothScrollTo(0, ((5 - mgr.font) * mgr.ratio + mgr.letterHeight) * I + ((3 - mgr.font) * mgr.ratio));
        } else {
            // In HTML mode the target is found through the "||" marker followed by the group index
            // in the text.
            String little = "||" + I;
            TextView tmp = (TextView)getChildAt(0);
            Layout layout = tmp.getLayout();
            this.mySmoothScrollTo(0, layout.getLineTop(layout.getLineForOffset(tmp.getText().toString().indexOf(little))));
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
