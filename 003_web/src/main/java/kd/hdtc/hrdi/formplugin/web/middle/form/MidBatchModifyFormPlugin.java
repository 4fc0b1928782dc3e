/*
 * Builds a dialog that sets one field across many middle-table rows, for the entity whose form id
 * arrives as the custom parameter dataFormId. createNewData fills the fieldnames combo with the
 * entity's editable fields, stores each field's type, caption, length and combo items as JSON in
 * the page cache, hides every editor control and caches the must-input field keys. Picking a field
 * fires propertyChanged, which reads both caches and shows the one editor control named after that
 * field's lowercased type. Before batch_save the entered text is length-checked and the row keys
 * are passed to the operation, and afterwards any result message goes back to the parent.
 * createNewData must run before any field is picked, because nothing else fills the caches.
 */
package kd.hdtc.hrdi.formplugin.web.middle.form;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.LargeTextField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.metadata.entity.commonfield.TelephoneField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.entity.commonfield.TimeField;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.JsonUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdbs.formplugin.web.HDTCDataBaseEdit;
import kd.hdtc.hrdi.business.common.ServiceFactory;
import kd.hdtc.hrdi.business.domain.config.IHRDIBaseConfigDomainService;
import kd.hdtc.hrdi.business.domain.middle.IMidTableConfigDomainService;
import kd.hdtc.hrdi.common.middle.constants.BatchModifyConstants;
import kd.hdtc.hrdi.common.pojo.MidTableConfig;
import kd.hdtc.hrdi.common.pojo.MiddleField;

/**
 * 中间表批量修改
 */
public class MidBatchModifyFormPlugin extends HDTCDataBaseEdit {
    
	private static final Log log = LogFactory.getLog(MidBatchModifyFormPlugin.class);
	/**
	 * System columns that are never offered for editing; the static block fills the set once.
	 */
	private static final LinkedHashSet<String> COMMON_FIELD_SET = Sets.newLinkedHashSetWithExpectedSize(9);
	private final IHRDIBaseConfigDomainService baseConfigDomainService = ServiceFactory.getService(IHRDIBaseConfigDomainService.class);
	private final IMidTableConfigDomainService configDomainService = ServiceFactory.getService(IMidTableConfigDomainService.class);
	/**
	 * Keys that cacheMustInputField always adds to the must-input set, whatever the table config
	 * says.
	 */
	private final Set<String> MUST_FIELD_SET = ImmutableSet.of("hrdibatchnumber", "hrdisourcesys", "hrdisourcesyskey");

