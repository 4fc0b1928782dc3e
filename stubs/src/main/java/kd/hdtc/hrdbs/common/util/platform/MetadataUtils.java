/* Stands in for the host platform: entity metadata, from the stand-in host's registry. */
package kd.hdtc.hrdbs.common.util.platform;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import host.Metadata;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.RefProp;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;

public final class MetadataUtils {

	private static final String[] REF_PROPS = {"number", "name"};

	private MetadataUtils() {
	}

	public static MainEntityType getMainEntityType(String entityNumber) {
		return Metadata.get(entityNumber).entityType;
	}

	/** Whether an entity or form with this number is registered. */
	public static boolean isExist(String entityNumber) {
		return Metadata.find(entityNumber) != null;
	}

	/** The keys of the entity's header fields. */
	public static List<String> getFieldNumberList(String entityNumber) {
		List<String> fields = new ArrayList<>();
		Metadata.get(entityNumber).entityType.getProperties().forEach(property -> fields.add(property.getName()));
		return fields;
	}

	/** The keys of the entity's operations. */
	public static Set<String> getDataEntityOperate(String entityNumber) {
		return new LinkedHashSet<>(Metadata.get(entityNumber).operations.keySet());
	}

	/**
	 * The header fields of the entity's design metadata. A field is stored in the column "f" + key, a
	 * multi-reference in a table of its own (no column); a base-data field carries the referred entity's
	 * number and name.
	 */
	public static List<EntityItem<?>> getEntityFieldItems(String entityNumber) {
		List<EntityItem<?>> items = new ArrayList<>();
		for (IDataEntityProperty property : getMainEntityType(entityNumber).getProperties()) {
			String key = property.getName();
			if ("id".equals(key) || property instanceof EntryProp) {
				continue;
			}
			if (property instanceof BasedataProp) {
				MainEntityType referred = getMainEntityType(((BasedataProp) property).getBaseEntityId());
				List<RefProp> refProps = new ArrayList<>();
				for (String name : REF_PROPS) {
					if (referred.getProperty(name) != null) {
						refProps.add(new RefProp(referred.getProperty(name)));
					}
				}
				items.add(new BasedataField(key, "f" + key + "id", refProps));
			} else {
				items.add(new Field<>(key, property instanceof MulBasedataProp ? "" : "f" + key));
			}
		}
		return items;
	}
}
