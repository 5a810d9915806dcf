/*
 * Polls an RFID card reader on a background thread and emits each newly seen card as a hex string
 * through stateChangeSignal. A lazily created singleton first copies the native DLLs it needs from
 * classpath resources into the working directory, then creates the wrapper. startReading replaces
 * any running ReaderThread with a fresh one; stopReading asks the thread to finish and waits up to
 * two seconds. The thread owns the open, poll and close sequence on the shared wrapper.
 */
package zennerex.hardware.posiflex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import ordermate.OrderMate;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import posiflex.PosiflexRFIDWrapper;

public class PosiflexRFIDReader 
{
	/**
	 * Return codes that the wrapper's calls are compared against.
	 */
	private static final int success = 0;
	private static final int fail = 1;
	static String[] dllsRequired = { "PFXRFID.DLL", "PosiflexRFIDWrapper.dll", "libgcc_s_dw2-1.dll" };
	private PosiflexRFIDWrapper wrapper;
	private ReaderThread reader;
	private Thread thread;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private volatile static PosiflexRFIDReader instance = null;
	public static PosiflexRFIDReader getInstance()
	{
		if (instance == null)
		{
			synchronized(PosiflexRFIDReader.class)
			{
				if (instance == null)
				{
					instance = new PosiflexRFIDReader();
				}
			}
		}
		return instance;
	}
	/**
	 * Replaces the shared instance directly, without running the constructor's DLL copying.
	 */
	static void setInstance(PosiflexRFIDReader reader)
	{
		instance = reader;
	}
	private PosiflexRFIDReader()
	{
		createDllsIfRequired();
	    wrapper = new PosiflexRFIDWrapper();
	}
	void createDllsIfRequired()
	{
		// Each missing DLL is written into the working directory; existing files are not
		// overwritten.
		String userDir = System.getProperty( "user.dir" );
		for (String nextDll:dllsRequired)
		{
			File theFile = new File(userDir + File.separator + nextDll);
			if (!theFile.exists())
			{
				copyToDisk(nextDll, theFile);
			}
		}
	}
	private void copyToDisk(String dllName, File location) 
	{
		InputStream input= this.getClass().getResourceAsStream("/dlls/" + dllName);
		FileOutputStream fout = null;
		// A DLL with no bundled resource is skipped without any log entry.
		if(input!=null)
		{
			try
			{
				location.createNewFile();//create the file
				
				fout=new FileOutputStream(location);//create outputstream

				 // Copies one byte at a time until read returns -1 at end of stream.
				 int nextByte = input.read();
				while(nextByte >= 0)
				{
					fout.write(nextByte);
					 nextByte = input.read();
				}
			} 
			catch (IOException ex) 
			{
				OrderMate.LOG.error("Cannot write required dlls:" + ex);
			}
			finally
			{
				try 
				{
					if (fout != null)
					{
						fout.flush();
						fout.close();//close the streams
					}
					input.close();
				} 
				catch (IOException ex)
				{
					OrderMate.LOG.error("Problem closing off the input or output files:" + ex);
				}
			}
		}
	}
	
	public boolean startReading()
	{
		 // Returns true in every case; whether the reader opened is only logged by the thread.
		 boolean opened = true;
		 synchronized(this)
		 {
			 createAndStart();
		 }
		return opened;
	}
	private void createAndStart() 
	{
		// Any previous reader is told to stop before a new one starts. Its thread is joined,
		// so its last pass and closeReader finish before the new reader opens.
		if (reader != null)
		{
			reader.finishUp();
			try {
				thread.join();
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		reader = new ReaderThread();
		 thread = new Thread(reader);
		 thread.start();
	}
	
	
	public boolean isStarted()
	{
		// True while the polling thread runs, including after a failed open until its closing pass
		// ends.
		boolean started = thread != null && thread.isAlive();
		return started;
	}
	public void stopReading()
	{
		synchronized(this)
		{
			if (reader == null)
			{
				createAndStart();
			}
			reader.finishUp();
			try {
				// Waits at most 2000 ms, so this can return while the thread is still inside a
				// chkCard wait and has not yet closed the reader.
				thread.join(2000l);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
	public final Signal<String,?,?,?,?> stateChangeSignal = Signals.createSignal(String.class, "input");
	class ReaderThread implements Runnable
	{
		private volatile boolean run = true;
		private final int timeout = 1000;
		  private byte[] buffer = new byte[512];
		  private String previousResult = null;
		  public ReaderThread() 
		  {
		  }
		public void run() 
		  {
			int result =success;
			OrderMate.LOG.info("Opening Posiflex RFID Reader...");
			result = wrapper.openReader();
			
			// After a failed open the reader is closed and opened once more; a second failure sets
			// run to false, so the loop is skipped and only the close runs.
			if( result == fail )
			{
				result = wrapper.closeReader();
				result = wrapper.openReader();
				if (result == fail)
				{
					OrderMate.LOG.error("Posiflex open card reader failed!!!");
					run = false;
				}
			}
			while(run)
			{
				result = wrapper.connectCard();
				result = wrapper.chkCard( buffer, timeout);
				// A card is emitted only when its value differs from the last one, so a card left
				// on the reader is reported once; any failed check clears previousResult, so the
				// same card presented again is reported anew.
				if( result == success )
				{
					String newResult = convertDataToHex(buffer);
					if (!newResult.equals(previousResult))
					{
						OrderMate.LOG.info("Posiflex RFID Scanner - New Result: " + newResult);
						previousResult = newResult;
						stateChangeSignal.emit(newResult);
					}
				}
				else
				{
					previousResult = null;
				}
				// The card is disconnected on every pass, and the loop pauses 100 ms before
				// reconnecting.
				result = wrapper.disconnect();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			OrderMate.LOG.info("Closing Posiflex RFID Reader...");
			wrapper.closeReader();
		  }
		  private String convertDataToHex(byte[] bytes)
		  {
			  // Only the first four buffer bytes are used, read big-endian and printed without
			  // leading zeros, e.g. bytes 00 00 01 0A give "10a".
			  ByteBuffer bb = ByteBuffer.wrap(bytes);
				
			  return Integer.toHexString(bb.getInt());
		  }
		void finishUp() 
		{
			// The flag is volatile, so the polling thread sees it on its next loop test.
			this.run = false;
		}
	}
}
