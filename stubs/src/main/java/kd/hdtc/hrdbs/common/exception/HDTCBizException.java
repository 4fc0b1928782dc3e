/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.exception;

import kd.bos.exception.KDBizException;

public class HDTCBizException extends KDBizException {

	private static final long serialVersionUID = 1L;

	public HDTCBizException(String message) {
		super(message);
	}
}
