/*
 * Callbacks an ObservableScrollView makes on each scroll change and when scrolling stops, plus
 * showBar.
 */
package valdezo.valdezo;

/** Hears an ObservableScrollView scroll, and stop scrolling. */
public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView observable, int x, int y, int oldx, int oldy);

	void onScrollFinished(ObservableScrollView observable);

	void showBar();
}
