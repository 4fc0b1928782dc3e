/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

/** A progress bar: while started, each tick asks the listeners for the progress to show. */
public class ProgressBar extends Control {

	private final List<ProgresssListener> listeners = new ArrayList<>();
	private boolean running;
	private int percent;

	public void addProgressListener(ProgresssListener listener) {
		listeners.add(listener);
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
		host.Journal.add(getKey() + " stopped at " + percent + "%");
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	/** The client's timer fires: each listener hears it and sets the progress shown. */
	public void tick() {
		if (!running) {
			throw new IllegalStateException(getKey() + " is not running");
		}
		ProgressEvent evt = new ProgressEvent(this, percent);
		for (ProgresssListener listener : new ArrayList<>(listeners)) {
			listener.onProgress(evt);
		}
		percent = evt.getProgress();
		host.Journal.add(getKey() + " " + percent + "%");
	}
}
