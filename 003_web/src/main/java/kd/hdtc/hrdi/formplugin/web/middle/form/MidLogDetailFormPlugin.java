/*
 * Cancels opening the log detail form unless the current user has view permission on the entity
 * given by the custom parameters appId and formId. In that case the cancel message names the
 * entity by the caption parameter.
 */
package kd.hdtc.hrdi.formplugin.web.middle.form;

import java.util.Locale;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 记录日志打开页权限控制
 */
public class MidLogDetailFormPlugin extends MidModifyBaseLogDetailFormPlugin {
    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
		// 获取参数
		FormShowParameter showParameter = (FormShowParameter) preOpenFormEventArgs.getSource();
		String caption = showParameter.getCustomParam("caption");

		//获取当前用户
		long userId = RequestContext.get().getCurrUserId();
		String appId = showParameter.getCustomParam("appId");
		String entityNumber = showParameter.getCustomParam("formId");
		
		// Permission is checked per user, app and entity, so a user can view logs for some
		// entities but not others.
		boolean hasSpecificPerm = PermissionServiceHelper.hasViewPermission(userId, appId, entityNumber);
		if (!hasSpecificPerm) {
		   //没有查看权限则取消打开表单
		   preOpenFormEventArgs.setCancel(true);
		   preOpenFormEventArgs.setCancelMessage(
				   String.format(Locale.ROOT, ResManager.loadKDString("暂无基础资料%s的查看权限", "HRDIMidLogDetailFormPlugin_0",
						   "hdtc-hrdi-formplugin", new Object[]{}), caption));
		}
    }
}
