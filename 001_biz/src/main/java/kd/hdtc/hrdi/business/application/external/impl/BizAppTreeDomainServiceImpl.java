/*
 * Builds a three-level tree (root, then clouds, then apps) from one query over the given app ids.
 */
package kd.hdtc.hrdi.business.application.external.impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hdtc.hrdi.business.application.external.IBizAppTreeDomainService;
import kd.hdtc.hrdi.common.middle.constants.MidTableConfigTplConstants;

/**
 * 应用树服务实现
 */
public class BizAppTreeDomainServiceImpl implements IBizAppTreeDomainService {

    @Override
    public TreeNode loadAppTreeNodes(List<String> appIdList, boolean showHdtcApps) {
        String rootId = MidTableConfigTplConstants.ROOT_ID;
        TreeNode root = new TreeNode("", rootId, ResManager.loadKDString("全部", "BizAppTreeDomainServiceImpl_0", "hdtc-hrdi-business"));
        // The set drops duplicate ids before the in filter.
        QFilter filter = new QFilter("id", "in", new LinkedHashSet<>(appIdList));
        Map<String, TreeNode> cloudNodes = new LinkedHashMap<>(16);
        // Ordering by cloud number, then app number, keeps each cloud's apps together and gives
        // clouds and apps a stable order.
        for (DynamicObject app : QueryServiceHelper.query("bos_devportal_bizapp", "id,name,bizcloud,bizcloud.number,bizcloud.name",
                new QFilter[] {filter}, "bizcloud.number asc,number asc")) {
            // When showHdtcApps is false, apps of the cloud numbered HDTC are dropped before a
            // cloud node is made, so that cloud gets no node.
            if (!showHdtcApps && BizAppDomainServiceImpl.HDTC_CLOUD_NUMBER.equals(app.getString("bizcloud.number"))) {
                continue;
            }
            String cloudNodeId = app.getString("bizcloud") + "-" + MidTableConfigTplConstants.CLOUD_ID_SUFFIX;
            // A cloud node is created and hung under the root only for a cloud's first shown app,
            // so clouds with no shown app never appear. For example, apps 100 and 101 of cloud 7
            // share the node "7-" plus CLOUD_ID_SUFFIX.
            TreeNode cloudNode = cloudNodes.computeIfAbsent(cloudNodeId, id -> {
                TreeNode node = new TreeNode(rootId, id, app.getString("bizcloud.name"));
                root.addChild(node);
                return node;
            });
            cloudNode.addChild(new TreeNode(cloudNodeId, app.getString("id") + "-" + MidTableConfigTplConstants.APP_ID_SUFFIX, app.getString("name")));
        }
        return root;
    }

}
