package kd.hdtc.hrdi.business.domain.config;

/**
 * HR数据集成基础配置服务
 */
public interface IHRDIBaseConfigDomainService {

    /**
     * 按编码查询基础配置的值
     *
     * @param number 配置编码，见HRDIBaseConfig.PresetData
     * @return 配置值，未配置时为null
     */
    String queryBaseConfigValueByNumber(String number);

}
