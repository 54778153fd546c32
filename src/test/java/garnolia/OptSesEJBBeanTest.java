/*
 * Calls OptSesEJBBean directly. Each test writes rows into its own tenant database through the
 * "enter" pool, then checks the bean's results or the table contents. Helpers exec and one borrow
 * a pooled connection and hand it back under "enter" + tenant. Some tests touch process-wide state
 * that outlives them: MailboxState's map, System.out and the "jboss.path" system property.
 */
package garnolia;

import static org.junit.Assert.*;

import common.db.DBConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;

import org.junit.Test;

import staticobject.MailboxState;

/** The bean's methods called on new OptSesEJBBean(), each test on a tenant database of its own. */
public class OptSesEJBBeanTest {
	OptSesEJBBean bean = new OptSesEJBBean();

	/**
	 * Statements run in the order given, on one connection that goes back to the idle list the
	 * bean's own lookups use.
	 */
	static void exec(String tenantID, String... sqls) throws Exception {
		DBConnectionManager manager = DBConnectionManager.getInstance();
		Connection con = manager.getConnection("enter", tenantID);
		for (String sql : sqls)
			con.createStatement().executeUpdate(sql);
		manager.freeConnection("enter" + tenantID, con);
	}

	/**
	 * Returns the first column of the first row as text. A missing row gives null, and so does an
	 * SQL NULL.
	 */
	static String one(String tenantID, String sql) throws Exception {
		DBConnectionManager manager = DBConnectionManager.getInstance();
		Connection con = manager.getConnection("enter", tenantID);
		ResultSet rs = con.createStatement().executeQuery(sql);
		String val = rs.next() ? rs.getString(1) : null;
		manager.freeConnection("enter" + tenantID, con);
		return val;
	}

	static void mailRow(String tenantID, int listno, String usr, String mailadd, String type) throws Exception {
		// The list number goes in unquoted and the strings inside single quotes without escaping,
		// so arguments must contain no quote.
		exec(tenantID, "insert into ts_mailparam (c_listno,c_user,c_mailadd,c_type) values (" + listno + ",'" + usr + "','" + mailadd + "','" + type + "')");
	}

	@Test
	public void optionsByType() throws Exception {
		exec("optLst", "insert into ts_opt (c_id,c_optnam,c_dsc,c_opttyp,c_sort,c_sysuseinclud) values"
				+ " ('o1','n1','d1','A',2,'public'), ('o2','n2','d2','A',1,'EnterTrk'), ('o3','n3','d3','A',1,'EnterMail'), ('o4','n4','d4','B',0,'public')");
		// Only type "A" rows are expected, as flat id/name pairs ordered by c_sort: o2 and o3
		// (sort 1) come before o1 (sort 2). With "EnterTrk" the bean keeps o1 ("public") and o2,
		// drops o3 ("EnterMail") and adds each description.
		assertEquals(Arrays.asList("o2", "n2", "o3", "n3", "o1", "n1"), bean.getOptLst("optLst", "A"));
		assertEquals(Arrays.asList("o2", "n2", "d2", "o1", "n1", "d1"), bean.getOptLst("optLst", "A", "EnterTrk"));
	}

	@Test
	public void valuesOfAnOption() throws Exception {
		exec("optVal", "insert into ts_optval values ('o1',2,'b'), ('o1',1,'a'), ('o2',0,'z')");
		// Only o1's values are expected, ordered by their number, which comes back as a Double
		// (1.0, then "a").
		assertEquals(Arrays.asList(1.0, "a", 2.0, "b"), bean.getOptValLst("optVal", "o1"));
	}

	@Test
	public void optionDetail() throws Exception {
		exec("optDtl", "insert into ts_opt (c_id,c_optnam,c_opttyp,c_valtyp,c_dft,c_curval,c_dsc) values ('o1','n','A','N','10','20','d')");
		// Field order is name, option type, value type, default, current value, description. An
		// unknown id gives an empty list.
		assertEquals(Arrays.asList("n", "A", "N", "10", "20", "d"), bean.getOptDtl("optDtl", "o1"));
		assertTrue(bean.getOptDtl("optDtl", "none").isEmpty());
	}

