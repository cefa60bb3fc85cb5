/*
 * Holds the four edges of a poster text frame's hit box as plain mutable floats. No setter checks
 * that left is below right or that top is below bottom.
 */
package unnamed;

/**
 * Hit box of a poster text frame, in the poster's coordinates.
 */
public class FrameBounds {
	private float left;
	private float top;
	private float right;
	private float bottom;

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
}
