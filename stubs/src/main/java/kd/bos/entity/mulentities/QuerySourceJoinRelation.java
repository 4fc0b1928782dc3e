/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.mulentities;

import java.util.ArrayList;
import java.util.List;

/** A join of a query entity: the entity, the entity joined to it and the condition rows. */
public class QuerySourceJoinRelation {

	private final String entityNumber;
	private final String relEntityNumber;
	private final List<QSConditionRow> condition = new ArrayList<>();

	public QuerySourceJoinRelation(String entityNumber, String relEntityNumber) {
		this.entityNumber = entityNumber;
		this.relEntityNumber = relEntityNumber;
	}

	public String getEntityNumber() {
		return entityNumber;
	}

	public String getRelEntityNumber() {
		return relEntityNumber;
	}

	public List<QSConditionRow> getCondition() {
		return condition;
	}
}
