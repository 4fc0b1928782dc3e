/*
 * Takes a batch of external records for an integration middle table and validates them and the
 * source system. It then converts them to middle-table objects and hands them to the business
 * sync, saving them first when the config asks for it. syncMidTableData runs the steps in order:
 * paramValidate, a generated batch number when none is given, domain validation and conversion,
 * the save decision from base config, then bizSync or bizSyncWithNoSaveMidTable. The fail and
 * success counts from the sync result become the ApiResponse.
 */
package kd.hdtc.hrdi.mservice;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.adaptor.IBizSyncDomainService;
import kd.hdtc.hrdi.business.domain.adaptor.bo.BizDataSyncResultBo;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.business.domain.intgovern.IIntSourceSysDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableDomainService;
import kd.hdtc.hrdi.common.config.HRDIBaseConfig;
import kd.hdtc.hrdi.common.enums.SynTypeEnum;
import kd.sdk.hdtc.hrdbs.model.ApiResponse;

/**
 * 集成中间表接口的实现类
 * 
 */
public class IntMidTableServiceImpl implements IIntMidTableService {

	private static final Log LOG = LogFactory.getLog(IntMidTableServiceImpl.class);
	private final IMidTableDomainService midTableDomainService = ServiceFactory.getService(IMidTableDomainService.class);
	private final IBizSyncDomainService bizSyncDomainService = ServiceFactory.getService(IBizSyncDomainService.class);
	private final IHRDIBaseConfigDomainService configDomainService = ServiceFactory.getService(IHRDIBaseConfigDomainService.class);
	/**
	 * Upper bound on records per call, checked in paramValidate; 500 passes and 501 is rejected.
	 */
	private final int SYNC_DATA_MAX_COUNT = 500;
	private final IIntSourceSysDomainService iIntSourceSysDomainService = ServiceFactory.getService(IIntSourceSysDomainService.class);
	/**
	 * 同步集成，数据不能为空
	 */
	private final String SYNC_DATA_EMPTY_ERROR = ResManager
		.loadKDString("同步集成，数据不能为空", "IntMidTableServiceImpl_3", "hdtc-hrdi-mservice");
	/**
	 * 同步集成，数据不能超过500条
	 */
	private final String SYNC_DATA_MAX_COUNT_ERROR = ResManager
		.loadKDString("同步集成，数据不能超过500条", "IntMidTableServiceImpl_0", "hdtc-hrdi-mservice");
	/**
	 * %s在外部系统对应的基础资料不存在
	 */
	private final String SOURCE_SYSTEM_NOT_EXIST_ERROR = ResManager
		.loadKDString("%s在外部系统对应的基础资料不存在", "IntMidTableServiceImpl_2", "hdtc-hrdi-mservice");
	/**
	 * 数据转中间表对象失败
	 */
	private final String TRANSFER_ERROR = ResManager.loadKDString("数据转中间表对象失败", "IntMidTableServiceImpl_4",
		"hdtc-hrdi-mservice");

