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

	private MetadataUtils() {
	}

	public static MainEntityType getMainEntityType(String entityNumber) {
		return Metadata.get(entityNumber).entityType;
	}

	/** Whether an entity or form with this number is registered. */
	public static boolean isExist(String entityNumber) {
		return Metadata.find(entityNumber) != null;
	}

	/** The keys of the entity's operations. */
	public static Set<String> getDataEntityOperate(String entityNumber) {
		return new LinkedHashSet<>(Metadata.get(entityNumber).operations.keySet());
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
