/*
 * Keys for the default-value settings of middle-table fields, plus immutable lists of property
 * type names. These lists classify fields as text, combo or able to take a default.
 */
package kd.hdtc.hrdi.common.middle.constants;

import com.google.common.collect.ImmutableList;

import java.util.List;

public interface MidTableDefaultValueConstants {

    String ENTITY_NUMBER = "entityNumber";
    String FIELD_NUMBER = "fieldNumber";
    String HRDI_DEFAULT_VALUE = "hrdi_defaultvalue";
    String SHOW_FIELD = "showField";
    String TEXT_LENGTH = "textLength";

    /**
     * Ends in "field", while the lists below use "prop" names. The two kinds of value do not match
     * each other.
     */
    String MULI_LANG_TEXTFIELD = "mulilangtextfield";
    List<String> TEXT_FIELD_LIST = ImmutableList.of("textprop", "largetextprop", "mulilangtextprop");
    List<String> COMBO_FIELD_LIST = ImmutableList.of("comboprop", "mulcomboprop");
    /**
     * Fifteen type names. All five names in TEXT_FIELD_LIST and COMBO_FIELD_LIST appear here too.
     * ImmutableList rejects any change at runtime.
     */
    List<String> SET_DEFAULT_VALUE_FIELD_LIST = ImmutableList.<String>builder()
            .add("textprop").add("integerprop").add("decimalprop").add("largetextprop").add("dateprop").add("mulilangtextprop")
            .add("timeprop").add("booleanprop").add("comboprop").add("mulcomboprop").add("bigintprop").add("datetimeprop")
            .add("telephoneprop").add("basedataprop").add("mulbasedataprop")
            .build();

}
