package unnamed;

/*****************************************************************
 * A rectangle in content coordinates that a tap can land on
 *****************************************************************/
public class HitArea {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public HitArea(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Whether (x, y) lies in the rectangle once it is moved by (offsetX, offsetY).
	 */
	public boolean contains(int x, int y, int offsetX, int offsetY) {
		// The edges count as inside, so a tap on right or bottom is a hit.
		return x >= left + offsetX && x <= right + offsetX && y >= top + offsetY && y <= bottom + offsetY;
	}
}
