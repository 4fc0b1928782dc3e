package kd.hdtc.hrdi.business.domain.datamapping.entity;

/**
 * 数据映射工厂：给出实体的id映射关系所在实体
 */
public class DataMappingFactory {

	private static final String ID_MAPPING_ENTITY = "hrdi_idmapping";

	/**
	 * 取实体的id映射关系实体编码；各实体的映射关系都记在同一实体中，以实体对象id区分
	 *
	 * @param entityObjId 实体对象id
	 * @return id映射关系实体编码
	 */
	public String getIdMappingEntityNumber(String entityObjId) {
		return ID_MAPPING_ENTITY;
	}

}
