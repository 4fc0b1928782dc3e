/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.List;

public class OperationTypes {

	private final List<OperationType> opTypes = new ArrayList<>();

	public List<OperationType> getOpTypes() {
		return opTypes;
	}
}
