/*
 * Creates or refreshes one message subscriber per outbound relation and binds it into the
 * relation's msgsubscriber collection. Subscribers are matched to relations by number and saved
 * one at a time. The relations themselves are changed only in memory, so the caller must save them
 * to keep the bindings.
 */
package kd.hdtc.hrdi.business.application.service.intgovern.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hdtc.hrdi.business.application.service.intgovern.IIntRelationApplicationService;

/**
 * 集成关系应用服务实现
 */
public class IntRelationApplicationServiceImpl implements IIntRelationApplicationService {

    private static final String MSG_SUBSCRIBER = "msg_subscriber";

    @Override
    public void outBoundRelationHandle(List<DynamicObject> relations) {
        for (DynamicObject relation : relations) {
            DynamicObject publisher = relation.getDynamicObject("msgpublisher");
            // Relations without a publisher are skipped untouched.
            if (publisher == null) {
                continue;
            }
            DynamicObject[] subscribers = BusinessDataServiceHelper.load(MSG_SUBSCRIBER, "id",
                    new QFilter[] {new QFilter("number", "=", relation.getString("number"))});
            // Reuses the subscriber whose number equals the relation's, so a rerun updates it
            // rather than creating another.
            DynamicObject subscriber = subscribers.length > 0 ? subscribers[0] : BusinessDataServiceHelper.newDynamicObject(MSG_SUBSCRIBER);
            subscriber.set("number", relation.getString("number"));
            subscriber.set("name", relation.get("name"));
            subscriber.set("publisher", publisher);
            subscriber.set("sourcesys", relation.getDynamicObject("sourcesys"));
            subscriber.set("enable", "1");
            // The subscriber is saved before it is bound, so the key read below is the one stored.
            SaveServiceHelper.save(new DynamicObject[] {subscriber});
            DynamicObjectCollection bound = relation.getDynamicObjectCollection("msgsubscriber");
            // Binding only when no entry already holds this key keeps reruns from adding
            // duplicates.
            if (bound.stream().noneMatch(item -> subscriber.getPkValue().equals(item.get("fbasedataid_id")))) {
                DynamicObject item = bound.addNew();
                item.set("fbasedataid", subscriber);
                item.set("fbasedataid_id", subscriber.getPkValue());
            }
        }
    }

}
