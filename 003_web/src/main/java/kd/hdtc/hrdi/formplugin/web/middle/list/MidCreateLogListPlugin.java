/*
 * Drives the list of metadata generation logs for a mid-table template. Before the redo operation
 * runs, it is cancelled unless the user has view permission on hrdi_midtableconfig. After redo,
 * the plugin builds generation parameters for the templateId passed to the list, marks them REDO,
 * submits them to the dynamic metadata service, notifies the user and refreshes the list. Clicking
 * a row hyperlink opens a modal log detail form in place of the default link behaviour.
 */
package kd.hdtc.hrdi.formplugin.web.middle.list;

import com.google.common.collect.ImmutableSet;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.enums.MetadataOperateTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.formplugin.web.utils.HrdiPermHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 生成日志列表插件类
 */
public class MidCreateLogListPlugin extends HDTCDataBaseList {

    /**
     * Submits the prepared metadata generation parameters.
     */
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService =
            ServiceFactory.getService(IDynamicMetadataApplicationService.class);
    /**
     * Builds generation parameters from mid-table configurations by id.
     */
    protected final IMidTableConfigDomainService configService =
            kd.hdtc.hrdi.business.common.ServiceFactory.getService(IMidTableConfigDomainService.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();

        // Any other operation key passes through, and only redo is gated.
        if (HRStringUtils.equals(formOperate.getOperateKey(), "redo")
                && !HrdiPermHelper.hasViewPermission("hrdi_midtableconfig")) {
            args.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // 获取配置信息
        long templateId = ConvertUtils
                .toLong(this.getView().getFormShowParameter().getCustomParam("templateId"));
        // 重做操作，生成后端元数据并刷新列表
        if (HRStringUtils.equals(afterDoOperationEventArgs.getOperateKey(), "redo")) {
            generate(templateId);
            this.getView().showSuccessNotification(
                    ResManager.loadKDString("正在生成中间表，请刷新查看生成状态", "MidCreateLogListPlugin_0", "hdtc-hrdi-formplugin"));
            // Reloads the list so the entries appear, and the message asks the user to refresh
            // again later for the final generation status.
            this.getView().invokeOperation("refresh");
        }
    }

    private void generate(long id) {
        // A one-element id set is passed, and every entry returned is processed, so an empty map
        // submits nothing.
        Map<Long, MetadataGenParam> metadataGenParamMap =
                configService.batchBuildGenParam(ImmutableSet.of(id));
        for (Map.Entry<Long, MetadataGenParam> entry : metadataGenParamMap.entrySet()) {
            // The operate type is set before submission, so the service treats the call as a redo.
            entry.getValue().setMetadataOperateTypeEnum(MetadataOperateTypeEnum.REDO);
            dynamicMetadataApplicationService.generate(entry.getValue());
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 开启详情页面
        args.setCancel(true);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrdi_intlogdetail");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        // The detail form gets the clicked row's primary key as id, together with the fixed
        // log_type "3".
        showParameter.getCustomParams().put("id", event.getCurrentRow().getPrimaryKeyValue());
        showParameter.getCustomParams().put("log_type", "3");
        this.getView().showForm(showParameter);
    }
}
