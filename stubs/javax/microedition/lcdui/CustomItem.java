/*
 * Stand-in for the phone: MIDP's CustomItem as MicroEmulator runs it, with focus.
 *
 * MicroEmulator 2.0.4's own CustomItem never takes the focus, so a phone's traversal never
 * reaches JobItem and no job on the main form can be selected. This class is put before
 * MicroEmulator on the class path of the start and the tests; it gives a CustomItem the focus
 * as MIDP does, calling traverse when the focus enters and traverseOut when it leaves, keeps it
 * while the form is hidden and hands it on when the item is deleted.
 * It is not part of the MIDlet suite: the phone supplies CustomItem.
 */
package javax.microedition.lcdui;

public abstract class CustomItem extends Item {

	protected CustomItem(String label) {
		super(label);
	}

	protected abstract int getMinContentWidth();

	protected abstract int getMinContentHeight();

	protected abstract int getPrefContentWidth(int height);

	protected abstract int getPrefContentHeight(int width);

	protected abstract void paint(Graphics g, int w, int h);

	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
		return false;
	}

	protected void traverseOut() {
	}

	protected final void repaint() {
		super.repaint();
	}

	/**
	 * Focusable while its form is shown: MicroEmulator's Form drops the focus of a hidden form (its
	 * menu hides the form) and gives it to the first item when shown again; a phone keeps it.
	 */
	boolean isFocusable() {
		return getOwner() != null && getOwner().isShown();
	}

	void setFocus(boolean state) {
		boolean changed = state != hasFocus();
		super.setFocus(state);
		if (changed && state) {
			traverse(Canvas.DOWN, getPrefContentWidth(-1), getPrefContentHeight(-1), new int[4]);
		} else if (changed) {
			traverseOut();
		}
	}

	/**
	 * MicroEmulator's Form.delete leaves the form's focus on the removed item, so no other item
	 * could take it again; a phone moves it on, as the next traversal does here.
	 */
	void setOwner(Screen owner) {
		if (owner == null && hasFocus() && getOwner() instanceof Form) {
			setFocus(false);
			((Form) getOwner()).focusItemIndex = -1;
		}
		super.setOwner(owner);
	}

	int getHeight() {
		return super.getHeight() + getPrefContentHeight(-1);
	}

	int paint(Graphics g) {
		super.paintContent(g);
		g.translate(0, super.getHeight());
		paint(g, getPrefContentWidth(-1), getPrefContentHeight(-1));
		g.translate(0, -super.getHeight());
		return getHeight();
	}

	/**
	 * Form's traversal: a focused item hands the focus on; one entered scrolls into view.
	 */
	int traverse(int gameKeyCode, int top, int bottom, boolean action) {
		if (action) {
			return OUTOFITEM;
		}
		if (gameKeyCode == Canvas.DOWN && bottom < getHeight()) {
			return getHeight() - bottom;
		}
		if (gameKeyCode == Canvas.UP && top > 0) {
			return -top;
		}
		return 0;
	}
}
