/*
 * Deploys the bean once for the class in an embedded container, looks it up under OptSesMain.JNDI
 * and calls it through OptSesEJBLocal, closing the container after all tests. Table setup and
 * checks use OptSesEJBBeanTest's static helpers directly against the pool.
 */
package garnolia;

import static garnolia.OptSesEJBBeanTest.exec;
import static garnolia.OptSesEJBBeanTest.one;
import static org.junit.Assert.*;

import javax.ejb.embeddable.EJBContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The remote interface, called as a client calls it: the bean deployed in embedded OpenEJB. */
public class OptSesRemoteTest {
	static EJBContainer container;
	static OptSesEJBLocal opt;

	@BeforeClass
	public static void start() throws Exception {
		container = EJBContainer.createEJBContainer();
		opt = (OptSesEJBLocal) container.getContext().lookup(OptSesMain.JNDI);
	}

	@AfterClass
	public static void stop() {
		container.close();
	}

	@Test
	public void deployedAndServed() {
		// An unknown option on an empty tenant database reads as "".
		assertEquals("", opt.getOptVal("deploy", "none"));
	}

	@Test
	public void systemOptionValue() throws Exception {
		// Tenant "" inserts into the DBA database, which one("DBA", ...) later reads.
		exec("", "insert into ts_opt (c_id,c_curval) values ('SYSNAME','old')");
		assertEquals("old", opt.getOptVal("", "SYSNAME"));
		// The value with a quote must be stored intact, and getOptVal must show it at once rather
		// than the earlier cached "old".
		assertTrue(opt.setOptCurVal("", "SYSNAME", "O'Brien"));
		assertEquals("O'Brien", opt.getOptVal("", "SYSNAME"));
		assertEquals("O'Brien", one("DBA", "select c_curval from ts_opt where c_id = 'SYSNAME'"));
		// An option id holding a quote must also be found by the update.
		exec("", "insert into ts_opt (c_id,c_curval) values ('D''ARCY','old')");
		assertTrue(opt.setOptCurVal("", "D'ARCY", "new"));
		assertEquals("new", one("DBA", "select c_curval from ts_opt where c_id = 'D''ARCY'"));
	}

	@Test
	public void userOptionValue() throws Exception {
		String t = "usrSet";
		exec(t, "insert into ts_opt (c_id,c_style) values ('ROWPERDEFAULTPAG',' 20 ')");
		assertTrue(opt.setOptUsrSet(t, "u1", "LANG", "en"));
		// Setting LANG twice must leave one row holding the last value, "fr".
		assertTrue(opt.setOptUsrSet(t, "u1", "LANG", "fr"));
		opt.setOptUsrSet(t, "u1", "THEME", "dark");
		assertEquals("fr", opt.getOptUsrSet(t, "u1", "LANG"));
		assertEquals("fr", one(t, "select group_concat(c_optset) from ts_optusrset where c_opt_id = 'LANG'"));
		// With no user setting for ROWPERPAG, "20" is expected: the trimmed c_style of
		// ROWPERDEFAULTPAG.
		assertEquals("20", opt.getOptUsrSet(t, "u1", "ROWPERPAG"));
		// All of u1's settings are removed, THEME included, leaving a count of 0.
		assertTrue(opt.optUsrDel(t, "u1"));
		assertEquals("0", one(t, "select count(*) from ts_optusrset"));
	}

	@Test
	public void mailParametersAnswerEmptyWhileUnregistered() throws Exception {
		OptSesEJBBeanTest.mailRow("mailRemote", 1, "u1", "a@x.com", "U");
		// With registration answering "N", both overloads are expected empty although u1 has a
		// row.
		assertTrue(opt.getUsrMailParamInfo("mailRemote", "u1", "%", "%").isEmpty());
		assertTrue(opt.getUsrMailParamInfo("mailRemote", "{\"c_user\":\"u1\",\"c_type\":\"U\"}").isEmpty());
	}
}
