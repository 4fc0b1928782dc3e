/*
 * Runs the mapping-relation sync as a scheduled DataMappingTask behind a progress dialog and shows
 * the outcome. The task id comes from a taskId custom param or, once dispatched, from the page
 * cache. With no id, the first progress tick dispatches the job and caches the custom params and
 * the serialized JobFormInfo under progressCacheKey followed by the task id. Later ticks copy the
 * task's progress; when it ends, the parent view is refreshed, the cache entry removed and the
 * batch's summed success, fail and ignore counts shown. Clicking btnok closes the dialog and moves
 * a running task to the client background queue.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import java.util.Arrays;
import java.util.EventObject;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.mvc.list.ListView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.BackgroundTaskSubscriber;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.datamapping.IDataMappingRecordDomainService;
import kd.hdtc.hrdi.business.task.datamapping.DataMappingTask;
import kd.hdtc.hrdi.business.task.datamapping.DataMappingTaskClick;
import kd.hdtc.hrdi.common.util.HRDICacheUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 初始化映射关系同步
 */
public class DataMappingProgressEditPlugin extends HDTCDataBaseEdit implements ProgresssListener {

    /**
     * Prefix of the cache key; the full key appends the task id, so each task has its own entry.
     */
    private static final String PROGRESS_CACHE_KEY = "progressCacheKey";
    /**
     * Key in the cached params map that holds the JobFormInfo as JSON; getJobFormInfo reads it
     * back.
     */
    private static final String JOB_FORM_INFO = "JobFormInfo";
    private IDataMappingRecordDomainService dataMappingRecordDomainService =
        ServiceFactory.getService(IDataMappingRecordDomainService.class);

    @Override
    public void registerListener(EventObject eventObject) {
        // Bar ticks drive onProgress and btnok clicks drive click, so these registrations are what
        // make the dialog poll and go to the background.
        ProgressBar progressBar = getControl("progress");
        progressBar.addProgressListener(this);
        Button button = getControl("btnok");
        button.addClickListener(this);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        // The results and the cancel button stay hidden until the task ends and
        // setLabelForResultData shows them.
        getView().setVisible(Boolean.FALSE, "btncancel", "resultpanel");
        ProgressBar bar = getView().getControl("progress");
        bar.start();
        String taskId = this.getTaskId();
        if (HRStringUtils.isNotEmpty(taskId)) {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            int progress = taskInfo.getProgress();
            // A finished task is shown at 99 rather than 100 (for example, 100 becomes 99).
            // Completion is left to onProgress, which stops the bar and shows the results once
            // isTaskEnd is true.
            if (progress >= 100) {
                progress = 99;
            }
            bar.setPercent(progress);
        } else {
            // With no task yet, btnok stays disabled until the first tick dispatches one and
            // enables it.
            this.setBackRunBtnEnable(Boolean.FALSE);
        }
    }

    @Override
    public void click(EventObject evt) {
        Control source = (Control)evt.getSource();
        if (StringUtils.equalsIgnoreCase("btnok", source.getKey())) {
            // The dialog is closed first, then the task is queued for background running; clicks
            // on any other control are ignored.
            this.closeForm();
            this.doTranBackground();
        }
    }

    public void onProgress(ProgressEvent progressEvent) {
        String taskId = this.getTaskId();
        if (HRStringUtils.isEmpty(taskId)) {
            // On the first tick with no task, dispatches the job, enables btnok and returns
            // without querying the task on this tick.
            this.dispatchTask();
            this.setBackRunBtnEnable(Boolean.TRUE);
            return;
        }
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        if (taskInfo.isTaskEnd()) {
            // The batch number is read before the cache entry is removed, because getBatchNumber
            // may fall back to that entry.
            String batchNumber = this.getBatchNumber();
            this.stopProgressByCache(progressEvent);
            HRDICacheUtils.remove(PROGRESS_CACHE_KEY + taskId);
            this.setLabelForResultData(batchNumber);
        } else {
            // While the task runs, the bar shows the task's own progress value.
            progressEvent.setProgress(taskInfo.getProgress());
        }
    }

