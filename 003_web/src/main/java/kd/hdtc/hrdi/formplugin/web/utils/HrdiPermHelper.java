package kd.hdtc.hrdi.formplugin.web.utils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 业务集成的权限校验
 */
public final class HrdiPermHelper {

	private HrdiPermHelper() {
	}

	/**
	 * 当前用户是否有实体的查看权限（在实体所属的应用下）
	 *
	 * @param entityNumber 实体编码
	 * @return 是否有查看权限
	 */
	public static boolean hasViewPermission(String entityNumber) {
		DynamicObjectCollection entityObjs = QueryServiceHelper.query("bos_entityobject", "bizappid",
				new QFilter[] {new QFilter("id", "=", entityNumber)});
		String appId = entityObjs.isEmpty() ? null : ((DynamicObject) entityObjs.get(0)).getString("bizappid");
		return PermissionServiceHelper.hasViewPermission(RequestContext.get().getCurrUserId(), appId, entityNumber);
	}
}
