// Stand-in for the phone's camera together with its QR-code decoder (on a device: the camera
// preview and a barcode-decoding library). There is no camera here. A code is "held in front of
// the camera" by a call to show(text), e.g. from a test; the screen that is scanning at that moment
// (start(listener) .. stop()) gets the text as if it had been decoded from a preview frame. A code
// shown while nothing scans waits for the next start(). Each code is decoded once.
package camera;

public class QrScanner {

	public interface OnDecodedListener {
		void onDecoded(String text);
	}

	private static OnDecodedListener scanning;
	private static String waiting;

	/** Starts the preview: the next code shown (or one already waiting) goes to listener. */
	public static synchronized void start(OnDecodedListener listener) {
		scanning = listener;
		if (waiting != null) {
			deliver();
		}
	}

	/** Stops the preview: codes shown from now on wait for the next start(). */
	public static synchronized void stop() {
		scanning = null;
	}

	/** Holds a code in front of the camera. */
	public static synchronized void show(String text) {
		waiting = text;
		if (scanning != null) {
			deliver();
		}
	}

	private static void deliver() {
		OnDecodedListener listener = scanning;
		String text = waiting;
		waiting = null;
		listener.onDecoded(text);
	}
}
