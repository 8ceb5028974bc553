/*
 * Defers list selection and smooth scrolling by posting them to the list's own message queue, so
 * they run after pending layout instead of at once. Each helper keeps one reusable Runnable per
 * action, holding the latest target and value.
 */
package com.wellebex.util;

import android.widget.AbsListView;
import android.widget.AdapterView;

public class ListScrolHelper {
	private OffsetAction mOffsetAction;
	private SelectionAction mSelectionAction;

	public ListScrolHelper() {
		mOffsetAction = new OffsetAction();
		mSelectionAction = new SelectionAction();
	}

	public void setSelection(AdapterView<?> host, int selected) {
		mSelectionAction.doAction(host, selected);
	}
	public void smoothOffset(AbsListView host,int offset) {
		mOffsetAction.doAction(host,offset);
	}
	
	public final static class SelectionAction implements Runnable {
		int selected;
		AdapterView<?> host;

		public void doAction(AdapterView<?> host, int selected) {
			this.selected = selected;
			this.host = host;
			// Pending posts are not removed; if this is posted twice before running, each run uses
			// the latest selection.
			host.post(this);
		}

		public void run() {
			host.setSelection(selected);
		}

	}
	
	public static class OffsetAction implements Runnable {
		AbsListView host;
		int offset;
		
		public void doAction(AbsListView host,int offset) {
			// A scroll still waiting is dropped, so only the latest call runs, once.
			if (this.host != null) {
				this.host.removeCallbacks(this);
			}
			this.offset = offset;
			this.host = host;
			// Waits 50 ms, then scrolls by offset pixels over 300 ms.
			host.postDelayed(this, 50);
		}
		

		@Override
		public void run() {
			host.smoothScrollBy(offset, 300);			
		}
	} 
}
