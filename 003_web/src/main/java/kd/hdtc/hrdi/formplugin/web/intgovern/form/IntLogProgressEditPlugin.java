/*
 * Runs an integration log retry as a scheduled background job and shows how many logs it covers
 * once the job is done. dispatchTask builds the job from the form's custom parameters, starts it
 * and caches it under CACHE_KEY plus the task id. tranBackGround hands the same key prefix to the
 * base class. calculateResult removes that cache entry, swaps the progress panel for the result
 * panel and fills the count from getHandleCount, which queries the logs named in the intLogIds
 * parameter.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.form.control.Label;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.monitor.IIntLogDomainService;
import kd.hdtc.hrdi.business.task.intlog.IntLogTask;
import kd.hdtc.hrdi.business.task.intlog.IntLogTaskClick;
import kd.hdtc.hrdi.common.util.HRDICacheUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 集成日志重试插件
 */
public class IntLogProgressEditPlugin extends ProgressEditPlugin {

    /**
     * Key prefix of this form's cache entries, one a task; calculateResult removes the entry once
     * the result is shown.
     */
    private static final String CACHE_KEY = "int_log_cache_key";
    /**
     * Fields read for each selected log; getHandleCount needs only id and parent to sort each log
     * into the top-level or the child group.
     */
    private static final String DEFAULT_PROPERTIES = "id, parent, intsource, operatestatus";

    private final IIntLogDomainService intLogDomainService = ServiceFactory.getService(IIntLogDomainService.class);

    @Override
    protected void dispatchTask() {
        String name = ResManager.loadKDString("集成日志重试", "IntLogProgressEditPlugin_1", "hdtc-hrdi-business", new Object[0]);
        JobFormInfo jobFormInfo =
                dispatch(name, getView().getFormShowParameter().getCustomParams(), IntLogTask.class.getName(), IntLogTaskClick.class.getName());
        // The form's service app id is used only when the built job carries no app id, so an app
        // id already set by dispatch is kept.
        if (HRStringUtils.isEmpty(jobFormInfo.getJobInfo().getAppId())) {
            jobFormInfo.getJobInfo().setAppId(getView().getFormShowParameter().getServiceAppId());
        }
        // 启动定时任务
        String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
        // 缓存编辑实例
        this.setTaskId(taskId);
        // Stored under the key and the task id so tranBackGround can find the running task.
        this.insertCache(jobFormInfo, taskId, CACHE_KEY);
    }

    @Override
    protected void calculateResult() {
        HRDICacheUtils.remove(CACHE_KEY + this.getTaskId());
        this.getView().setVisible(Boolean.TRUE, new String[]{"btncancel", "resultpanel"});
        this.getView().setVisible(Boolean.FALSE, new String[]{"progresspanel", "btnok"});
        Object intLogIds = getView().getFormShowParameter().getCustomParam("intLogIds");
        long successCount = getHandleCount(intLogIds);
        ((Label) this.getView().getControl("successall")).setText(String.valueOf(successCount));
        this.getView().setEnable(Boolean.TRUE, new String[]{"btncancel"});
    }

    @Override
    protected void tranBackGround() {
        this.doTranBackground(CACHE_KEY, "IntLogProgress-background-monitor");
    }

    /**
     * Counts the child logs reached by the selection. A selected log that has a parent counts
     * itself, and a selected log without a parent adds every child that queryListByParentIdList
     * returns for it; the set removes duplicates. Example: selected ids 1, 2, 3, where 1 has no
     * parent and 2 and 3 point to 1; if the child query returns 2, 3, 4, the set is {2, 3, 4} and
     * the result is 3. The top-level log 1 itself is not counted.
     */
    private int getHandleCount(Object intLogIds) {
        if (intLogIds == null) {
            return 0;
        }
        // The intLogIds custom parameter is taken as a list of log ids; a value that is not a List
        // makes this cast fail.
        List<Long> ids = (List<Long>)intLogIds;
        DynamicObject[] intLogList = intLogDomainService.query(DEFAULT_PROPERTIES, ids.toArray());
        Set<Long> parentIds = Sets.newHashSetWithExpectedSize(16);
        Set<Long> childIntLogs = Sets.newHashSetWithExpectedSize(intLogList.length);
        Arrays.stream(intLogList).forEach(intLog -> {
            DynamicObject parent = intLog.getDynamicObject("parent");
            if (parent == null) {
                parentIds.add(intLog.getLong("id"));
            } else {
                childIntLogs.add(intLog.getLong("id"));
            }
        });
        DynamicObject[] dynamicObjects = intLogDomainService.queryListByParentIdList(new ArrayList<>(parentIds));
        if (ArrayUtils.isNotEmpty(dynamicObjects)) {
            Stream.of(dynamicObjects).forEach(intLog -> {
                if (!childIntLogs.contains(intLog.getLong("id"))) {
                    childIntLogs.add(intLog.getLong("id"));
                }
            });
        }
        return childIntLogs.size();
    }
}
