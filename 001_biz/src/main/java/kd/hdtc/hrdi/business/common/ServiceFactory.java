/*
 * Resolves a service interface to its implementation by the interface's simple name, then gets an
 * instance through TypesContainer. The static map is filled once at class load and only read
 * afterwards. getService and createInstance both go through getClassName; they differ only in
 * returning a shared singleton or a new object. A service is reachable only after a put line here
 * maps its interface's simple name to the implementation's fully qualified class name.
 */
package kd.hdtc.hrdi.business.common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * 业务服务工厂：按接口简单名找到实现类
 */
public class ServiceFactory {

    /**
     * Keys are Class.getSimpleName() values, so the package is ignored: two interfaces with one
     * simple name in different packages would resolve to the same implementation. Values are plain
     * class name strings, so the compiler does not check them.
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        // Keys must match interface simple names exactly. For example,
        // getService(IAdminOrgEntityService.class) looks up "IAdminOrgEntityService" and gets
        // AdminOrgEntityServiceImpl.
        serviceMap.put("IBaseCommonDomainService", "kd.hdtc.hrdi.business.domain.common.impl.BaseCommonDomainServiceImpl");
        serviceMap.put("IBizAppDomainService", "kd.hdtc.hrdi.business.application.external.impl.BizAppDomainServiceImpl");
        serviceMap.put("IBizAppTreeDomainService", "kd.hdtc.hrdi.business.application.external.impl.BizAppTreeDomainServiceImpl");
        serviceMap.put("IAPILinkConfigDomainService", "kd.hdtc.hrdi.business.domain.apilink.impl.APILinkConfigDomainServiceImpl");
        serviceMap.put("IHRDIBaseConfigDomainService", "kd.hdtc.hrdi.business.domain.config.impl.HRDIBaseConfigDomainServiceImpl");
        serviceMap.put("IIntSourceDomainService", "kd.hdtc.hrdi.business.domain.intgovern.impl.IntSourceDomainServiceImpl");
        serviceMap.put("IIntSourceSysDomainService", "kd.hdtc.hrdi.business.domain.intgovern.impl.IntSourceSysDomainServiceImpl");
        serviceMap.put("IIntRelationDomainService", "kd.hdtc.hrdi.business.domain.intgovern.impl.IntRelationDomainServiceImpl");
        serviceMap.put("IIntEntityCategoryDomainService", "kd.hdtc.hrdi.business.domain.intgovern.impl.IntEntityCategoryDomainServiceImpl");
        serviceMap.put("IWhiteListOfOpDomainService", "kd.hdtc.hrdi.business.domain.intgovern.impl.WhiteListOfOpDomainServiceImpl");
        serviceMap.put("IntegratedConfDomainService", "kd.hdtc.hrdi.business.domain.intgovern.impl.IntegratedConfDomainServiceImpl");
        serviceMap.put("IIntSourceEntityService", "kd.hdtc.hrdi.business.domain.intgovern.entity.impl.IntSourceEntityServiceImpl");
        serviceMap.put("IIntRelationEntityService", "kd.hdtc.hrdi.business.domain.intgovern.entity.impl.IntRelationEntityServiceImpl");
        serviceMap.put("IIntScmLogDomainService", "kd.hdtc.hrdi.business.domain.intserviceconfig.impl.IntScmLogDomainServiceImpl");
        serviceMap.put("IMidTableConfigDomainService", "kd.hdtc.hrdi.business.domain.middle.impl.MidTableConfigDomainServiceImpl");
        serviceMap.put("IMidTableConfigEntityService", "kd.hdtc.hrdi.business.domain.middle.entity.impl.MidTableConfigEntityServiceImpl");
        serviceMap.put("IMidTableConfigTplDomainService", "kd.hdtc.hrdi.business.domain.middle.impl.MidTableConfigTplDomainServiceImpl");
        serviceMap.put("IMidTableDataService", "kd.hdtc.hrdi.business.domain.middle.impl.MidTableDataServiceImpl");
        serviceMap.put("IMidTableLogDomainService", "kd.hdtc.hrdi.business.domain.middle.impl.MidTableLogDomainServiceImpl");
        serviceMap.put("IMidTableConfigApplicationService", "kd.hdtc.hrdi.business.application.service.middle.impl.MidTableConfigApplicationServiceImpl");
        serviceMap.put("IIntSceneRuleDomainService", "kd.hdtc.hrdi.business.domain.adaptor.impl.IntSceneRuleDomainServiceImpl");
        serviceMap.put("IEntityObjectEntityService", "kd.hdtc.hrdi.business.application.external.entity.impl.EntityObjectEntityServiceImpl");
        serviceMap.put("IMsgSubscriberDomainService", "kd.hdtc.hrdi.business.application.external.impl.MsgSubscriberDomainServiceImpl");
        serviceMap.put("IIscCopyTriggerDomainService", "kd.hdtc.hrdi.business.application.external.impl.IscCopyTriggerDomainServiceImpl");
        serviceMap.put("IIscServiceFlowDomainService", "kd.hdtc.hrdi.business.application.external.impl.IscServiceFlowDomainServiceImpl");
        serviceMap.put("IBizSyncDomainService", "kd.hdtc.hrdi.business.domain.adaptor.impl.BizSyncDomainServiceImpl");
        serviceMap.put("IBaseDataSyncDomainService", "kd.hdtc.hrdi.business.domain.adaptor.basedata.impl.BaseDataSyncDomainServiceImpl");
        serviceMap.put("IMidTableDomainService", "kd.hdtc.hrdi.business.domain.middle.impl.MidTableDomainServiceImpl");
        serviceMap.put("IAdminOrgEntityService", "kd.hdtc.hrdi.business.application.external.entity.impl.AdminOrgEntityServiceImpl");
        serviceMap.put("IIntRelationApplicationService", "kd.hdtc.hrdi.business.application.service.intgovern.impl.IntRelationApplicationServiceImpl");
        serviceMap.put("IBosEntityObjectEntityService", "kd.hdtc.hrdi.business.application.external.entity.impl.BosEntityObjectEntityServiceImpl");
        serviceMap.put("IQueryApiConfigDomainService", "kd.hdtc.hrdi.business.domain.queryapi.impl.QueryApiConfigDomainServiceImpl");
        serviceMap.put("IIntLogDomainService", "kd.hdtc.hrdi.business.domain.monitor.impl.IntLogDomainServiceImpl");
        serviceMap.put("IIntWarnLogDomainService", "kd.hdtc.hrdi.business.domain.monitor.impl.IntWarnLogDomainServiceImpl");
        serviceMap.put("IIntLogEntityService", "kd.hdtc.hrdi.business.domain.monitor.entity.impl.IntLogEntityServiceImpl");
        serviceMap.put("IMsgRecordLogEntityService", "kd.hdtc.hrdi.business.domain.monitor.entity.impl.MsgRecordLogEntityServiceImpl");
        serviceMap.put("IDataMappingLogEntityService", "kd.hdtc.hrdi.business.domain.datamapping.entity.impl.DataMappingLogEntityServiceImpl");
        serviceMap.put("IDataMappingRecordDomainService", "kd.hdtc.hrdi.business.domain.datamapping.impl.DataMappingRecordDomainServiceImpl");
        // Entries are independent, so the order of the put calls does not matter; a repeated key
        // would keep only its last value.
        serviceMap.put("IHricMidtableTplEntityService", "kd.hdtc.hrdi.business.application.external.entity.impl.HricMidtableTplEntityServiceImpl");
    }

    /**
     * description: 获取实现服务类的单例
     *
     * @param clazz 接口类
     * @return {@link T}
     */
    public static <T> T getService(Class<T> clazz) {
        // Every caller shares the one registered instance, so implementations fetched here should
        // hold no per-call state. Services such as MidTableConfigApplicationServiceImpl resolve
        // their own dependencies in field initialisers when this first creates them.
        return TypesContainer.getOrRegisterSingletonInstance(getClassName(clazz));
    }

    /**
     * description: 创建实现服务类的新实例，用于有状态的服务
     *
     * @param clazz 接口类
     * @return {@link T}
     */
    @SuppressWarnings("unchecked")
    public static <T> T createInstance(Class<T> clazz) {
        // Each call returns a fresh object, so state set on it is not shared with other callers.
        return (T) TypesContainer.newInstance(getClassName(clazz));
    }

    private static String getClassName(Class<?> clazz) {
        // Lookup uses only the simple name. A missing entry leads to the exception below rather
        // than a null result, so callers never get null from either factory method.
        String className = serviceMap.get(clazz.getSimpleName());
        // 如果接口没有对应的实现类，抛出业务异常
        if (className == null) {
            // The localized message template receives the simple name through String.format with
            // Locale.ROOT, so formatting does not depend on the server locale.
            throw new KDBizException(String.format(Locale.ROOT,
                    ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "hdtc-hrdi-business", new Object[0]), clazz.getSimpleName()));
        }
        return className;
    }

}
