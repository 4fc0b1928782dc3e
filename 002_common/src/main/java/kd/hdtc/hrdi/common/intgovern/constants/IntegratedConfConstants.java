package kd.hdtc.hrdi.common.intgovern.constants;

import java.util.Set;

import com.google.common.collect.ImmutableSet;

/**
 * 实时集成配置常量
 */
public interface IntegratedConfConstants {

    /**
     * 人员附表预置的消息发布者id
     */
    Set<Long> PERSON_MSG_PUBLISH_SET = ImmutableSet.of(1000000000000000101L, 1000000000000000102L);
}
