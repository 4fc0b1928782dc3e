/*
 * Collects the must-input field aliases for one entity from its enabled mid-table templates, and
 * gets business app ids for the template page from the shared common domain service. Every
 * matching template is loaded with its tree entries. A row adds its number alias only when it is
 * flagged both as a field and as must-input.
 */
package kd.hdtc.hrdi.business.domain.middle.impl;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.common.IBaseCommonDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigTplDomainService;
import kd.hdtc.hrdi.common.middle.constants.MidTableConfigTplConstants;

/**
 * 集成中间表模板领域服务实现
 */
public class MidTableConfigTplDomainServiceImpl implements IMidTableConfigTplDomainService {

    private final IBaseCommonDomainService baseCommonDomainService = ServiceFactory.getService(IBaseCommonDomainService.class);

    @Override
    public Set<String> getMustFieldsByBizNumber(String entityId) {
        // LinkedHashSet keeps first-seen order across templates and rows, and keeps one copy of an
        // alias that several templates share.
        Set<String> mustFields = new LinkedHashSet<>(16);
        // The argument is compared with entityobj, and only enabled templates count; no match
        // yields an empty set.
        QFilter filter = new QFilter("entityobj", "=", entityId).and(QFilterConstants.Q_ENABLE);
        for (DynamicObject tpl : BusinessDataServiceHelper.load(MidTableConfigTplConstants.PAGE_HRDI_MIDTABLE_TPL, "entityobj,treeentryentity",
                new QFilter[] {filter})) {
            for (DynamicObject row : tpl.getDynamicObjectCollection(MidTableConfigTplConstants.TREE_ENTRY_ENTITY)) {
                // Both flags are required, so a must-input row that is not a field is skipped.
                if (row.getBoolean(MidTableConfigTplConstants.IS_FIELD) && row.getBoolean(MidTableConfigTplConstants.IS_MUST_INPUT)) {
                    mustFields.add(row.getString(MidTableConfigTplConstants.NUMBER_ALIAS));
                }
            }
        }
        return mustFields;
    }

    @Override
    public List<String> getBizAppIds() {
        return baseCommonDomainService.queryBizAppIds(MidTableConfigTplConstants.PAGE_HRDI_MIDTABLE_TPL);
    }

}
