/*
 * Hands out JDBC connections per pool name and tenant, opening new ones from the db.properties
 * settings and reusing connections handed back through freeConnection(name + tenant, con). The
 * singleton loads the properties once, in its constructor. Any load or connect failure is logged
 * and rethrown as EJBException. Idle lists are keyed by the plain concatenation of pool name and
 * tenant ID, so callers must hand back exactly that string. The URL's {tenant} placeholder gets
 * the tenant, or "DBA" when the tenant is null or empty.
 */
package common.db;

import common.log.Logger;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBException;

/** 数据库连接池：每个池、每个租户一个数据库，设置见 db.properties；空租户即 DBA */
public class DBConnectionManager {
	private static DBConnectionManager instance;
	static Logger log = new Logger();
	private Properties props = new Properties();
	private HashMap pools = new HashMap();//池名+租户 -> 空闲连接

	private DBConnectionManager() {
		try{
			// A missing resource gives a null stream, so load throws and the catch below turns
			// that into EJBException.
			InputStream in = DBConnectionManager.class.getResourceAsStream("/db.properties");
			props.load(in);
			in.close();
		}catch(Exception e){
			log.writeLog("ERROR","","","DBConnectionManager","DBConnectionManager",e.getMessage());
			throw new EJBException(e.getMessage());
		}
	}

	public static synchronized DBConnectionManager getInstance() {
		if (instance == null)
			instance = new DBConnectionManager();
		return instance;
	}

	public synchronized Connection getConnection(String name, String tenantID) {
		// The lookup uses the tenant as passed, before the "DBA" substitution below. So "" looks
		// in list "enter" and "DBA" in "enterDBA", though both open the same database.
		Vector free = (Vector) pools.get(name + tenantID);
		if (free != null && !free.isEmpty())
			return (Connection) free.remove(free.size() - 1);
		if (tenantID == null || tenantID.equals(""))
			tenantID = "DBA";
		try{
			// For name "enter" and tenant "acme" this reads enter.url, enter.user and
			// enter.password. A pool name without a ".url" property makes getProperty return null,
			// and replace then throws.
			String url = props.getProperty(name + ".url").replace("{tenant}", tenantID);
			return DriverManager.getConnection(url, props.getProperty(name + ".user"), props.getProperty(name + ".password"));
		}catch(Exception e){
			log.writeLog("ERROR","","","DBConnectionManager","getConnection",e.getMessage());
			throw new EJBException(e.getMessage());
		}
	}

	/** 归还连接到池 name(池名+租户) */
	public synchronized void freeConnection(String name, Connection con) {
		// The first return under a key creates its list. Connections are later taken from its end,
		// newest first.
		Vector free = (Vector) pools.get(name);
		if (free == null) {
			free = new Vector();
			pools.put(name, free);
		}
		free.add(con);
	}

	/**
	 * Closes the connection outright instead of keeping it idle; a close failure is only logged.
	 */
	public void freeConnection(Connection con) {
		try{
			con.close();
		}catch(Exception e){
			log.writeLog("ERROR","","","DBConnectionManager","freeConnection",e.getMessage());
		}
	}
}
