package unnamed;

import com.fendarix.wyapps.student.martix.funny.addworddemo.view.AddWordFrame;

/**
 * One text frame on a poster together with its hit box.
 */
public class FrameItem {
	private AddWordFrame frame;
	private FrameBounds bounds;

	public AddWordFrame getFrame() {
		return frame;
	}

	public void setFrame(AddWordFrame frame) {
		this.frame = frame;
	}

	public FrameBounds getBounds() {
		return bounds;
	}

	public void setBounds(FrameBounds bounds) {
		this.bounds = bounds;
	}
}
