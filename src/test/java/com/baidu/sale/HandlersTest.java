/*
 * Tests the JSON response handlers directly: answers built by answer() go to onSuccess and
 * exceptions go to onFailure. Each callback appends its result, or "failure: " plus the message,
 * to calls, so the assertions read the outcomes in order. State 0 with records is a success. An
 * empty data array gives the fixed no-data text, any other state passes on the server's message,
 * and a connection error becomes a fixed connection text. Response, which fills bean fields by
 * reflection, is checked the same way.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.sale.beans.Channel;
import com.baidu.sale.beans.DetailUrl;
import com.baidu.sale.beans.HomeAdvertiseEntity;
import com.baidu.sale.beans.MainTabEntity;
import com.baidu.sale.beans.VersionInfo;
import com.baidu.sale.utils.handler.BaseJsonResponseHandler;
import com.baidu.sale.utils.handler.DetailResponseHandler;
import com.baidu.sale.utils.handler.HomeAdvertiseJsonResponseHandler;
import com.baidu.sale.utils.handler.HomeContentJsonResponseHandler;
import com.baidu.sale.utils.handler.MainTabJsonResponseHandler;
import com.baidu.sale.utils.handler.UpdateResponseHandler;
import com.baidu.sale.utils.handler.UploadDeviceInfoResponseHandler;
import com.baidu.sale.utils.reflect.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/** The rules by which the app reads its server's answers. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

	/** What a handler handed on: the success value, or "failure: message". */
	private final List<Object> calls = new ArrayList<Object>();

	private static JSONObject answer(int state, String data) throws Exception {
		// Single quotes in data become double quotes so fixtures need no escaping; answer(0,
		// "[{'id':1}]") yields data [{"id":1}]. The message is always the same server text.
		return new JSONObject("{\"state\":" + state + ",\"message\":\"服务端消息\",\"data\":" + data.replace('\'', '"') + "}");
	}

	private MainTabJsonResponseHandler tabs() {
		return new MainTabJsonResponseHandler(new MainTabJsonResponseHandler.IMainTabCallback() {
			public void onSuccess(MainTabEntity[] entityArray) {
				calls.add(entityArray);
			}

			public void onFailure(String message) {
				calls.add("failure: " + message);
			}
		});
	}

	@Test
	public void tabsArePlacedBySortAndOutOfRangeSortsSkipped() throws Exception {
		// Sorts 2, 0, 1 put a, b and c at indexes 2, 0 and 1, so the array reads b, c, a.
		tabs().onSuccess(answer(0, "[{'id':1,'name':'a','sort':2},{'id':2,'name':'b','sort':0},{'id':3,'name':'c','sort':1}]"));
		MainTabEntity[] placed = (MainTabEntity[]) calls.get(0);
		assertEquals("b", placed[0].getName());
		assertEquals("c", placed[1].getName());
		assertEquals("a", placed[2].getName());

		// With two tabs, sort 5 falls outside the array, so b is dropped and slot 1 stays null.
		tabs().onSuccess(answer(0, "[{'id':1,'name':'a','sort':0},{'id':2,'name':'b','sort':5}]"));
		MainTabEntity[] skipped = (MainTabEntity[]) calls.get(1);
		assertEquals("a", skipped[0].getName());
		assertNull(skipped[1]);
	}

	@Test
	public void tabsEmptyOrFailedReportFailure() throws Exception {
		// State 0 with an empty list reports the no-data text, while state 1 passes on the
		// server's message.
		tabs().onSuccess(answer(0, "[]"));
		tabs().onSuccess(answer(1, "[]"));
		assertEquals(List.of("failure: 暂无数据", "failure: 服务端消息"), calls);
	}

	private UpdateResponseHandler update() {
		return new UpdateResponseHandler(new UpdateResponseHandler.IUpdateCallback() {
			public void onSuccess(VersionInfo versionInfo) {
				calls.add(versionInfo);
			}

			public void onFailure(String message) {
				calls.add("failure: " + message);
			}
		});
	}

	@Test
	public void updateKeepsLastVersionAndReportsFailures() throws Exception {
		// A version record template; only versionNum is filled in by format.
		String v = "{'id':'1','sysType':'Android','versionNum':'%s','versionDetail':'d','downloadUrl':'u'}";
		// Of two versions, the callback receives only the last in the array, 1.2.
		update().onSuccess(answer(0, "[" + String.format(v, "1.1") + "," + String.format(v, "1.2") + "]"));
		// remove(0) takes the success out, so calls then holds only the failures that follow.
		assertEquals("1.2", ((VersionInfo) calls.remove(0)).getVersionNum());
		update().onSuccess(answer(0, "[]"));
		update().onSuccess(answer(2, "[]"));
		assertEquals(List.of("failure: 暂无数据", "failure: 服务端消息"), calls);
	}

	@Test
	public void malformedAnswersAndLostConnectionsReachTheCallback() throws Exception {
		UploadDeviceInfoResponseHandler upload = new UploadDeviceInfoResponseHandler(
				new UploadDeviceInfoResponseHandler.IUploadDeviceInfoCallback() {
					public void onSuccess(String message) {
						calls.add(message);
					}

					public void onFailure(String message) {
						calls.add("failure: " + message);
					}
				});
		List<Object> expected = new ArrayList<Object>();
		// Every handler gets a record missing fields (the upload handler an empty object) and then
		// an IOException. Each pair ends as the no-data text and then the connection text, so a
		// parse error is reported and never thrown.
		for (BaseJsonResponseHandler handler : List.of(tabs(), update(), adverts(), content(), detail(), upload)) {
			// A record without one of its fields, or no data at all.
			handler.onSuccess(answer(0, handler == upload ? "{}" : "[{'id':1}]"));
			handler.onFailure(new IOException("Connection refused"));
			expected.addAll(List.of("failure: 暂无数据", "failure: 无法连接到服务器或网络"));
		}
		// A Channel list whose element is a number, not an object, also ends as the no-data
		// failure.
		response().parse(answer(0, "[1]"), Channel.class);
		expected.add("failure: 暂无数据");
		assertEquals(expected, calls);
	}

	private HomeAdvertiseJsonResponseHandler adverts() {
		return new HomeAdvertiseJsonResponseHandler(new HomeAdvertiseJsonResponseHandler.IHomeAdvertiseCallback() {
			public void onSuccess(HomeAdvertiseEntity[] entityArray) {
				calls.add(entityArray);
			}

			public void onFailure(String message) {
				calls.add("failure: " + message);
			}
		});
	}

	@Test
	public void advertsReadEachAdvertAndReportFailures() throws Exception {
		// Both adverts are read, in array order.
		adverts().onSuccess(answer(0, "[{'id':1,'url':'u1','img':'/a.png'},{'id':2,'url':'u2','img':'/b.png'}]"));
		HomeAdvertiseEntity[] read = (HomeAdvertiseEntity[]) calls.remove(0);
		assertEquals(2, read.length);
		assertEquals("u2", read[1].getUrl());
		adverts().onSuccess(answer(0, "[]"));
		adverts().onSuccess(answer(3, "[]"));
		assertEquals(List.of("failure: 暂无数据", "failure: 服务端消息"), calls);
	}

	private HomeContentJsonResponseHandler content() {
		return new HomeContentJsonResponseHandler(new HomeContentJsonResponseHandler.IHomeContentCallback() {
			public void onSuccess(HashMap<String, Channel> map) {
				calls.add(map);
			}

			public void onFailure(String message) {
				calls.add("failure: " + message);
			}
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void panelsAreKeyedByTypeTheLaterOfARepeatedTypeWins() throws Exception {
		// A panel template filled with id, title and type; each panel carries a one-item list.
		String panel = "{'id':'%s','title':'t%s','content':'c','img':'','type':'%s','list':[{'id':'9','title':'x','content':'c','img':'','type':'1'}]}";
		// Types 1, 2, 1: the third panel, id 17, replaces the first under key "1", so the map
		// holds two entries.
		content().onSuccess(answer(0, "[" + String.format(panel, 16, 16, 1) + "," + String.format(panel, 18, 18, 2) + ","
				+ String.format(panel, 17, 17, 1) + "]"));
		HashMap<String, Channel> map = (HashMap<String, Channel>) calls.remove(0);
		assertEquals(2, map.size());
		assertEquals("17", map.get("1").getId());
		// Nested list items are parsed into the channel's own list.
		assertEquals("x", map.get("2").getList().get(0).getTitle());
		content().onSuccess(answer(0, "[]"));
		content().onSuccess(answer(1, "[]"));
		assertEquals(List.of("failure: 暂无数据", "failure: 服务端消息"), calls);
	}

	private DetailResponseHandler detail() {
		return new DetailResponseHandler(new DetailResponseHandler.IDetailCallback() {
			public void onSuccess(DetailUrl detailUrl) {
				calls.add(detailUrl);
			}

			public void onFailure(String message) {
				calls.add("failure: " + message);
			}
		});
	}

	@Test
	public void detailKeepsLastPathAndReportsFailures() throws Exception {
		// Of two paths the last is kept, and it stays URL-encoded.
		detail().onSuccess(answer(0, "[{'path':'%2Fa.html'},{'path':'%2Fb.html'}]"));
		assertEquals("%2Fb.html", ((DetailUrl) calls.remove(0)).getPath());
		detail().onSuccess(answer(0, "[]"));
		detail().onSuccess(answer(4, "[]"));
		assertEquals(List.of("failure: 暂无数据", "failure: 服务端消息"), calls);
	}

	private Response response() {
		return new Response(new Response.ICallback() {
			public void onBusinessSuccess(Object obj) {
				calls.add(obj);
			}

			public void onBusinessFailure(String msg) {
				calls.add("failure: " + msg);
			}
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void responseFillsEachFieldTypeByReflection() throws Exception {
		// The unknown field is skipped, time is read as a Long, and the second record, which has
		// no time, leaves it null. Success hands on a LinkedList of Channel.
		response().parse(answer(0, "[{'id':'1601','title':'t','time':1765000000000,'unknown':1},{'id':'1602'}]"),
				Channel.class);
		LinkedList<Channel> list = (LinkedList<Channel>) calls.get(0);
		assertEquals(2, list.size());
		Channel first = list.getFirst();
		assertEquals("1601", first.getId());
		assertEquals("t", first.getTitle());
		assertEquals(Long.valueOf(1765000000000L), first.getTime());
		assertNull(list.getLast().getTime());

		// An empty data array gives an empty list to onBusinessSuccess, unlike the handlers, which
		// report no data.
		response().parse(answer(0, "[]"), Channel.class);
		assertTrue(((LinkedList<Channel>) calls.get(1)).isEmpty());
		// A non-zero state goes to onBusinessFailure with the server's message.
		response().parse(answer(1, "[]"), Channel.class);
		assertEquals("failure: 服务端消息", calls.get(2));
	}
}