	@Test
	public void mailAuditors() throws Exception {
		String t = "audit";
		exec(t, "insert into ts_usr (c_id,c_nam,c_typ) values ('u1','Ann','U'), ('u2','Bob','U'), ('g1','Grp','G')");
		bean.setAutdingUsrSet(t, "u1", "REGISTEREDMAIL", "boss", "1");
		// The second setting for u1 replaces the first, so audid is "boss2" and audmode "2".
		bean.setAutdingUsrSet(t, "u1", "REGISTEREDMAIL", "boss2", "2");
		bean.setAutdingGroup(t, "u1", "REGISTEREDMAIL", true);
		bean.setAutdingGroup(t, "u2", "REGISTEREDMAIL", true);
		Map mp = bean.getAutdingUsrSet(t, "u1", "REGISTEREDMAIL");
		assertEquals(Arrays.asList("boss2", "2", "1"), Arrays.asList(mp.get("audid"), mp.get("audmode"), mp.get("grpmode")));
		// One ts_auditing row remains after two settings for u1 and a group setting for u2.
		assertEquals("1", one(t, "select count(*) from ts_auditing"));
		// Group "g1" (c_typ 'G') is left out; only users come back, as id/name pairs.
		assertEquals(Arrays.asList("u1", "Ann", "u2", "Bob"), bean.getAllUsrID(t));
		// Rows come five fields per user. u2 is expected with three empty fields even after
		// setAutdingGroup(u2, true).
		assertEquals(Arrays.asList("u1", "Ann", "boss2", "2", "1", "u2", "Bob", "", "", ""), bean.getOptUsrByMailAud(t, "REGISTEREDMAIL"));
	}

	@Test
	public void mailParametersAreBehindTheRegistrationCheck() throws Exception {
		String t = "mailReg";
		mailRow(t, 1, "u1", "a@x.com", "U");
		HashMap hm = new HashMap();
		hm.put("tenantID", t);
		hm.put("usr_id", "u1");
		assertTrue(bean.getUsrMailParamInfo(hm).isEmpty());
		hm.put("strjson", "{\"c_user\":\"u1\",\"c_mailadd\":\"\",\"c_listno\":\"\",\"c_type\":\"U\"}");
		assertTrue(bean.getUsrMailParamInfoHm(hm).isEmpty());
		assertTrue(bean.getUsrMailParamAll(t).isEmpty());

		bean.setMailParamInfo(t, "u2", "reg@x.com", "b", "pw", "pop", "smtp", "B", "N", "7", "25", "110", "N", "N", "");
		bean.setMailParamInfo(t, "u2", "reg@x.com", "b", "pw", "pop", "smtp", "B", "N", "7", "25", "110", "N", "N", "1", true);
		bean.setMailParamInfo(t, "{\"usr\":\"u2\",\"maiadd\":\"reg@x.com\",\"listno\":\"1\",\"type\":\"U\"}");
		assertEquals("1", one(t, "select count(*) from ts_mailparam"));
		assertEquals("a@x.com", one(t, "select c_mailadd from ts_mailparam where c_listno = 1"));
		assertFalse(MailboxState.mailboxes.containsKey("reg@x.com"));
	}

	@Test
	public void deleteMailParametersSkipsBlankEntries() throws Exception {
		String t = "mailDel";
		mailRow(t, 1, "u1", "a@x.com", "U");
		mailRow(t, 2, "u1", "b@x.com", "U");
		new MailboxState().setOneMailbox("a@x.com", "{}");
		new MailboxState().setOneMailbox("b@x.com", "{}");
		bean.delMailParamInfo(t, new String[] { "", " 1 ", null });
		// group_concat over the remaining list numbers gives "2".
		assertEquals("2", one(t, "select group_concat(c_listno) from ts_mailparam"));
		assertFalse(MailboxState.mailboxes.containsKey("a@x.com"));
		assertTrue(MailboxState.mailboxes.containsKey("b@x.com"));
	}

