/* Stands in for the host platform: a base-data field of an entity's design metadata. */
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.EntityItem;

public class BasedataField extends EntityItem<Object> {
}
