/*
 * Fixes hrdi_midtableprogress as the form the parent opens with the job parameters and the clicked
 * task id.
 */
package kd.hdtc.hrdi.business.task.intlog;

import kd.hdtc.hrdi.business.task.AbstractProgressTaskClick;

/**
 * 点击已结束的后台任务：打开其进度页（hrdi_midtableprogress）查看结果
 */
public class IntMidTableTaskClick extends AbstractProgressTaskClick {

    public IntMidTableTaskClick() {
        super("hrdi_midtableprogress");
    }
}
