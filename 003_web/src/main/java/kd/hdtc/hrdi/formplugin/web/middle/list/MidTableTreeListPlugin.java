/*
 * Supplies the inherited app tree list with the business app ids it needs through getPermAppIds,
 * taking them from the middle-table configuration domain service.
 */
package kd.hdtc.hrdi.formplugin.web.middle.list;

import java.util.List;

import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.formplugin.web.common.list.AbstractAppTreeListPlugin;

/**
 * 中间表树列表
 *
 */
public class MidTableTreeListPlugin extends AbstractAppTreeListPlugin {
    /**
     * Fetched once per plugin instance and reused on each call below.
     */
    private final IMidTableConfigDomainService midTableConfigDomainService = ServiceFactory.getService(IMidTableConfigDomainService.class);

    @Override
    protected List<String> getPermAppIds() {
        return midTableConfigDomainService.getBizAppIds();
    }
}
