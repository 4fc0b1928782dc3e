/*
 * Times one service call: the clock starts when the object is created, and each end call logs the
 * milliseconds elapsed since then.
 */
package kd.hdtc.hrdi.adaptor.inbound.biz.common;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 记录一次微服务调用的耗时：创建时计时，end时记日志
 */
public class BizMServiceLog {

    private static final Log LOG = LogFactory.getLog(BizMServiceLog.class);

    private final long start = System.currentTimeMillis();

    public void end() {
        LOG.info("IBizSyncSceneAdaptor microservice call took {} ms.", System.currentTimeMillis() - start);
    }
}
