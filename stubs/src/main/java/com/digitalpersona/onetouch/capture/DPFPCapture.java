// Stand-in for com.digitalpersona.onetouch.capture.DPFPCapture, of the fingerprint reader SDK: acquires samples from the reader. Here each file dropped into the reader's folder (device.input.folder/fingerprint) is one touch: it is read as a sample, removed, and handed to the listeners on the event thread.
package com.digitalpersona.onetouch.capture;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;
import com.digitalpersona.onetouch.readers.DPFPReadersFactory;

import ordermate.OrderMate;

public class DPFPCapture {
	private static final long POLL_MILLIS = 300;
	/** A file changed more recently than this may still be being written: it is taken on a later poll. */
	private static final long SETTLE_MILLIS = 200;
	private final List<DPFPDataListener> listeners = new CopyOnWriteArrayList<DPFPDataListener>();
	private volatile Thread poller;

	public void addDataListener(DPFPDataListener listener) {
		listeners.add(listener);
	}

	public synchronized void startCapture() {
		if (poller != null) {
			return;
		}
		poller = new Thread(new Runnable() {
			public void run() {
				while (poller == Thread.currentThread()) {
					poll();
					try {
						Thread.sleep(POLL_MILLIS);
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
		}, "Fingerprint capture");
		poller.setDaemon(true);
		poller.start();
	}

	public synchronized void stopCapture() {
		poller = null;
	}

	private void poll() {
		File folder = DPFPReadersFactory.getInputFolder();
		File[] files = folder == null ? null : folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (!file.isFile() || file.getName().startsWith(".") || System.currentTimeMillis() - file.lastModified() < SETTLE_MILLIS) {
				continue;
			}
			try {
				byte[] data = Files.readAllBytes(file.toPath());
				Files.delete(file.toPath());
				final DPFPDataEvent event = new DPFPDataEvent(new DPFPSample(data));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						for (DPFPDataListener listener : listeners) {
							listener.dataAcquired(event);
						}
					}
				});
			} catch (Exception ex) {
				OrderMate.LOG.warn("Cannot read fingerprint sample " + file, ex);
			}
		}
	}
}
