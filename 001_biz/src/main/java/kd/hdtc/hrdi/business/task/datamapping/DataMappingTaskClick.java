/*
 * Fixes hrdi_mappingprogress as the form the parent opens with the job parameters and the clicked
 * task id.
 */
package kd.hdtc.hrdi.business.task.datamapping;

import kd.hdtc.hrdi.business.task.AbstractProgressTaskClick;

/**
 * 点击已结束的后台任务：打开其进度页（hrdi_mappingprogress）查看结果
 */
public class DataMappingTaskClick extends AbstractProgressTaskClick {

    public DataMappingTaskClick() {
        super("hrdi_mappingprogress");
    }
}