	static {
		COMMON_FIELD_SET.add("hrdisequence");
		COMMON_FIELD_SET.add("hrdinumber");
		COMMON_FIELD_SET.add("hrdiintstatus");
		COMMON_FIELD_SET.add("interrormsg");
		COMMON_FIELD_SET.add("is_delete");
		COMMON_FIELD_SET.add("hrdicreatedate");
		COMMON_FIELD_SET.add("hrdimodifydate");
		COMMON_FIELD_SET.add("hrdicreater");
		COMMON_FIELD_SET.add("hrdimodifier");
		COMMON_FIELD_SET.add("is_exception");
	}

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
		if ("fieldnames".equals(propertyChangedArgs.getProperty().getName())) {
			// Only the first change entry is read, as the combo holds a single field key.
			Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
			String fieldName = newValue == null ? "" : newValue.toString();
			if (!StringUtils.isEmpty(fieldName)) {
				String fieldNumberFieldInfoMapStr = getPageCache().get("fieldNumberFieldInfoMap");
				Map<String, Object> fieldNumberFieldInfoMap = Maps.newLinkedHashMapWithExpectedSize(16);
				try {
					// If the cast throws, the empty map created above is kept and the isEmpty
					// check below skips all further handling.
					fieldNumberFieldInfoMap = JsonUtils.cast(fieldNumberFieldInfoMapStr, Map.class);
				} catch (Exception e) {
					log.error("JsonUtils.cast error:", e);
				}
				if (!CollectionUtils.isEmpty(fieldNumberFieldInfoMap)) {
					// Serialising the cached value and parsing it again turns the generic map
					// entry back into a MiddleField; for example a TextField entry of length 50
					// sets showfield to "textfield" and textlength to 50.
					MiddleField fieldInfo = JSONObject.parseObject(JSONObject.toJSONString(fieldNumberFieldInfoMap.get(fieldName)), MiddleField.class);
					// The lowercased type name doubles as the key of the editor control, so
					// "ComboField" shows the control "combofield". A field whose type matched no
					// branch in getFieldType has an empty type, and the check below then does
					// nothing for it.
					String showField = fieldInfo.getFieldType().toLowerCase();
					if (!StringUtils.isEmpty(showField)) {
						getModel().setValue("showfield", showField);
						getModel().setValue("textlength", fieldInfo.getLength());
						FieldEdit fieldEdit = getControl(showField);
						fieldEdit.setCaption(fieldInfo.getFieldName());
						// The comparison uses the type name before lowercasing, which is the exact
						// simple class name stored by getFieldType.
						if (ComboField.class.getSimpleName().equals(fieldInfo.getFieldType())) {
							List<ComboItem> itemList = Lists.newArrayListWithCapacity(fieldInfo.getItemList().size());
							for (kd.bos.metadata.entity.commonfield.ComboItem cItem : fieldInfo.getItemList()) {
								ComboItem comboItem = new ComboItem();
								comboItem.setValue(cItem.getValue());
								comboItem.setCaption(cItem.getCaption());
								itemList.add(comboItem);
							}
							((ComboEdit) fieldEdit).setComboItems(itemList);
						}
						// The previous field's editor is hidden before the new one is shown. When
						// both fields share a type, the same control is hidden and then shown
						// again, so this order keeps it visible.
						if (propertyChangedArgs.getChangeSet()[0].getOldValue() != null
								&& !StringUtils.isEmpty(propertyChangedArgs.getChangeSet()[0].getOldValue().toString())) {
							String oldField = propertyChangedArgs.getChangeSet()[0].getOldValue().toString();
							MiddleField hideFieldInfo = JSONObject.parseObject(JSONObject.toJSONString(fieldNumberFieldInfoMap.get(oldField)), MiddleField.class);
							String hideFieldName = hideFieldInfo.getFieldType().toLowerCase();
							if (!StringUtils.isEmpty(hideFieldName)) {
								this.getView().setVisible(Boolean.FALSE, new String[]{hideFieldName});
							}
						}
						this.getView().setVisible(Boolean.TRUE, new String[]{showField});
						mustInputFieldHandle(fieldEdit, fieldName);
						// Pushes the caption, combo items, visibility and must-input changes made
						// above to the client.
						this.getView().updateView();
					}
				}
			}
		}
	}
	
	/**
	 * 必录字段处理。
	 */
	private void mustInputFieldHandle(FieldEdit fieldEdit, String fieldName) {
		// Reads the set that cacheMustInputField wrote during createNewData.
		Set<String> mustInputFieldSet = JSONObject.parseObject(getPageCache().get("mustInputFieldNumber"), Set.class);
		fieldEdit.setMustInput(mustInputFieldSet.contains(fieldName));
	}

	@Override
	public void beforeBindData(EventObject eventObject) {
		super.beforeBindData(eventObject);
		FormShowParameter showParameter = getView().getFormShowParameter();
		Object dataFormId = showParameter.getCustomParam("dataFormId");
		// Copies the target entity id from the show parameters into the data model.
		this.getModel().setValue("data_formid", dataFormId);
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
		super.beforeDoOperation(beforeDoOperationEventArgs);
		// Only batch_save is checked and parameterised; other operations pass through unchanged.
		if ("batch_save".equals(((DefaultEntityOperate) beforeDoOperationEventArgs.getSource()).getOperateKey())) {
			// 校验字段长度
			checkFieldLength(beforeDoOperationEventArgs);

			// The option variables are set even when checkFieldLength has cancelled; the cancel
			// flag on the args is what stops the operation.
			FormShowParameter showParameter = getView().getFormShowParameter();
			Object primaryKeys = showParameter.getCustomParam("primaryKeys");
			Object dataFormId = showParameter.getCustomParam("dataFormId");
			OperateOption option = ((DefaultEntityOperate) beforeDoOperationEventArgs.getSource()).getOption();
			// toString requires the caller to supply both primaryKeys and dataFormId, because a
			// missing parameter throws here.
			option.setVariableValue("primaryKeys", primaryKeys.toString());
			option.setVariableValue("dataFormId", dataFormId.toString());
		}
	}

	/**
	 * 校验字段长度
	 */
	private void checkFieldLength(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
		// showfield and textlength hold the values written by propertyChanged for the currently
		// selected field.
		String showField = ConvertUtils.toString(getModel().getValue("showfield"));
		int textLen = ConvertUtils.toInt(getModel().getValue("textlength"));

		// Only editor controls listed in TEXT_FIELD_LIST are length-checked; numbers, dates and
		// combos pass unchecked.
		if (BatchModifyConstants.TEXT_FIELD_LIST.contains(showField)) {
			if ("mulilangtextfield".equals(showField)) {
				OrmLocaleValue ormLocaleValue = (OrmLocaleValue) getModel().getValue(showField);
				ormLocaleValue.forEach((key, value) -> {
					// Each language value is measured separately in UTF-8 bytes, not characters.
					// Two Chinese characters take 6 bytes, so a limit of 5 rejects them. A tip is
					// shown for each value that is too long.
					int length = value.getBytes(StandardCharsets.UTF_8).length;
					if (textLen < length) {
						this.getView().showTipNotification(String.format(Locale.ROOT, ResManager.loadKDString("输入长度超长，最大长度：%1$s", "MidBatchModifyFormPlugin_0", "hdtc-hrdi-formplugin", new Object[0]), textLen));
						beforeDoOperationEventArgs.setCancel(true);
					}
				});
			} else  {
				String value = ConvertUtils.toString(getModel().getValue(showField));
				// An empty value counts as zero bytes and so never exceeds the limit.
				int length = StringUtils.isEmpty(value) ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
				if (textLen < length) {
					getView().showTipNotification(String.format(Locale.ROOT, ResManager.loadKDString("输入长度超长，最大长度：%1$s", "MidBatchModifyFormPlugin_0", "hdtc-hrdi-formplugin", new Object[0]), textLen));
					beforeDoOperationEventArgs.setCancel(true);
				}
			}
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		if (operateKey.equals("batch_save")) {
			OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
			// An empty message returns nothing to the parent, and the dialog stays as it is.
			if (StringUtils.isNotEmpty(operationResult.getMessage())) {
				this.getView().returnDataToParent(operationResult.getMessage());
			}
		}
	}

    @Override
    public void createNewData(BizDataEventArgs bizDataEventArgs) {
		FormShowParameter showParameter = getView().getFormShowParameter();
		Object dataFormId = showParameter.getCustomParam("dataFormId");
		List<ComboItem> itemList = new ArrayList<>();
		ComboEdit comboEdit = this.getControl("fieldnames");
		// 查询是否显示公共字段
		String batchModifyCommonField = baseConfigDomainService.queryBaseConfigValueByNumber(BatchModifyConstants.BATCH_MODIFY_COMMON_FIELD);
		// Only the exact config value "1" exposes batch number, source system and source system
		// key for editing.
		boolean modifyCommonField = "1".equals(batchModifyCommonField);
		if (dataFormId != null) {
			// 获取视图实体对象下所有字段
			List<EntityItem<?>> entityItemList = getEntityItems(dataFormId.toString(), modifyCommonField);
			// A linked map keeps the metadata order, so the cached entries line up with the combo
			// items built alongside.
			Map<String, MiddleField> fieldNumberFieldInfoMap = Maps.newLinkedHashMapWithExpectedSize(entityItemList.size());
			for (EntityItem<?> entityItem : entityItemList) {
				ComboItem comboItem = new ComboItem();
				comboItem.setCaption(entityItem.getName());
				comboItem.setValue(entityItem.getKey());
				itemList.add(comboItem);
				MiddleField fieldInfo = getFieldType(entityItem);
				fieldNumberFieldInfoMap.put(entityItem.getKey(), fieldInfo);
			}
			comboEdit.setComboItems(itemList);
			getPageCache().put("fieldNumberFieldInfoMap", JSONObject.toJSONString(fieldNumberFieldInfoMap));
			// 隐藏所有多字段，按需开启
			this.getView().setVisible(Boolean.FALSE, BatchModifyConstants.MIDDLE_BATCH_MODIFY_FIELD_LIST.toArray(new String[0]));
			cacheMustInputField(dataFormId.toString());
		}
    }

	/**
	 * 缓存必录字段
	 */
	private void cacheMustInputField(String midTableEntity) {
		MidTableConfig midTableConfig = configDomainService.getMidTableConfigByMidTable(midTableEntity);
		Set<String> mustFieldSet = new HashSet<>(16);
		midTableConfig.getFieldConfigList().forEach(field -> {
			// Only fields flagged both as integration fields and as must-input are collected,
			// under their number alias, and that alias must equal an entity item key for
			// mustInputFieldHandle to match it.
			if (field.isIntField() && field.isMustInput()) {
				mustFieldSet.add(field.getNumberAlias());
			}
		});
		mustFieldSet.addAll(MUST_FIELD_SET);
		getPageCache().put("mustInputFieldNumber", JSONObject.toJSONString(mustFieldSet));
	}

	/**
	 * 获取视图实体字段信息
	 */
	private MiddleField getFieldType(EntityItem<?> entityItem) {
		// The instanceof chain stops at the first match, so a type that is a subclass of one
		// tested later must stay above it. Length is recorded only for large text, multi-language
		// text and text fields, and combo items only for combo fields.
		MiddleField fieldInfo = new MiddleField();
		String fieldType = "";
		if (entityItem instanceof BigIntField) {
			fieldType = BigIntField.class.getSimpleName();
		} else if (entityItem instanceof IntegerField) {
			fieldType = IntegerField.class.getSimpleName();
		} else if (entityItem instanceof DecimalField) {
			fieldType = DecimalField.class.getSimpleName();
		} else if (entityItem instanceof LargeTextField) {
			fieldType = LargeTextField.class.getSimpleName();
			fieldInfo.setLength(((LargeTextField) entityItem).getMaxLength());
		} else if (entityItem instanceof TelephoneField) {
			fieldType = TelephoneField.class.getSimpleName();
		} else if (entityItem instanceof DateField) {
			fieldType = DateField.class.getSimpleName();
		} else if (entityItem instanceof MuliLangTextField) {
			fieldType = MuliLangTextField.class.getSimpleName();
			fieldInfo.setLength(((MuliLangTextField) entityItem).getMaxLength());
		} else if (entityItem instanceof TimeField) {
			fieldType = TimeField.class.getSimpleName();
		} else if (entityItem instanceof CheckBoxField) {
			fieldType = CheckBoxField.class.getSimpleName();
		} else if (entityItem instanceof ComboField) {
			fieldType = ComboField.class.getSimpleName();
			fieldInfo.setItemList(((ComboField) entityItem).getItems());
		} else if (entityItem instanceof TextField) {
			fieldType = TextField.class.getSimpleName();
			fieldInfo.setLength(((TextField) entityItem).getMaxLength());
		} else if (entityItem instanceof DateTimeField) {
			fieldType = DateTimeField.class.getSimpleName();
		}
		// The source system field always uses the basedatafield editor, whatever its declared
		// metadata type.
		if ("hrdisourcesys".equals(entityItem.getKey())) {
			fieldType = BasedataField.class.getSimpleName();
		}
		fieldInfo.setFieldType(fieldType);
		fieldInfo.setFieldName(entityItem.getName());
		return fieldInfo;
	}

	/**
	 * Returns the entity's metadata items minus the system columns, minus the three source fields
	 * unless modifyCommonField is true, and minus any item keyed by the entity number itself.
	 */
	private static List<EntityItem<?>> getEntityItems(String number, boolean modifyCommonField) {
		List<EntityItem<?>> newItemList = MetadataUtils.getAllEntityItems(number);
		List<String> modifyCommonFieldList = Arrays.asList(
				"hrdibatchnumber", "hrdisourcesys", "hrdisourcesyskey");
		if (!modifyCommonField) {
			newItemList = newItemList.stream().filter(dy -> !modifyCommonFieldList.contains(dy.getKey())).collect(Collectors.toList());
		}
		newItemList = newItemList.stream()
				.filter(dy -> !COMMON_FIELD_SET.contains(dy.getKey()) && !dy.getKey().equals(number))
				.collect(Collectors.toList());
    	return newItemList;
	}
}
