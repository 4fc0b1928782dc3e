/*
 * Fixes hrdi_msgrecordlogprocess as the form the parent opens with the job parameters and the
 * clicked task id.
 */
package kd.hdtc.hrdi.business.task.msgrecordlog;

import kd.hdtc.hrdi.business.task.AbstractProgressTaskClick;

/**
 * 点击已结束的后台任务：打开其进度页（hrdi_msgrecordlogprocess）查看结果
 */
public class MsgRecordLogClick extends AbstractProgressTaskClick {

    public MsgRecordLogClick() {
        super("hrdi_msgrecordlogprocess");
    }
}
