/*
 * Builds query API config Q1 through the config wizard, then calls the dynamic query service
 * against it. Q1 reads hrpi_personorgquery ordered by person number descending. It takes a
 * required multi-value orgs parameter, matched with IN against the admin org number.
 */
package kd.hdtc.hrdi.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import host.Host;
import kd.bos.exception.KDBizException;
import kd.hdtc.hrdi.formplugin.web.middle.MidTableFixture;
import kd.hdtc.hrdi.servicehelper.ServiceFactory;

public class DyQueryApiServiceImplTest {

	private final IDyQueryApiService service = ServiceFactory.getService(IDyQueryApiService.class);

	@Before
	public void saveAConfigThroughTheWizard() {
		Host.boot();
		// Four people are stored: E1 and E3 in O1, E2 in O2, E4 without an org. The wizard steps
		// must run in this order, since each acts on the form state the previous step left.
		for (String line : new String[] {"insert haos_adminorg [{\"id\":11,\"number\":\"O1\",\"name\":\"研发部\"},{\"id\":12,\"number\":\"O2\",\"name\":\"销售部\"}]",
				"insert hrpi_person [{\"number\":\"E3\",\"name\":\"王五\",\"adminorg\":11},{\"number\":\"E1\",\"name\":\"张三\",\"adminorg\":11},"
						+ "{\"number\":\"E2\",\"name\":\"李四\",\"adminorg\":12},{\"number\":\"E4\",\"name\":\"赵六\"}]",
				"open hrdi_queryapiconfig", "set mainentityobj \"hrpi_personorgquery\"", "click btnnext", "set addorderfield true",
				"item orderfieldtoolbarap btn_order_new", "check tv_fields hrpi_person.number", "click btnok", "set orderrule \"desc\" 0",
				"click btnnext", "addrow requestentryentity", "set paramnumber \"orgs\" 0", "set must true 0", "set mulvalue true 0",
				"custom customcontrolap setValue [{\"index\":0,\"name\":\"部门\",\"param\":\"haos_adminorg.number\",\"operators\":\"IN\",\"paramNumber\":\"orgs\"}]",
				"set number \"Q1\"", "set name \"员工\"", "click btnsave"}) {
			Host.run(line);
		}
	}

	/**
	 * Reduces each returned row to its person number so paged results compare as plain lists.
	 */
	private List<Object> numbers(Map<String, Object> params) {
		return service.queryData("Q1", params).stream().map(row -> row.get("hrpi_person_number")).collect(Collectors.toList());
	}

	/**
	 * Passes only when queryData throws KDBizException with exactly this message; a normal return
	 * fails the test.
	 */
	private void assertRefused(String message, String number, Map<String, Object> params) {
		try {
			service.queryData(number, params);
			fail();
		} catch (KDBizException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void queryDataJoinsFiltersAndOrdersTheRows() {
		assertEquals(List.of(Map.of("hrpi_person_number", "E3", "hrpi_person_name", "王五", "haos_adminorg_name", "研发部"),
				Map.of("hrpi_person_number", "E1", "hrpi_person_name", "张三", "haos_adminorg_name", "研发部")),
				service.queryData("Q1", Map.of("orgs", List.of("O1"))));
	}

	@Test
	public void parametersAndPagingAreBounded() {
		assertRefused("缺少必填的请求参数orgs。", "Q1", Map.of());
		assertRefused("查询API配置Q9不存在。", "Q9", Map.of("orgs", "O1"));
		// With O1 and O2 the descending order is E3, E2, E1, so page 2 of size 1 is E2; a negative
		// size still returns just the first row.
		assertEquals(List.of("E2"), numbers(Map.of("orgs", "O1,O2", "pageNo", 2, "pageSize", 1)));
		assertEquals(List.of("E3"), numbers(Map.of("orgs", "O1,O2", "pageSize", -5)));
		// The limit set here stays in force for the rest of this test, capping a requested page of
		// 10 at two rows.
		MidTableFixture.setBaseConfig("int.query.page.limit_max", "2");
		assertEquals(List.of("E3", "E2"), numbers(Map.of("orgs", "O1,O2", "pageSize", 10)));
		MidTableFixture.setBaseConfig("int.query.page.limit_offset", "3");
		assertRefused("分页起始行4超出上限3。", "Q1", Map.of("orgs", "O1", "pageNo", 3));
	}
}
