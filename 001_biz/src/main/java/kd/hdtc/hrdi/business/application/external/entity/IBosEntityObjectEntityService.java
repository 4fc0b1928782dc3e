package kd.hdtc.hrdi.business.application.external.entity;

/**
 * 实体对象（bos_entityobject）服务
 */
public interface IBosEntityObjectEntityService {

}
