package unnamed;

/**
 * A QR/bar code could not be built from the text.
 */
public class QrCodeException extends Exception {

	public QrCodeException(String message) {
		super(message);
	}

	public QrCodeException(Throwable cause) {
		super(cause);
	}
}
