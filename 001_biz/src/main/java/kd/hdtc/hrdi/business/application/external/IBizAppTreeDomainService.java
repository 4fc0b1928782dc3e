package kd.hdtc.hrdi.business.application.external;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 应用树服务
 */
public interface IBizAppTreeDomainService {

    /**
     * 构建“全部-云-应用”树，根节点01010，云节点“云id-C”，应用节点“应用id-A”
     *
     * @param appIdList 树中包含的应用
     * @param showHdtcApps 是否包含HDTC云的应用
     * @return 根节点
     */
    TreeNode loadAppTreeNodes(List<String> appIdList, boolean showHdtcApps);

}
