/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.mulentities;

/** A condition row of a join: the field of the entity and the field of the joined entity. */
public class QSConditionRow {

	private final Object leftItem;
	private final Object rightItem;

	public QSConditionRow(Object leftItem, Object rightItem) {
		this.leftItem = leftItem;
		this.rightItem = rightItem;
	}

	public Object getLeftItem() {
		return leftItem;
	}

	public Object getRightItem() {
		return rightItem;
	}
}
