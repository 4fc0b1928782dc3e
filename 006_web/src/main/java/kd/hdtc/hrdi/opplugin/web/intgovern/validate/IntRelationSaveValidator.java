/*
 * Rejects integration relation rows whose combination of source system, integration direction and
 * HR integration resource repeats, first within the saved batch and then against stored records.
 * validate loads the localized message template, then runs the batch pass. The batch pass builds a
 * key per row, flags repeats and collects the id sets it hands to the stored-data pass. The
 * stored-data pass asks the domain service's queryEnableData for records, builds the same keys
 * from them, and flags every batch row whose key is among them. Both passes format the one shared
 * template, so it must be loaded first.
 */
package kd.hdtc.hrdi.opplugin.web.intgovern.validate;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.intgovern.IIntRelationDomainService;
import kd.hdtc.hrdi.common.enums.InteDirectionEnum;

/**
 * 集成关系表 校验器
 *
 */
public class IntRelationSaveValidator extends HDTCDataBaseValidator {

    /**
     * Looked up once per validator instance and used only by the stored-data pass.
     */
    private final IIntRelationDomainService iIntRelationDomainService = ServiceFactory.getService(IIntRelationDomainService.class);

    /**
     * 来源系统+集成方向+集成资源 组合唯一错误提示
     */
    protected String combinationUniqueErrorMsg;

    @Override
    public void validate() {
        // Must run before either pass, because both format combinationUniqueErrorMsg and
        // String.format with a null template throws.
        initErrorMsg();

        validateCombinationUnique();
    }

    /**
     * 校验 来源系统+集成方向+集成资源  组合唯一
     */
    protected void validateCombinationUnique() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 待保存数据的 来源系统_集成方向_HR集成资源
        Set<String> sourceSysIdIntDirectionIntSourceIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        // 待保存数据的 HR集成资源Id
        Set<Long> intSourceIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        // 待保存数据的 来源系统Id
        Set<Long> sourceSysIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        // 待保存的的数据id
        List<Long> idList = Lists.newArrayListWithExpectedSize(dataEntities.length);
        Arrays.stream(dataEntities)
                .forEach(dy -> {
                    DynamicObject newIntRelation = dy.getDataEntity();
                    long sourceSysId = newIntRelation.getLong("sourcesys.id");
                    sourceSysIdSet.add(sourceSysId);

                    String intDirection = newIntRelation.getString("intdirection");

                    long intSourceId = newIntRelation.getLong("intsource.id");
                    intSourceIdSet.add(intSourceId);

                    // The key joins the three values with underscores: source system id 100,
                    // direction code D and resource id 200 give "100_D_200". The stored-data pass
                    // rebuilds the same layout so that keys compare equal.
                    String sourceSysIdIntDirectionIntSourceId = String.join("_", sourceSysId + "", intDirection, intSourceId + "");
                    // The first row with a key passes, while the second and later rows with that
                    // key in the same batch are flagged; this message shows the raw direction
                    // code.
                    if (sourceSysIdIntDirectionIntSourceIdSet.contains(sourceSysIdIntDirectionIntSourceId)) {
                        String sourceSysName = newIntRelation.getString("sourcesys.name");
                        String intSourceName = newIntRelation.getString("intsource.name");
                        String combinationUniqueErrorInfo = String.format(Locale.ROOT, combinationUniqueErrorMsg, sourceSysName, intDirection, intSourceName);
                        addErrorMessage(dy, combinationUniqueErrorInfo);
                    }
                    sourceSysIdIntDirectionIntSourceIdSet.add(sourceSysIdIntDirectionIntSourceId);

                    // 保存数据的Id
                    if (newIntRelation.getLong("id") > 0) {
                        idList.add(newIntRelation.getLong("id"));
                    }

                });

        // Runs after the loop so the id sets are complete; a row already flagged above can be
        // flagged again here.
        validateCombinationUniqueInDb(intSourceIdSet, sourceSysIdSet, idList);
    }

    /**
     * 查询数据库中已启用的数据，校验 来源系统+集成方向+集成资源 组合是否已经存在
     *
     * @param intSourceIdSet HR集成资源Id
     * @param sourceSysIdSet 来源系统Id
     * @param idList         待保存数据Id
     */
    protected void validateCombinationUniqueInDb(Set<Long> intSourceIdSet, Set<Long> sourceSysIdSet, List<Long> idList) {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        // The three collections are passed as built, and queryEnableData decides which records
        // come back; only a non-empty result is checked further.
        List<DynamicObject> dynamicObjectList = iIntRelationDomainService.queryEnableData(intSourceIdSet, sourceSysIdSet, idList);
        if (CollectionUtils.isNotEmpty(dynamicObjectList)) {
            Set<String> sourceSysIdIntDirectionIntSourceIdSet = Sets.newHashSetWithExpectedSize(dynamicObjectList.size());
            for (DynamicObject dbIntRelation : dynamicObjectList) {
                long sourceSysId = dbIntRelation.getLong("sourcesys.id");
                sourceSysIdSet.add(sourceSysId);
                String intDirection = dbIntRelation.getString("intdirection");
                long intSourceId = dbIntRelation.getLong("intsource.id");
                intSourceIdSet.add(intSourceId);
                // Keys for stored records use the same id_direction_id layout as the batch pass.
                String sourceSysIdIntDirectionIntSourceId = String.join("_", sourceSysId + "", intDirection, intSourceId + "");
                sourceSysIdIntDirectionIntSourceIdSet.add(sourceSysIdIntDirectionIntSourceId);
            }

            Arrays.stream(dataEntities)
                    .forEach(dy -> {
                        DynamicObject newIntRelation = dy.getDataEntity();
                        long sourceSysId = newIntRelation.getLong("sourcesys.id");
                        String intDirection = newIntRelation.getString("intdirection");
                        long intSourceId = newIntRelation.getLong("intsource.id");
                        String sourceSysIdIntDirectionIntSourceId = String.join("_", sourceSysId + "", intDirection, intSourceId + "");
                        // Every batch row whose key matches a stored record is flagged, whether or
                        // not the batch pass flagged it; here the direction is shown as its enum
                        // name through getInteDirectionDesc.
                        if (sourceSysIdIntDirectionIntSourceIdSet.contains(sourceSysIdIntDirectionIntSourceId)) {
                            String sourceSysName = newIntRelation.getString("sourcesys.name");
                            String intSourceName = newIntRelation.getString("intsource.name");
                            String combinationUniqueErrorInfo = String.format(Locale.ROOT, combinationUniqueErrorMsg, sourceSysName, getInteDirectionDesc(intDirection), intSourceName);
                            addErrorMessage(dy, combinationUniqueErrorInfo);
                        }
                    });
        }
    }

    /**
     * Maps a direction code to its display name through InteDirectionEnum.getNameByCode.
     */
    private String getInteDirectionDesc(String inteDirection) {
        return InteDirectionEnum.getNameByCode(inteDirection);
    }

    /**
     * Loads the template under key IntRelationBatchAddValidator_2 of the hdtc-hrdi-opplugin
     * resource project; it is called at the start of every validate.
     */
    protected void initErrorMsg() {
        // The arguments are the source system name, the direction and the resource name.
        combinationUniqueErrorMsg = ResManager.loadKDString("“来源/目标系统”值“%1$s”、“集成方向”值“%2$s”、“HR集成资源”值“%3$s”组合不唯一，请输入其他值。",
                "IntRelationBatchAddValidator_2", "hdtc-hrdi-opplugin");
    }

}
