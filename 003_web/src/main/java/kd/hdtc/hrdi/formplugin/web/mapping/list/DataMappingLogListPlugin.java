package kd.hdtc.hrdi.formplugin.web.mapping.list;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

/**
 * 数据重映射日志列表插件
 */
public class DataMappingLogListPlugin extends HDTCDataBaseList {
    
    /**
     * After a successful retry, a success tip is shown and the list is refreshed so the rows show
     * their state after the retry.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if ("retry".equals(operateKey) && operationResult != null && operationResult.isSuccess()) {
            getView().showSuccessNotification(ResManager.loadKDString("重试成功", "DataMappingLogListPlugin_0", "hdtc-hrdi-formplugin", new Object[0])); 
            getView().invokeOperation("refresh");
        }
    }
}
