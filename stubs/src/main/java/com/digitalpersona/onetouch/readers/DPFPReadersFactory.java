// Stand-in for com.digitalpersona.onetouch.readers.DPFPReadersFactory, of the fingerprint reader SDK: lists the readers plugged in. The one reader here is the folder "fingerprint" inside the device input folder (device.input.folder in ZennerexConfig.ini), present when that folder exists.
package com.digitalpersona.onetouch.readers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.configuration.Config;

public class DPFPReadersFactory {
	/** The folder whose sample files the reader delivers; null when no device input folder is set. */
	public static File getInputFolder() {
		String folder = Config.getStringValue("device.input.folder");
		return folder == null ? null : new File(folder, "fingerprint");
	}

	/** The readers' names (their folders). */
	public List<String> getReaders() {
		List<String> readers = new ArrayList<String>();
		File folder = getInputFolder();
		if (folder != null && folder.isDirectory()) {
			readers.add(folder.getAbsolutePath());
		}
		return readers;
	}
}
