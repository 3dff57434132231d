/*
 * Tests DictDao over a DBHelper database in Robolectric's application. Four Dict rows of types
 * city and level are saved before each test: one city name is repeated and one code is null. The
 * tests cover find, update and delete by id, filtering by type and name, lookup by type and code,
 * and re-creation of the table on upgrade.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.sale.beans.Dict;
import com.baidu.sale.dao.DBHelper;
import com.baidu.sale.dao.DictDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictDaoTest {

	private DBHelper helper;
	private DictDao dao;

	@Before
	public void setUp() {
		helper = new DBHelper(RuntimeEnvironment.getApplication());
		dao = new DictDao(helper);
		// The last argument sets the order of the type-and-name results: rows come back by it
		// ascending, so values 3, 1, 2, 0 give ids 4, 2, 3, 1.
		dao.saveDict(new Dict("1", "city", "北京", "010", 3));
		dao.saveDict(new Dict("2", "city", "上海", "021", 1));
		dao.saveDict(new Dict("3", "city", "北京", null, 2));
		dao.saveDict(new Dict("4", "level", "高", "h", 0));
	}

	private static List<String> ids(List<Dict> dicts) {
		List<String> ids = new ArrayList<String>();
		for (Dict d : dicts) {
			ids.add(d.getId());
		}
		return ids;
	}

	@Test
	public void savesFindsUpdatesAndDeletes() {
		// Saving through the helper creates its database file in the application's database
		// directory.
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("baidu.db").exists());
		assertEquals("上海", dao.getDictById("2").getName());
		assertEquals(4, dao.getAll().size());
		// The order of getDictsByType is not asserted, so its ids are sorted before comparing.
		assertEquals(List.of("1", "2", "3"), ids(dao.getDictsByType("city")).stream().sorted().toList());

		Dict shanghai = dao.getDictById("2");
		shanghai.setName("沪");
		dao.updateDict(shanghai);
		assertEquals("沪", dao.getDictById("2").getName());
		dao.deleteDict(shanghai);
		assertNull(dao.getDictById("2"));
		dao.deleteAll();
		assertTrue(dao.getAll().isEmpty());
	}

	@Test
	public void typeAndNameFiltersSkipEmptyValuesAndFollowViewOrder() {
		assertEquals(List.of("3", "1"), ids(dao.getDictsByTypeAndName("city", "北京")));
		// An empty name drops the name filter, giving all three cities in order 1, 2, 3 of their
		// last values.
		assertEquals(List.of("2", "3", "1"), ids(dao.getDictsByTypeAndName("city", "")));
		// Null type and null name drop both filters, so all four rows come back in order.
		assertEquals(List.of("4", "2", "3", "1"), ids(dao.getDictsByTypeAndName(null, null)));
		// An empty type with a name filters by name alone.
		assertEquals(List.of("3", "1"), ids(dao.getDictsByTypeAndName("", "北京")));
	}

	@Test
	public void typeAndCodeFindsTheFirstMatchAndANullCodeMatchesANullValue() {
		dao.saveDict(new Dict("5", "city", "京", "010", 0));
		// Rows 1 and 5 share code 010, and row 5 has the lower order value 0, so it is the one
		// returned.
		assertEquals("5", dao.getDictByTypeAndCode("city", "010").getId());
		// A null code matches row 3, the only city saved with a null code.
		assertEquals("3", dao.getDictByTypeAndCode("city", null).getId());
		// The only level row has code "h", so a null code finds nothing there.
		assertNull(dao.getDictByTypeAndCode("level", null));
	}

	@Test
	public void aRaisedVersionRecreatesTheTable() {
		// Equal old and new versions keep the rows; raising the version to 2 leaves an empty table
		// that still accepts new rows.
		helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 1);
		assertEquals(4, dao.getAll().size());
		helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 2);
		assertTrue(dao.getAll().isEmpty());
		dao.saveDict(new Dict("9", "city", "广州", "020", 0));
		assertEquals("广州", dao.getDictById("9").getName());
	}
}
