/*
 * Before the operation's transaction, each data entity gets the name and number of the entity
 * object it references in entityobj, so the category carries that object's identity.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;

/**
 * <p>
 * 集成实体分类，操作插件
 * </p>
 *
 */
public class IntEntityCategoryOp extends HDTCDataBaseOp {

    /**
     * 执行操作事务前，用实体对象的名称和编码填充分类
     *
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {
        for (DynamicObject dynamicObject : beforeOperationArgs.getDataEntities()) {
            // Name and number already on the category are overwritten with the referenced object's
            // values.
            dynamicObject.set("name", dynamicObject.getDynamicObject("entityobj").getString("name"));
            dynamicObject.set("number", dynamicObject.getDynamicObject("entityobj").getString("number"));
        }
    }
}
