/*
 * Adjusts the query API configuration list in two ways. It reloads the list after a successful
 * publish_in_openapi or cancel_openapi operation, so the new state shows. It also removes the
 * enable and status fields from both the scheme filter and the common filter.
 */
package kd.hdtc.hrdi.formplugin.web.queryapi.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseList;

public class QueryApiConfigListPlugin extends HDTCDataBaseList {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // If the result is null or not successful, the list is not refreshed.
        if (StringUtils.equals("publish_in_openapi", operateKey) && operationResult != null && operationResult.isSuccess()) {
            this.getView().invokeOperation("refresh");
        } else if(StringUtils.equals("cancel_openapi", operateKey) && operationResult != null && operationResult.isSuccess()) {
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);

        // Both column lists are changed in place, so the filter panel is built without these
        // fields.
        removeColumn(args.getSchemeFilterColumns());
        removeColumn(args.getCommonFilterColumns());
    }

    private void removeColumn(List<FilterColumn> columnList){
        // Matches are collected first and removed afterwards, because removing from the list
        // inside the for-each loop could throw ConcurrentModificationException.
        List<FilterColumn> removeListColumnList = new ArrayList<>(16);
        for (FilterColumn listColumn : columnList) {
            // 过滤掉基础状态字段
            if ("enable".equals(listColumn.getFieldName()) || "status".equals(listColumn.getFieldName())) {
                removeListColumnList.add(listColumn);
            }
        }
        columnList.removeAll(removeListColumnList);
    }
}
