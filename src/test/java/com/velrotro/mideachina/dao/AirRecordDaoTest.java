/*
 * Checks the air-check records and their failed items the way the check and history screens use
 * them. Each record is inserted first, and its id is then set as rid on one item row per failed
 * item. The test reads the latest record per device and lists one device's records. It attaches
 * each record's items, sorts them with TimeCompare, and checks the order, the counts and the item
 * fields.
 */
package com.velrotro.mideachina.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velrotro.mideachina.bean.MAirCheckItem;
import com.velrotro.mideachina.bean.MAirCheckRecord;
import com.velrotro.mideachina.util.TimeCompare;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Air-conditioner checks are recorded with their failed items and listed newest first. */
@RunWith(RobolectricTestRunner.class)
public class AirRecordDaoTest extends DaoTestBase {

	private final AirRecordDao recordDao = new AirRecordDao();
	private final AirCheckItemDao itemDao = new AirCheckItemDao();

	/** As KongtiaotijianActivity.recordData does it. */
	private MAirCheckRecord record(String sn, String date, String... failedItems) {
		MAirCheckRecord record = new MAirCheckRecord();
		record.setDevcieSn(sn);
		// The counts always add up to 10: two failed items give errorCount 2 and okCount 8.
		record.setErrorCount(failedItems.length);
		record.setOkCount(10 - failedItems.length);
		record.setDate(date);
		// The record must be inserted before its items, because each item's rid is taken from the
		// id that this insert gives it.
		record.insert();
		for (String name : failedItems) {
			MAirCheckItem item = new MAirCheckItem();
			item.setName(name);
			item.setMin(16);
			item.setMax(30);
			item.setRid(record.getId());
			item.insert();
		}
		return record;
	}

	@Test
	public void recordsWithTheirItemsComeBackNewestFirst() {
		record("SN-A", "2024-05-01 09:00:00", "风机");
		record("SN-A", "2024-05-03 18:30:00", "温度", "压力");
		// SN-B has the newest date of all, so getting 05-03 back for SN-A shows that getLastRecord
		// only looks at that device's rows.
		record("SN-B", "2024-05-04 08:00:00", "电流");

		assertEquals("2024-05-03 18:30:00", recordDao.getLastRecord("SN-A").getDate());

		// TijianjilvActivity: each record with its items, sorted newest first
		List<MAirCheckRecord> records = recordDao.findByDeviceSn("SN-A");
		for (MAirCheckRecord r : records) {
			// findByDeviceSn returns records without items; each list is filled from the item rows
			// whose rid matches.
			r.setRecordItem(itemDao.findByRecord(r.getId()));
		}
		// After the sort the 05-03 record comes before the 05-01 one, which is what the index-0
		// and index-1 checks below rely on.
		Collections.sort(records, new TimeCompare());

		assertEquals(2, records.size());
		assertEquals("2024-05-03 18:30:00", records.get(0).getDate());
		assertEquals(2, records.get(0).getRecordItem().size());
		assertEquals(2, records.get(0).getErrorCount());
		assertEquals("风机", records.get(1).getRecordItem().get(0).getName());
		assertEquals(30, records.get(1).getRecordItem().get(0).getMax());
		// A serial with no records gives null, not an exception.
		assertNull(recordDao.getLastRecord("SN-C"));
	}
}
