/* Stands in for the host platform: entity metadata, from the stand-in host's registry. */
package kd.hdtc.hrdbs.common.util.platform;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import host.Metadata;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.*;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.*;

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
	/** The entity's design items: the entity itself, then each of its fields (the pk and entry seq left out). */
	public static List<EntityItem<?>> getAllEntityItems(String entityNumber) {
		MainEntityType type = getMainEntityType(entityNumber);
		List<EntityItem<?>> items = new ArrayList<>();
		EntityItem<Object> entity = new EntityItem<>();
		entity.setKey(entityNumber);
		entity.setName(type.getDisplayName());
		items.add(entity);
		for (IDataEntityProperty property : type.getAllFields().values()) {
			if ("id".equals(property.getName()) || "seq".equals(property.getName())) {
				continue;
			}
			EntityItem<?> item = newItem(property);
			item.setKey(property.getName());
			item.setName(property.getDisplayName());
			items.add(item);
		}
		return items;
	}

	private static EntityItem<?> newItem(IDataEntityProperty property) {
		if (property instanceof TextProp) {
			TextField text = property instanceof MuliLangTextProp ? new MuliLangTextField()
					: property instanceof LargeTextProp ? new LargeTextField() : new TextField();
			text.setMaxLength(((TextProp) property).getMaxLenth());
			return text;
		} else if (property instanceof ComboProp) {
			ComboField combo = new ComboField();
			for (ValueMapItem valueItem : ((ComboProp) property).getComboItems()) {
				ComboItem item = new ComboItem();
				item.setValue(valueItem.getValue());
				item.setCaption(valueItem.getName());
				combo.getItems().add(item);
			}
			return combo;
		} else if (property instanceof BasedataProp || property instanceof MulBasedataProp) {
			return new BasedataField();
		} else if (property instanceof IntegerProp) {
			return new IntegerField();
		} else if (property instanceof LongProp || property instanceof BigIntProp) {
			return new BigIntField();
		} else if (property instanceof DecimalProp) {
			return new DecimalField();
		} else if (property instanceof BooleanProp) {
			return new CheckBoxField();
		} else if (property instanceof DateProp) {
			return new DateField();
		} else if (property instanceof DateTimeProp) {
			return new DateTimeField();
		} else if (property instanceof TimeProp) {
			return new TimeField();
		}
		return new EntityItem<>();
	}
}
