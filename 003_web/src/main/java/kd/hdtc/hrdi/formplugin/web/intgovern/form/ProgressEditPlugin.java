/*
 * Runs a progress page for a realtime scheduled job and can hand that job to the platform's
 * background task list. After binding, the "progress" bar starts, and each tick goes to
 * onProgress. With no task id yet, the tick calls the dispatchTask hook. With a task id, it polls
 * ScheduleServiceHelper until the task ends, then calls stopProgress and the calculateResult hook.
 * The task id is read first from the show parameters and then from the page cache. dispatch,
 * insertCache and doTranBackground share one cacheKey convention, so the cached JobFormInfo can be
 * found again when btnok runs tranBackGround.
 */
package kd.hdtc.hrdi.formplugin.web.intgovern.form;

import java.util.EventObject;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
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
import kd.hdtc.hrdi.common.util.HRDICacheUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * title: 任务进度页
 *
 */
public class ProgressEditPlugin extends HDTCDataBaseEdit implements ProgresssListener {

    @Override
    public void registerListener(EventObject eventObject) {
        // Both registrations are needed: without the first, onProgress never runs; without the
        // second, btnok clicks never reach click.
        ProgressBar progressBar = this.getControl("progress");
        progressBar.addProgressListener(this);
        Button button = this.getControl("btnok");
        button.addClickListener(this);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        // These controls are hidden on every bind, whether or not a task id exists yet.
        this.getView().setVisible(Boolean.FALSE, "btncancel", "resultpanel");
        ProgressBar progressBar = this.getControl("progress");
        progressBar.start();
        String taskId = getTaskId();
        if (HRStringUtils.isNotEmpty(taskId)) {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            int percent = taskInfo.getProgress();
            if (percent >= 100){
                // A finished task read here shows at most 99, so the bar reads 100 only once
                // onProgress sees the end and stopProgress sets it; e.g. a queried progress of 100
                // displays as 99.
                percent = 99;
            }
            progressBar.setPercent(percent);
        } else {
            // With no task id the background button stays off; onProgress enables it after it
            // calls dispatchTask.
            this.getView().setEnable(Boolean.FALSE, "btnok");
        }
    }

    /**
     * 点击事件
     *
     * @param evt 事件对象
     */
    @Override
    public void click(EventObject evt) {
        Control source = (Control)evt.getSource();
        if (StringUtils.equalsIgnoreCase("btnok", source.getKey())) { //执行后台
            // The task's progress page id is set empty and the page closed before the background
            // hook runs.
            TaskClientProxy.setProgressPageId(this.getTaskId(),"");
            this.getView().close();
            tranBackGround();
        }
    }

    /**
     * 进度发生变化后执行的方法
     * @param progressEvent 事件上下文
     */
    @Override
    public void onProgress(ProgressEvent progressEvent) {
        String taskId = getTaskId();
        // 任务id为空说明还未开始执行任务,先调度后台任务
        if (HRStringUtils.isEmpty(taskId)) {
            // If the hook leaves the task id empty, every later tick calls dispatchTask again.
            dispatchTask();
            this.getView().setEnable(Boolean.TRUE, "btnok");
            return;
        }
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        if (taskInfo.isTaskEnd()) {
            // stopProgress runs first, so the bar is at 100 and the parent is refreshed before
            // calculateResult.
            stopProgress(progressEvent);
            calculateResult();
        } else {
            // Unlike afterBindData, this path passes the scheduler's progress through without the
            // 99 cap.
            progressEvent.setProgress(taskInfo.getProgress());
        }
    }

    /**
     * 调度界面对应的后台任务
     */
    protected void dispatchTask(){
        //调度任务
    }

    /**
     * 任务执行完成后,计算结果显示
     */
    protected void calculateResult(){
        //计算任务结果
    }

    /**
     *执行后台
     */
    protected  void tranBackGround() {
        //后台执行任务
    }

    /**
     * 缓存中添加数据
     * @param jobFormInfo 任务信息
     * @param taskId 任务id
     * @param cacheKey 缓存key
     */
    public void insertCache(JobFormInfo jobFormInfo, String taskId, String cacheKey) {
        // 将任务信息写入缓存
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // The key "JobFormInfo" must match getJobFormInfoByCache. Putting taskId into the show
        // parameters lets getTaskId on this view find it there. The whole map, not only these two
        // entries, is serialized under cacheKey and the task id, so each run keeps its own entry.
        customParams.put("JobFormInfo", SerializationUtils.toJsonString(jobFormInfo));
        customParams.put("taskId", taskId);
        HRDICacheUtils.put(cacheKey + taskId, SerializationUtils.toJsonString(customParams));
    }