	@Override
	public ApiResponse syncMidTableData(String tableNumber, String batchNumber, String sourceSys,
		List<Map<String, Object>> data) {
		// Always true here, so isSaveMidTable never takes its forced-save branch and the decision
		// comes from base config.
		Boolean isSync = true;
		String errorMsg = paramValidate(sourceSys, data);
		if (StringUtils.isNotEmpty(errorMsg)) {
			// A null data list is reported with a count of 0, so the size call is never made on
			// null.
			return ApiResponse.failed(String.valueOf(data == null ? 0 : data.size()), errorMsg);
		}
		// 如果同步批次号为空，则自动生成新的同步批次号
		if(StringUtils.isEmpty(batchNumber)){
			// Generated only after validation, so rejected requests never create a batch number.
			batchNumber = createBatchNumber();
		}
		// 中间表验证
		midTableDomainService.syncMidTableValidate(tableNumber,data);
		DynamicObject[] midTableDyns = midTableDomainService.transferMidTableDyn(tableNumber, batchNumber, sourceSys,
			data);
		// A null result means conversion failed; the whole input size is reported as failed and
		// nothing is synced.
		if (midTableDyns == null) {
			LOG.error("data transfer to MidTableDyn error.");
			return ApiResponse.failed(String.valueOf(data.size()), TRANSFER_ERROR);
		}
		boolean saveMidTable = isSaveMidTable(isSync);
		BizDataSyncResultBo resultBo;
		if (saveMidTable) {
			midTableDomainService.saveMidTableData(midTableDyns);
			// Ids are read only after the save call, and bizSync gets both the id list and the
			// objects.
			List<Long> midTableIdList = Arrays.stream(midTableDyns).map(dyn -> dyn.getLong("id"))
				.collect(Collectors.toList());
			resultBo = bizSyncDomainService.bizSync(tableNumber, batchNumber, midTableIdList, midTableDyns,
				SynTypeEnum.NEW.getCode());
		} else {
			// Syncs straight from the converted objects without writing middle-table rows.
			resultBo = bizSyncDomainService.bizSyncWithNoSaveMidTable(tableNumber, batchNumber, midTableDyns,
				SynTypeEnum.NEW.getCode());
		}
		// A zero fail count returns the input size as successes rather than the count held in the
		// result object.
		if (resultBo.getFailCount() == 0) {
			return ApiResponse.success(String.valueOf(data.size()));
		}
		return ApiResponse.failed(String.valueOf(resultBo.getFailCount()),
			String.valueOf(resultBo.getSuccessCount()), resultBo.getErrorMap());
	}

	/**
	 * Checks run in order (empty, too many, unknown source system), and only the first error found
	 * is returned; null means the input passed.
	 */
	private String paramValidate(String sourceSys, List<Map<String, Object>> data) {
		if (CollectionUtils.isEmpty(data)) {
			String error = "syncMidTableData error:" + SYNC_DATA_EMPTY_ERROR;
			LOG.error(error);
			return SYNC_DATA_EMPTY_ERROR;
		}
		if (data.size() > SYNC_DATA_MAX_COUNT) {
			String error = "syncMidTableData error:" + SYNC_DATA_MAX_COUNT_ERROR;
			LOG.error(error);
			return SYNC_DATA_MAX_COUNT_ERROR;
		}
		if (!isSourceSysExist(sourceSys)) {
			// The source-system code fills the %s placeholder of the localized message.
			String sourceSysErrorInfo = String.format(Locale.ROOT, SOURCE_SYSTEM_NOT_EXIST_ERROR, sourceSys);
			String error = "hrdisourcesys is not exist error:" + sourceSysErrorInfo;
			LOG.error(error);
			return sourceSysErrorInfo;
		}
		return null;
	}

	/**
	 * 判断外部系统是否存在
	 *
	 * @param sourceSys 外部系统编码
	 * @return 结果
	 */
	private boolean isSourceSysExist(String sourceSys) {
		// An unknown code is taken to give null, which makes paramValidate reject the request.
		DynamicObject sourceSysDyn = iIntSourceSysDomainService.queryByNumber(sourceSys);
		return sourceSysDyn != null;
	}

	/**
	 * 判断是否保存中间表数据
	 * @param isSync 若isSync为false，则保存中间表数据
	 * @return 结果
	 */
	private boolean isSaveMidTable(Boolean isSync) {
		if(!isSync) {
			return true;
		}
		String saveMidTable = configDomainService.queryBaseConfigValueByNumber(HRDIBaseConfig.PresetData.IS_SAVE_MIDTABLE_DATA);
		// Saving is skipped only when the config value is exactly "0"; null or any other value
		// means save.
		return !"0".equals(saveMidTable);
	}

	/**
	 * 创建同步批次号的方法：时间戳（yyyyMMddHHmmssSSS）+随机数
	 * @return 同步批次号
	 */
	private String createBatchNumber() {
		final DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String result;
		try {
			final SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
			// nextInt(9999) yields 0 to 9998 with no padding, so the length varies, e.g. a
			// 17-digit timestamp plus "42" gives 19 characters.
			result = dateFormat.format(new Date()) + secureRandom.nextInt(9999);
		} catch (final NoSuchAlgorithmException exception) {
			LOG.error(exception);
			// If SHA1PRNG is unavailable, the batch number is the bare timestamp.
			result = dateFormat.format(new Date());
		}
		return result;
	}
}
