/*
 * Supplies the application ids for the app tree by reading the bizapp field of every integration
 * source returned by an unfiltered query.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.list;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.entity.IIntSourceEntityService;
import kd.hdtc.hrdi.formplugin.web.common.list.AbstractAppTreeListPlugin;

public class IntSourceTreeListPlugin extends AbstractAppTreeListPlugin {
     private final IIntSourceEntityService iIntSourceEntityService= ServiceFactory.getService(IIntSourceEntityService.class);
    @Override
    protected List<String> getPermAppIds() {
        // With a null filter, all sources are read; one id is added per record, so an app shared
        // by several sources appears more than once.
        List<DynamicObject> intSourceList = iIntSourceEntityService.queryOriginalList("bizapp", null);
        List<String> appIdList = Lists.newArrayListWithExpectedSize(intSourceList.size());
        intSourceList.forEach(intSource -> appIdList.add(intSource.getString("bizapp")));
        return appIdList;
    }
}
