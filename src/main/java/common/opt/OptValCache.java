/*
 * Caches option values per tenant, user and option in one process-wide map, filling an entry from
 * the "enter" pool on its first read. Entries are never evicted, so code that changes a value in
 * the database must also call notifyOptVal. Otherwise getOptVal keeps answering the old value. An
 * empty or null tenant is keyed as "DBA", matching the database the pool opens for it.
 */
package common.opt;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.ejb.EJBException;

/** 选项值缓存：admin 取选项当前值(ts_opt)，其他用户取其设置(ts_optusrset)；按租户、用户、选项存放 */
public class OptValCache {
	private static OptValCache instance = new OptValCache();
	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();
	private Hashtable vals = new Hashtable();

	public static OptValCache getInstance() {
		return instance;
	}

	/**
	 * ("", "admin", "SYSNAME") and ("DBA", "admin", "SYSNAME") both give "DBA|admin|SYSNAME", so
	 * they share one entry.
	 */
	private String key(String tenantID, String usr, String optId) {
		if (tenantID == null || tenantID.equals(""))
			tenantID = "DBA";
		return tenantID + "|" + usr + "|" + optId;
	}

	public String getOptVal(String tenantID, String usr, String optId) {
		String k = key(tenantID, usr, optId);
		String val = (String) vals.get(k);
		if (val != null)
			return val;
		Connection con = null;
		PreparedStatement ps = null;
		try{
			// The raw tenant is used here and in the freeConnection below, so the connection
			// returns to the idle list it was looked up from.
			con = manager.getConnection("enter", tenantID);
			if ("admin".equals(usr)) {
				ps = con.prepareStatement("select c_curval from ts_opt where c_id = ?");
				ps.setString(1, optId);
			} else {
				ps = con.prepareStatement("select c_optset from ts_optusrset where c_usr_id = ? and c_opt_id = ?");
				ps.setString(1, usr);
				ps.setString(2, optId);
			}
			ResultSet rs = ps.executeQuery();
			// A missing row or a null column caches "". Later reads of that key then return ""
			// without a query.
			val = rs.next() ? Utils.nullToSpace(rs.getString(1)) : "";
			rs.close();
			vals.put(k, val);
		}catch(Exception e){
			log.writeLog("ERROR","","","OptValCache","getOptVal",e.getMessage());
			throw new EJBException(e.getMessage());
		}finally{
			try{
				if (ps != null)
					ps.close();
				if (con != null)
					manager.freeConnection("enter"+tenantID, con);
			}catch(Exception e){
				throw new EJBException(e.getMessage());
			}
		}
		return val;
	}

	public void notifyOptVal(String tenantID, String usr, String optId, String value) {
		// Only the cache changes here; a null value is stored as "".
		vals.put(key(tenantID, usr, optId), Utils.nullToSpace(value));
	}
}