    private void stopProgressByCache(ProgressEvent evt) {
        // Forces the bar to 100 and stops it before touching the parent, so the bar finishes even
        // when there is no parent view.
        evt.setProgress(100);
        this.stopBar();
        IFormView parentView = getView().getParentView();
        if (parentView == null) {
            return;
        }
        parentView.updateView();
        // A list parent also has its row selection cleared before sendFormAction is called with
        // it.
        if (parentView instanceof ListView) {
            ((ListView)parentView).clearSelection();
        }
        getView().sendFormAction(parentView);
    }

    private void setLabelForResultData(String batchNumber) {
        this.getView().setVisible(Boolean.TRUE, "resultpanel", "btncancel");
        this.getView().setVisible(Boolean.FALSE, "progresspanel", "btnok");
        // Counts default to 0, so an empty or null record array shows 0 on all three labels.
        long successCount = 0;
        long failCount = 0;
        long ignoreCount = 0;
        DynamicObject[] dynamicObjects = this.dataMappingRecordDomainService.queryDataMappingRecord(batchNumber);
        if (ArrayUtils.isNotEmpty(dynamicObjects)) {
            // Each count sums one field over every record of the batch; for example, successcount
            // values 3 and 5 give 8. The int sum is then widened to long.
            successCount = Arrays.stream(dynamicObjects).map(dynamicObject -> dynamicObject.getInt("successcount"))
                .reduce(Integer::sum).orElse(0);
            failCount = Arrays.stream(dynamicObjects).map(dynamicObject -> dynamicObject.getInt("failcount"))
                .reduce(Integer::sum).orElse(0);
            ignoreCount = Arrays.stream(dynamicObjects).map(dynamicObject -> dynamicObject.getInt("ignorecount"))
                .reduce(Integer::sum).orElse(0);
        }
        ((Label)getView().getControl("successnum")).setText(String.valueOf(successCount));
        ((Label)getView().getControl("failnum")).setText(String.valueOf(failCount));
        ((Label)getView().getControl("ignorenum")).setText(String.valueOf(ignoreCount));
    }

    private void stopBar() {
        ProgressBar bar = getView().getControl("progress");
        bar.stop();
    }

    private String getBatchNumber() {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Prefers the batchnumber custom param and otherwise parses this task's cached JSON, where
        // a missing batchnumber gives the string "null". With no cache entry it returns null.
        Object batchNumber = customParams.get("batchnumber");
        if (batchNumber != null) {
            return String.valueOf(batchNumber);
        }
        String progressCacheValue = HRDICacheUtils.get(PROGRESS_CACHE_KEY + this.getTaskId(), String.class);
        if (progressCacheValue != null) {
            Map<String, Object> params = SerializationUtils.fromJsonString(progressCacheValue, Map.class);
            return String.valueOf(params.get("batchnumber"));
        }
        return null;
    }

    private void doTranBackground() {
        // Returns without action when there is no task id, the task has ended, the client queue
        // already holds it, no JobFormInfo is cached, or the task info has an empty id.
        String taskId = this.getTaskId();
        if (HRStringUtils.isEmpty(taskId)) {
            return;
        }
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        if (taskInfo.isTaskEnd()) {
            return;
        }
        // 任务已在客户端任务队列中，则不再处理
        if (TaskClientProxy.isExistTask(taskId)) {
            return;
        }
        JobFormInfo jobFormInfo = getJobFormInfo();
        if (jobFormInfo == null) {
            return;
        }
        if (StringUtils.isEmpty(taskInfo.getId())) {
            return;
        }
        // 放入客户端任务队列
        TaskClientProxy.addTask(this.getView(), jobFormInfo, taskInfo);
        // With the task now in the client queue, a BackgroundTaskSubscriber bound to the current
        // request context runs once on a thread pool to follow it.
        BackgroundTaskSubscriber subscriber = new BackgroundTaskSubscriber(RequestContext.get(), jobFormInfo, taskId);
        ThreadPools.executeOnce("datamappingtask-background-monitor", subscriber);
    }

