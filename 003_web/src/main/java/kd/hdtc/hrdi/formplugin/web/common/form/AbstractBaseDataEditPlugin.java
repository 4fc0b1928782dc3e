package kd.hdtc.hrdi.formplugin.web.common.form;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.application.external.IBizAppDomainService;
import kd.hdtc.hrdi.business.common.ServiceFactory;

/**
 * An abstract edit plugin that, as an F7 select listener, narrows the entity pickers for
 * "entityobj" and "initentityobject". The picker only shows entities whose app's cloud is in the
 * list from getHrCloudIdsWithoutHDTC and whose model type is BaseFormModel or QueryListModel. For
 * "initentityobject" it also sets the picker caption.
 */
public abstract class AbstractBaseDataEditPlugin extends HDTCDataBaseEdit implements BeforeF7SelectListener {
    private static final Log log = LogFactory.getLog(AbstractBaseDataEditPlugin.class);
    private static final Set<String> MODEL_TYPE_SET = ImmutableSet.of("BaseFormModel", "QueryListModel");
    private final IBizAppDomainService appDomainService = ServiceFactory.getService(IBizAppDomainService.class);
    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String propName = event.getProperty().getName();
        // Only these two properties are filtered; every other F7 field opens unchanged.
        if ("entityobj".equals(propName) || "initentityobject".equals(propName)) {
            ListShowParameter showParameter = (ListShowParameter)event.getFormShowParameter();
            // 云
            List<String> cloudIdList = appDomainService.getHrCloudIdsWithoutHDTC();
            QFilter cloudFilter = new QFilter("bizappid.bizcloud", "in", cloudIdList);
            QFilter modelTypeQFilter = new QFilter("modeltype", "in", MODEL_TYPE_SET);
            // The two filters are joined with AND, so an entity must match both the cloud
            // condition and the model type condition.
            event.addCustomQFilter(cloudFilter.and(modelTypeQFilter));
            // Only "initentityobject" gets a caption, taken from the property's display name in
            // the current locale.
            if ("initentityobject".equals(propName)) {
                showParameter.setCaption(event.getProperty().getDisplayName().getLocaleValue());
            }

        }
    }
}