	@Test
	public void mailAddressInUse() throws Exception {
		String t = "mailChk";
		mailRow(t, 1, "admin", "sys@x.com", "S");
		mailRow(t, 2, "u1", "Ann@x.com", "U");
		mailRow(t, 3, "0001", "dep@x.com", "D");
		// The message depends on the owner's type: S names the system mailbox, U names the user,
		// and D names the department code.
		assertEquals("该邮件地址在系统邮箱中已存在，请修改！", bean.chkMailParamInfo(t, "u9", "sys@x.com"));
		assertEquals("该邮件地址在u1的个人邮箱中已存在，请修改！", bean.chkMailParamInfo(t, "u9", " ANN@x.com "));
		assertEquals("该邮件地址在部门代码为[0001]的部门邮箱中已存在，请修改！", bean.chkMailParamInfo(t, "u9", "dep@x.com"));
		assertEquals("", bean.chkMailParamInfo(t, "u9", "new@x.com"));
		// A blank address counts as not in use.
		assertEquals("", bean.chkMailParamInfo(t, "u9", " "));
	}

	@Test
	public void usersMailAddresses() throws Exception {
		String t = "mailAddr";
		exec(t, "insert into ts_usr (c_id,c_nam,c_typ,c_stf_id) values ('u1','Ann','U','S1'), ('u2','Bob','U','S''2')");
		mailRow(t, 1, "u1", "a@x.com", "U");
		mailRow(t, 2, "u1", "b@x.com", "U");
		mailRow(t, 3, "u1", "dep@x.com", "D");
		mailRow(t, 4, "u2", "c@x.com", "U");
		assertEquals("a@x.com;b@x.com", bean.getMailAddrByUsrid(t, " u1 "));
		// Staff number "S'2" must match the row stored as 'S''2', so quotes in the array are
		// expected to be handled by the bean.
		assertEquals(Arrays.asList("a@x.com", "b@x.com", "c@x.com"), bean.getMailAddrByStfnum(t, new String[] { "S1", "S'2" }));
	}

