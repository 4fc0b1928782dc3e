/*
 * Loads the error text of one log record into the content field before the form binds its data.
 * The record id comes from the custom parameter "id", and the source is chosen by "log_type". A
 * value of "1" reads an integration log and "2" reads a message record log. Any other value,
 * including null, reads a metadata creation log. Each query selects the text field together with
 * its _tag companion, and DynamicObjectUtils.getBigText reads the full text from them.
 */
package kd.hdtc.hrdi.formplugin.web.monitor.form;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IMetadataCreateLogEntityService;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.monitor.entity.IIntLogEntityService;
import kd.hdtc.hrdi.business.domain.monitor.entity.IMsgRecordLogEntityService;

/**
 * hrdi_intlogdetail 执行信息编辑
 *
 */
public class IntLogDetailFormPlugin extends HDTCDataBaseEdit {
    private IIntLogEntityService intLogEntityService = ServiceFactory.getService(IIntLogEntityService.class);
    private final IMetadataCreateLogEntityService metadataCreateLogEntityService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IMetadataCreateLogEntityService.class);
    private IMsgRecordLogEntityService msgRecordLogEntityService = ServiceFactory.getService(IMsgRecordLogEntityService.class);

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        //获取传入id
        Long logId = getView().getFormShowParameter().getCustomParam("id");
        //获取类型
        String logType = getView().getFormShowParameter().getCustomParam("log_type");
        String errorInfo = "";
        // 根据表单类型查询
        if ("1".equals(logType)) {
            DynamicObject intLogDyn = intLogEntityService.queryOne("errorinfo,errorinfo_tag", logId);
            errorInfo = DynamicObjectUtils.getBigText(intLogDyn, "errorinfo");
        } else if ("2".equals(logType)) {
            DynamicObject msgRecordLogDyn = msgRecordLogEntityService.queryOne("errorinfo,errorinfo_tag", logId);
            errorInfo = DynamicObjectUtils.getBigText(msgRecordLogDyn, "errorinfo");
        } else {
            // 实体元数据日志
            DynamicObject createLogDyn = metadataCreateLogEntityService.queryOne("errormsg,errormsg_tag", logId);
            errorInfo = DynamicObjectUtils.getBigText(createLogDyn, "errormsg");
        }
        // Setting the value here, in beforeBindData, puts the text in the model before the form
        // first binds.
        getView().getModel().setValue("content", errorInfo);
    }
}
