/*
 * One colour change in a page: the row it starts at, and its red, green and blue bytes.
 */
package valdezo.valdezo;

/** A colour that applies from row index of a page on, until the next Colored. */
public class Colored {
	public int index;
	public byte red, green, blue;

	public Colored(int index, byte red, byte green, byte blue) {
		this.index = index;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