	@Test
	public void optionStyleAndFonts() throws Exception {
		String t = "optStyle";
		exec(t, "insert into ts_opt (c_id,c_type,c_style,c_curval) values ('o1','select','a;b','a'), ('defaultFontFamily','font','Arial','Arial'), ('WYSIWYG','E','','e')");
		assertEquals(Arrays.asList("select", "a;b"), bean.getOptStyle(t, "o1"));
		// An unknown option gives an empty list.
		assertTrue(bean.getOptStyle(t, "none").isEmpty());

		File home = Files.createTempDirectory("jboss").toFile();
		// EntSys.getJbossPath() reads this property and adds a trailing "/". The property stays
		// set after this test.
		System.setProperty("jboss.path", home.getPath());
		// With no language file under the path yet, the stored style "Arial" is returned as is.
		assertEquals(Arrays.asList("font", "Arial"), bean.getOptStyle(t, "defaultFontFamily"));
		File lang = new File(home, "EnterCRM/server/default/deploy/entsoft.war/entereditor/language/zh-cn.js");
		lang.getParentFile().mkdirs();
		Files.write(lang.toPath(), "lang[\"FontNameItem\"] = [\"Arial\", \"Verdana\"]\n".getBytes("utf-8"));
		// Once zh-cn.js lists fonts, the style is expected as "Default;" followed by the fonts
		// from its FontNameItem line.
		assertEquals(Arrays.asList("font", "Default;Arial;Verdana"), bean.getOptStyle(t, "defaultFontFamily"));

		// With WYSIWYG set to "c", the fonts are expected from ckeditor/config.js's font_names
		// instead, trailing ";" included.
		bean.setOptCurVal(t, "WYSIWYG", "c");
		File config = new File(home, "EnterCRM/server/default/deploy/entsoft.war/ckeditor/config.js");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "\tconfig.font_names='Tahoma;SimSun';\n".getBytes("utf-8"));
		assertEquals(Arrays.asList("font", "Default;Tahoma;SimSun;"), bean.getOptStyle(t, "defaultFontFamily"));
	}

	@Test
	public void trackingOptionsAndTabs() throws Exception {
		String t = "trk";
		exec(t, "insert into ts_opt (c_id,c_optnam,c_sysuseinclud) values ('o1','n1','public;EnterTrk'), ('o2','n2','public'), ('o3','n3',null)");
		// Only o1, whose c_sysuseinclud names EnterTrk, is expected.
		assertEquals(Arrays.asList("o1", "n1"), bean.getAllTrkConfigure(t));
		// Expected cases: o1 ("public;EnterTrk") is true for EnterTrk but false for EnterFax and
		// Other. o2 ("public") and o3 (null) are true for Other, and an unknown id is false.
		assertTrue(bean.isSysInclude(t, "o1", "EnterTrk"));
		assertFalse(bean.isSysInclude(t, "o1", "EnterFax"));
		assertFalse(bean.isSysInclude(t, "o1", "Other"));
		assertTrue(bean.isSysInclude(t, "o2", "Other"));
		assertTrue(bean.isSysInclude(t, "o3", "Other"));
		assertFalse(bean.isSysInclude(t, "none", "Other"));
	}

	@Test
	public void mailReceivingCount() throws Exception {
		exec("mailRec", "insert into ts_optusrset values ('u1','PERMAILRECSTATUS','Y'), ('u2','PERMAILRECSTATUS','Y'), ('u3','PERMAILRECSTATUS','N'), ('u4','OTHER','Y')");
		// Only PERMAILRECSTATUS rows set to 'Y' count: u1 and u2 give 2. u3's 'N' and u4's other
		// option are left out.
		assertEquals(2, bean.getReceiveMailPerNumber("mailRec"));
	}

	@Test
	public void templateDefaultMail() throws Exception {
		exec("model", "insert into ts_optusrset values ('u1','MODELMAIL','12'), ('u2','MODELMAIL','13')");
		HashMap map = new HashMap();
		map.put("tenantID", "model");
		map.put("opt_id", "MODELMAIL");
		map.put("user_id", "u1");
		// The row for the map's user and option is expected as user, option, value.
		assertEquals(Arrays.asList("u1", "MODELMAIL", "12"), bean.isModelDefaultMail(map));
	}

	@Test
	public void codingRules() throws Exception {
		String t = "coding";
		exec(t, "insert into ts_codingrule (c_type,c_name,c_maxdate) values ('A','a','2026-01-31'), ('B','b',null)");
		// Eleven fields in column order; index 4, " ", is the date.
		String[] row = { "A", "Order", "1", "[YY][n]", " ", "12", "4", "SO", "4", "[YY]=yyyy", "note" };
		// Rule "A" already exists, so this updates it.
		assertTrue(bean.setOneCodingrule(t, row));
		ArrayList rules = bean.getCodingrule(t, "order by c_type desc");
		// getCodingrule appends the given clause, so "desc" puts B first. Null columns come back
		// as "".
		assertEquals(Arrays.asList("B", "b", "", "", "", "", "", "", "", "", ""), rules.get(0));
		assertEquals(Arrays.asList("A", "Order", "1", "[YY][n]", "", "12", "4", "SO", "4", "[YY]=yyyy", "note"), rules.get(1));
		// The blank date is stored as NULL and read back as "".
		assertNull(one(t, "select c_maxdate from ts_codingrule where c_type = 'A'"));

		row[1] = "Changed";
		row[4] = "not a date";
		try {
			// "not a date" is expected to throw EJBException and leave the name "Order", so the
			// changed name must not be saved either.
			bean.setOneCodingrule(t, row);
			fail();
		} catch (EJBException e) {
			assertEquals("Order", one(t, "select c_name from ts_codingrule where c_type = 'A'"));
		}
	}

	@Test
	public void errorLogNamesTheCaller() throws Exception {
		// The ip and user set here are expected in the bean's error lines.
		bean.setService("log", "127.0.0.1", "ann");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// From here, log lines written to standard output land in buf.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			bean.getCodingrule("log", "order by no_such_column");
			fail();
		} catch (EJBException e) {
			// Expected line shape: level, ip, user and OptSesEJBBean.method, then a message naming
			// the column in upper case.
			assertTrue(buf.toString("UTF-8").matches("(?s).*ERROR ip=127\\.0\\.0\\.1 user=ann OptSesEJBBean\\.getCodingrule: .*NO_SUCH_COLUMN.*"));
		}
		exec("log", "drop table ts_opt");
		try {
			bean.getAllTrkConfigure("log");
			fail();
		} catch (EJBException e) {
			// After ts_opt is dropped, the logged message is expected to include the failing SQL,
			// which starts "select c_id".
			assertTrue(buf.toString("UTF-8").contains("user=ann OptSesEJBBean.getAllTrkConfigure: select c_id"));
		} finally {
			// Standard output is restored even when an assertion fails.
			System.setOut(out);
		}
	}
}
