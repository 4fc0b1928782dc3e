/* Stands in for the host platform: a field of an entity's design metadata. */
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public class IntegerField extends EntityItem<Object> {
}
