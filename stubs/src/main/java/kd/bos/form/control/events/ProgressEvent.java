/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control.events;

import java.util.EventObject;

/** A tick of a progress bar; the listener sets the progress to show. */
public class ProgressEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private int progress;

	public ProgressEvent(Object source, int progress) {
		super(source);
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
