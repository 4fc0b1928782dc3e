/*
 * Unit tests for OpenApiHrdiUtils covering two things. The first is how property kinds map to type
 * names. The second is which default value text each kind gets, with string defaults expected
 * wrapped in double quotes.
 */
package kd.hdtc.hrdi.common.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.entity.property.UserProp;

public class OpenApiHrdiUtilsTest {

    @Test
    public void propertyKindsMapToOpenApiTypes() {
        assertEquals("Flex", OpenApiHrdiUtils.getPropertyType(new FlexProp()));
        assertEquals("Entries", OpenApiHrdiUtils.getPropertyType(new EntryProp()));
        // Reference kinds map to the REF constant rather than to a fixed literal.
        assertEquals(OpenApiHrdiUtils.REF, OpenApiHrdiUtils.getPropertyType(new BasedataProp()));
        assertEquals("DateTime", OpenApiHrdiUtils.getPropertyType(new DateTimeProp()));
        // BigIntProp maps to Long, not to its own kind name.
        assertEquals("Long", OpenApiHrdiUtils.getPropertyType(new BigIntProp()));
        // an Integer-valued field that is no IntegerProp is still an Integer
        assertEquals("Integer", OpenApiHrdiUtils.getPropertyType(new TimeProp()));
        // other kinds are named by the Java type of their value
        assertEquals("String", OpenApiHrdiUtils.getPropertyType(new TextProp()));
    }

    @Test
    public void comboDefaultsFallBackToTheFirstItemThenToZeroZero() {
        ComboProp combo = new ComboProp();
        // With no items and no default the combo expects "00". Adding item B makes B the default,
        // and an explicit default C then wins over the first item.
        assertEquals("\"00\"", OpenApiHrdiUtils.getDefaultValue(combo));
        combo.getComboItems().add(new ValueMapItem("B", "b"));
        assertEquals("\"B\"", OpenApiHrdiUtils.getDefaultValue(combo));
        combo.setDefValue("C");
        assertEquals("\"C\"", OpenApiHrdiUtils.getDefaultValue(combo));
        // An empty multi-select combo expects "000".
        assertEquals("\"000\"", OpenApiHrdiUtils.getDefaultValue(new MulComboProp()));
    }

    @Test
    public void referenceAndUserDefaults() {
        LongProp userPk = new LongProp();
        userPk.setParent(new BasedataEntityType("bos_user"));
        // A long field whose parent entity is bos_user expects an unquoted 0, while a plain
        // BasedataProp expects a quoted "0".
        assertEquals("0", OpenApiHrdiUtils.getDefaultValue(userPk));
        assertEquals("\"0\"", OpenApiHrdiUtils.getDefaultValue(new BasedataProp()));
        long user = RequestContext.get().getCurrUserId();
        // The current user id is swapped to 42 and restored in finally, so the shared request
        // context is left as found even if the assertion fails.
        RequestContext.get().setCurrUserId(42L);
        try {
            assertEquals("\"42\"", OpenApiHrdiUtils.getDefaultValue(new UserProp()));
        } finally {
            RequestContext.get().setCurrUserId(user);
        }
        String date = (String) OpenApiHrdiUtils.getDefaultValue(new DateTimeProp());
        // Only the shape is checked, a quoted yyyy-MM-dd HH:mm:ss timestamp, since the value
        // depends on the clock.
        assertTrue(date, date.matches("\"\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\""));
    }
}
