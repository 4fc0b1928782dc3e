/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

/** The base of the project's validators. */
public abstract class HDTCDataBaseValidator extends AbstractValidator {

	/** The base checks nothing; a subclass may call it first. */
	@Override
	public void validate() {
	}
}
