package kd.hdtc.hrdi.business.domain.adaptor;

/**
 * 场景适配器：把当前同步上下文中的行写入业务数据
 */
public interface IBizSyncSceneAdaptor {

    /**
     * 同步上下文中的行，并记录每行的结果
     */
    void sync();

}
