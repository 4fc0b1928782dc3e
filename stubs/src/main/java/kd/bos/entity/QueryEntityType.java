/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.mulentities.QuerySourceJoinRelation;

/** A query entity: entities joined by relations, and the fields it selects from them. */
public class QueryEntityType extends MainEntityType {

	private final List<QuerySourceJoinRelation> joinRelations = new ArrayList<>();
	private final List<QuerySelectField> selectFields = new ArrayList<>();

	public QueryEntityType(String name) {
		super(name);
	}

	public List<QuerySourceJoinRelation> getJoinRelations() {
		return joinRelations;
	}

	public List<QuerySelectField> getSelectFields() {
		return selectFields;
	}
}
