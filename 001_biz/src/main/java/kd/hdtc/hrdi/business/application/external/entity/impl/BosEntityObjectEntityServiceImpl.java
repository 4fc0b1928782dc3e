package kd.hdtc.hrdi.business.application.external.entity.impl;

import kd.hdtc.hrdi.business.application.external.entity.IBosEntityObjectEntityService;

/**
 * 实体对象（bos_entityobject）服务实现
 */
public class BosEntityObjectEntityServiceImpl implements IBosEntityObjectEntityService {

}
