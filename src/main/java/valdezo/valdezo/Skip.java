/*
 * A heading's text and the row it sits at, used for jumping within a page.
 */
package valdezo.valdezo;

/** A heading of a page at row index, listed in the page's skip menu. */
public class Skip {
	public int index;
	public String text;

	public Skip(int index, String text) {
		this.index = index;
		this.text = text;
	}
}
