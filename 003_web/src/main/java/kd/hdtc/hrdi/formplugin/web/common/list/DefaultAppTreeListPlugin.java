/*
 * Supplies the permitted app ids for the inherited app tree by reading the bizapp field of every
 * row of the list's bill form. Subclasses can change which field is read by overriding
 * getBizAppFieldNumber.
 */
package kd.hdtc.hrdi.formplugin.web.common.list;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;

/**
 * AppTree树列表默认实现
 *
 */
public class DefaultAppTreeListPlugin extends AbstractAppTreeListPlugin {

    private final IBaseCommonDomainService iBaseCommonDomainService =
        ServiceFactory.getService(IBaseCommonDomainService.class);

    /**
     * 获取左侧树top应用字段编号
     *
     */
    protected String getBizAppFieldNumber() {
        return "bizapp";
    }

    /**
     * 获取有权限的应用列表
     *
     * @return 应用列表
     */
    @Override
    protected List<String> getPermAppIds() {
        // The view must be opened with a ListShowParameter, otherwise this cast throws.
        String formId = ((ListShowParameter)getView().getFormShowParameter()).getBillFormId();

        DynamicObject[] dys = iBaseCommonDomainService.queryOriginalArray(formId, getBizAppFieldNumber(), null);
        List<String> appIdList = Lists.newArrayListWithExpectedSize(dys.length);
        // Adds one id per returned row, so an app shared by several rows appears more than once.
        Stream.of(dys).forEach(dy -> appIdList.add(dy.getString(getBizAppFieldNumber())));
        return appIdList;
    }
}
