/*
 * Takes pushed integration data into a mid-table in three calls: validate, convert, save.
 * syncMidTableValidate checks that the table exists and that every row has a source-system key.
 * transferMidTableDyn turns each map into a new row of the table, converting values to property
 * types and stamping batch, sequence, status and audit fields. saveMidTableData then stores the
 * array; when conversion failed, transferMidTableDyn returns null instead of an array.
 */
package kd.hdtc.hrdi.business.domain.middle.impl;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdi.business.domain.adaptor.impl.BizValueConverter;
import kd.hdtc.hrdi.business.domain.middle.IMidTableDomainService;
import kd.hdtc.hrdi.common.openapi.OpenApiConstants;

/**
 * 中间表数据领域服务实现
 */
public class MidTableDomainServiceImpl implements IMidTableDomainService {

    private static final Log LOG = LogFactory.getLog(MidTableDomainServiceImpl.class);

    @Override
    public void syncMidTableValidate(String tableNumber, List<Map<String, Object>> data) {
        // An unknown table fails before any row is checked.
        if (!MetadataUtils.isExist(tableNumber)) {
            throw new KDBizException(String.format(Locale.ROOT,
                    ResManager.loadKDString("中间表%s不存在", "MidTableDomainServiceImpl_0", "hdtc-hrdi-business"), tableNumber));
        }
        // Rows are reported 1-based. A value whose text is empty counts as missing, the same as
        // null. An empty list passes.
        for (int i = 0; i < data.size(); i++) {
            Object key = data.get(i).get(OpenApiConstants.HRDI_SOURCE_SYS_KEY);
            if (key == null || key.toString().isEmpty()) {
                throw new KDBizException(String.format(Locale.ROOT,
                        ResManager.loadKDString("第%1$s行的%2$s为空", "MidTableDomainServiceImpl_1", "hdtc-hrdi-business"), i + 1,
                        OpenApiConstants.HRDI_SOURCE_SYS_KEY));
            }
        }
    }

    @Override
    public DynamicObject[] transferMidTableDyn(String tableNumber, String batchNumber, String sourceSys, List<Map<String, Object>> data) {
        DynamicObject[] rows = new DynamicObject[data.size()];
        // One timestamp is shared by every row, so create and modify dates match across the batch.
        Date now = new Date();
        try {
            for (int i = 0; i < data.size(); i++) {
                DynamicObject row = BusinessDataServiceHelper.newDynamicObject(tableNumber);
                for (Map.Entry<String, Object> value : data.get(i).entrySet()) {
                    // Map keys that are not properties of the table are dropped. id is never
                    // copied, so each row keeps the id of its new object.
                    IDataEntityProperty property = row.getDataEntityType().getProperty(value.getKey());
                    if (property != null && !"id".equals(value.getKey())) {
                        row.set(value.getKey(), BizValueConverter.convert(property, value.getValue()));
                    }
                }
                // These system fields are set after the map copy, so they override same-named
                // input values.
                row.set(OpenApiConstants.HRDI_SOURCE_SYS, sourceSys);
                row.set("hrdibatchnumber", batchNumber);
                // Row number is the batch number plus a 1-based index padded to four digits, e.g.
                // batch "B1", i = 0 gives "B10001". Past 9999 the index just grows wider.
                row.set("hrdinumber", String.format(Locale.ROOT, "%s%04d", batchNumber, i + 1));
                row.set("hrdisequence", (long) i + 1);
                row.set("hrdiintstatus", "0");
                row.set("hrdicreater", RequestContext.get().getCurrUserId());
                row.set("hrdicreatedate", now);
                row.set("hrdimodifydate", now);
                rows[i] = row;
            }
        } catch (RuntimeException e) {
            LOG.error(e);
            return null;
        }
        return rows;
    }

    @Override
    public void saveMidTableData(DynamicObject[] rows) {
        SaveServiceHelper.save(rows);
    }

}
