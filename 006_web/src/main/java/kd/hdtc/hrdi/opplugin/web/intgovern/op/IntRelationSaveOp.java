/*
 * Prepares integration relations for saving. Each relation first gets a generated number and name
 * when either is blank, based on its direction, integration source and source system. Relations
 * with direction 2 and mode 2 are gathered in the same pass. After the loop they are handed
 * together to the relation application service for outbound handling, so that service sees the
 * filled numbers and names. A validator is registered for the save as well.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.op;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hdtc.hrdi.business.application.service.intgovern.IIntRelationApplicationService;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceDomainService;
import kd.hdtc.hrdi.opplugin.web.intgovern.validate.IntRelationImportSaveValidator;

/**
 * @description 集成关系 - 保存操作
 */
public class IntRelationSaveOp extends HDTCDataBaseOp {
    /**
     * Field keys of the referenced integration source, source system and relation number, shared
     * by fillFields.
     */
    private static final String INTSOURCE = "intsource";
    private static final String SOURCESYS = "sourcesys";
    private static final String NUMBER = "number";

    /**
     * 集成源 service
     */
    private final IIntSourceDomainService iIntSourceDomainService = ServiceFactory.getService(IIntSourceDomainService.class);

    /**
     * 集成关系 Application Service
     */
    private final IIntRelationApplicationService applicationService = ServiceFactory.createInstance(IIntRelationApplicationService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        // 校验转入关系为常规集成的 和 转出关系的集成方式
        addValidatorsEventArgs.addValidator(new IntRelationImportSaveValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {

        // 被操作的集成关系
        DynamicObject[] dataEntities = beforeOperationArgs.getDataEntities();

        // outbound dyn
        List<DynamicObject> outBoundDynList = new ArrayList<>(16);

        // 处理默认值，编码或名称为空时自动生成
        Stream.of(dataEntities).forEach(intRelation -> {
            // 填充编码名称
            fillFields(intRelation);

            // Read after fillFields, though that method changes only number and name.
            String intDirection = intRelation.getString("intdirection");
            String intMode = intRelation.getString("intmode");

            // 转出关系
            if ("2".equals(intDirection) && "2".equals(intMode)) {
                // Both values must be the string 2; for example intdirection 2 with intmode 1 is
                // not collected.
                outBoundDynList.add(intRelation);
            }
        });

        // The application service is called at most once per save, and not at all when no relation
        // qualifies.
        if (CollectionUtils.isNotEmpty(outBoundDynList)) {
            // 对筛选出的转出关系，调用转出关系和通道绑定方法
            applicationService.outBoundRelationHandle(outBoundDynList);
        }

    }

    /**
     * Direction 1 is passed as true to both generators, anything else as false; an existing number
     * or name is kept.
     */
    private void fillFields(DynamicObject intRelation) {

        String intDirection = intRelation.getString("intdirection");

        DynamicObject intSource = intRelation.getDynamicObject(INTSOURCE);
        DynamicObject sourceSys = intRelation.getDynamicObject(SOURCESYS);
        if (StringUtils.isEmpty(intRelation.getString(NUMBER))) {
            String newNumber = iIntSourceDomainService.getIntRelationNumber("1".equals(intDirection), intSource, sourceSys);
            intRelation.set(NUMBER, newNumber);
        }
        if (StringUtils.isEmpty(intRelation.getString("name"))) {
            String newName = iIntSourceDomainService.getIntRelationName("1".equals(intDirection), intSource, sourceSys);
            intRelation.set("name", newName);
        }
    }

}