    /**
     * 构造实时任务信息对象
     * @param name 任务名
     * @param customParamMap 参数信息
     * @param taskClassName 具体任务类名
     * @param clickClassName 具体在点击事件中执行的类
     * @return 实时任务信息对象
     */
    public JobFormInfo dispatch(String name, Map<String, Object> customParamMap, String taskClassName, String clickClassName){
        // 组装任务信息
        JobInfo jobInfo = new JobInfo();
        // Builds a realtime job run as the current user; each call gets a fresh random UUID as job
        // id, so two dispatches never share an id.
        jobInfo.setAppId("hrdi");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setRunByUserId(UserServiceHelper.getCurrentUserId());
        jobInfo.setName(name);
        String taskId = UUID.randomUUID().toString();
        jobInfo.setId(taskId);
        jobInfo.setTaskClassname(taskClassName);
        jobInfo.setParams(customParamMap);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCaption(name);
        // Lets the job be sent to the background and stopped from the client.
        jobFormInfo.setCanBackground(true);
        jobFormInfo.setCanStop(true);
        jobFormInfo.setClickClassName(clickClassName);
        jobFormInfo.setRootPageId(this.getView().getFormShowParameter().getRootPageId());
        // Needs a parent view; getParentView() returning null would make this line throw.
        jobFormInfo.setParentPageId(this.getView().getParentView().getPageId());
        return jobFormInfo;
    }

    /**
     * 任务后台执行方法
     * @param cacheKey 任务缓存信息key
     * @param name 后台线程名称
     */
    public void doTranBackground(String cacheKey, String name) {
        // Silently does nothing when there is no task id, when the task has ended, when
        // TaskClientProxy already holds the task, or when no JobFormInfo is cached under cacheKey
        // plus task id.
        String taskId = getTaskId();
        //判断是否为空，如果为空说明任务未调度，终止执行
        if (HRStringUtils.isEmpty(taskId)) {
            return;
        }
        //调度任务后，获取任务执行进度
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        if (taskInfo.isTaskEnd()) {
            return;
        }
        //判断是否已经执行后台，如果没有则进入
        if (!TaskClientProxy.isExistTask(taskId)) {
            JobFormInfo jobFormInfo = getJobFormInfoByCache(cacheKey);
            if(jobFormInfo == null || StringUtils.isEmpty(taskInfo.getId())){
                return;
            }
            TaskClientProxy.addTask(this.getView(), jobFormInfo, taskInfo);
            // RequestContext.get() is read here on the calling thread and handed to the
            // subscriber, which then runs once on a pool thread named by name.
            BackgroundTaskSubscriber subscriber = new BackgroundTaskSubscriber(RequestContext.get(), jobFormInfo, taskId);
            ThreadPools.executeOnce(name, subscriber);
        }
    }

    /**
     * 停止进度
     */
    private void stopProgress(ProgressEvent evt) {
        // Forces 100 because the task's last reported progress may be lower when it ends.
        evt.setProgress(100);
        ProgressBar bar = getView().getControl("progress");
        bar.stop();
        IFormView parentView = getView().getParentView();
        if(parentView == null){
            return;
        }
        // A list parent has its selection cleared and runs "refresh"; any other parent gets
        // updateView. sendFormAction then passes the parent's actions through this view.
        if (parentView instanceof ListView) {
            // 清空列表选中行后刷新
            ((ListView)parentView).clearSelection();
            parentView.invokeOperation("refresh");
        } else {
            parentView.updateView();
        }
        getView().sendFormAction(parentView);
    }

    /**
     * 从缓存里面获取任务信息
     * @return 任务信息
     */
    private JobFormInfo getJobFormInfoByCache(String cacheKey) {
        // Uses the same key as insertCache, cacheKey followed by the task id, so it returns null
        // when getTaskId differs from the id used when caching.
        String param = HRDICacheUtils.get(cacheKey + getTaskId(), String.class);
        if (!HRStringUtils.isEmpty(param)) {
            Map<String, Object> customParams = SerializationUtils.fromJsonString(param, Map.class);
            //任务信息
            String jobFormInfoStr = customParams.get("JobFormInfo").toString();
            if (HRStringUtils.isEmpty(jobFormInfoStr)) {
                return null;
            }
            return SerializationUtils.fromJsonString(jobFormInfoStr, JobFormInfo.class);
        }
        return null;
    }

    /**
     * Only the page cache is written; getTaskId still prefers a "taskId" custom parameter if the
     * show parameters carry one.
     */
    public void setTaskId(String taskId) {
        this.getPageCache().put("taskId", taskId);
    }

    protected String getTaskId() {
        // A task id in the show parameters, passed at open time or written by insertCache, wins
        // over the page cache value from setTaskId.
        if (this.getView().getFormShowParameter().getCustomParams().containsKey("taskId")) {
            return this.getView().getFormShowParameter().getCustomParam("taskId");
        }
        return this.getPageCache().get("taskId");
    }
}
