/*
 * Checks whether the current user may view an entity. It reads the entity's business app id from
 * bos_entityobject and passes the user id, app id and entity number to the platform permission
 * service.
 */
package kd.hdtc.hrdi.formplugin.web.utils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;

/**
 * 业务集成的权限校验
 */
public final class HrdiPermHelper {

    /**
     * The private constructor stops instances; only the static check is used.
     */
    private HrdiPermHelper() {
    }

    /**
     * 当前用户是否有实体的查看权限（在实体所属的应用下）
     *
     * @param entityNumber 实体编码
     * @return 是否有查看权限
     */
    public static boolean hasViewPermission(String entityNumber) {
        DynamicObject entityObj = ServiceFactory.getService(IBaseCommonDomainService.class)
                .queryOneById("bos_entityobject", "bizappid", entityNumber);
        // If no bos_entityobject row matches, there is no early return: appId stays null and is
        // still passed to the permission check.
        String appId = entityObj == null ? null : entityObj.getString("bizappid");
        return PermissionServiceHelper.hasViewPermission(RequestContext.get().getCurrUserId(), appId, entityNumber);
    }
}
