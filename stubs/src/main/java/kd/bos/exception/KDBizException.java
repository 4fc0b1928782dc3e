/* Stands in for the host platform: a plain in-memory replacement of the member its callers use. */
package kd.bos.exception;

public class KDBizException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KDBizException(String message) {
		super(message);
	}
}