    private void closeForm() {
        // Detaches this progress page from the task by setting its page id to empty before the
        // view closes.
        TaskClientProxy.setProgressPageId(this.getTaskId(), "");
        this.getView().close();
    }

    private void dispatchTask() {
        // Builds the job from this form's custom params, so whatever the caller passed, such as
        // batchnumber, reaches DataMappingTask as job params.
        JobFormInfo jobFormInfo = this.dispatch(
            ResManager.loadKDString("初始化映射关系同步", "DataMappingTask_1", "hdtc-hrdi-business"),
            this.getView().getFormShowParameter().getCustomParams());
        if (HRStringUtils.isEmpty(jobFormInfo.getJobInfo().getAppId())) {
            jobFormInfo.getJobInfo().setAppId(this.getView().getFormShowParameter().getServiceAppId());
        }
        // The returned id goes into the page cache first, so getTaskId finds it on later ticks,
        // and then into the HRDICacheUtils entry.
        String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
        this.setTaskId(taskId);
        this.insertCache(jobFormInfo, taskId);
    }

    /**
     * The custom params, the serialized JobFormInfo and the task id are stored under a key of this
     * task, so runs of other pages keep their own entries. getJobFormInfo and getBatchNumber read
     * this entry back.
     */
    private void insertCache(JobFormInfo jobFormInfo, String taskId) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        customParams.put(JOB_FORM_INFO, SerializationUtils.toJsonString(jobFormInfo));
        customParams.put("taskId", taskId);
        HRDICacheUtils.put(PROGRESS_CACHE_KEY + taskId, SerializationUtils.toJsonString(customParams));
    }

    private JobFormInfo getJobFormInfo() {
        // Returns null when the task has no cache entry or the stored JobFormInfo string is empty.
        String params = HRDICacheUtils.get(PROGRESS_CACHE_KEY + this.getTaskId(), String.class);
        if (!HRStringUtils.isEmpty(params)) {
            Map<String, Object> customParams = SerializationUtils.fromJsonString(params, Map.class);
            String str = customParams.get(JOB_FORM_INFO).toString();
            if (HRStringUtils.isEmpty(str)) {
                return null;
            }
            return SerializationUtils.fromJsonString(str, JobFormInfo.class);
        }
        return null;
    }

    private JobFormInfo dispatch(String name, Map<String, Object> customParamMap) {
        // Builds a realtime job under app hrdi, run as the current user with a random UUID as its
        // id. Its form info allows background running and stopping, and clicks go to
        // DataMappingTaskClick.
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("hrdi");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setRunByUserId(UserServiceHelper.getCurrentUserId());
        jobInfo.setName(name);
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setTaskClassname(DataMappingTask.class.getName());
        jobInfo.setParams(customParamMap);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCaption(name);
        jobFormInfo.setCanBackground(true);
        jobFormInfo.setCanStop(true);
        jobFormInfo.setClickClassName(DataMappingTaskClick.class.getName());
        jobFormInfo.setRootPageId(this.getView().getFormShowParameter().getRootPageId());
        // Requires this view to have a parent view, whose page id becomes the job's parent page.
        jobFormInfo.setParentPageId(this.getView().getParentView().getPageId());
        return jobFormInfo;
    }

    private void setTaskId(String taskId) {
        // The page cache is the fallback that getTaskId reads when no taskId custom param exists.
        this.getPageCache().put("taskId", taskId);
    }

    private String getTaskId() {
        // A taskId custom param wins; the page cache is consulted only when that param is absent.
        if (this.getView().getFormShowParameter().getCustomParams().containsKey("taskId")) {
            return this.getView().getFormShowParameter().getCustomParam("taskId");
        }
        return this.getPageCache().get("taskId");
    }

    private void setBackRunBtnEnable(Boolean isEnable) {
        this.getView().setEnable(isEnable, "btnok");
    }
}
