/*
 * Reads one tenant's mail address by list number from ts_mailparam through the "enter" pool. In
 * the finally block it returns the connection to that pool's idle list, even when the query
 * throws.
 */
package entCrm;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.ejb.EJBException;

/** 某租户的邮件参数(ts_mailparam) */
public class MailParam {
	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();
	private String tenantID;

	public MailParam(String tenantID) {
		this.tenantID = tenantID;
	}

	/** @return 该行的邮件地址，无此行时为空串 */
	public String getMailaddByListno(String listno) {
		Connection con = null;
		String mailadd = "";
		try{
			con = manager.getConnection("enter", tenantID);
			// Only the first matching row is read. Its address is trimmed, and a null column
			// becomes "".
			PreparedStatement ps = con.prepareStatement("select c_mailadd from ts_mailparam where c_listno = ?");
			ps.setString(1, listno);
			ResultSet rs = ps.executeQuery();
			if (rs.next())
				mailadd = Utils.nullToSpace(rs.getString("c_mailadd")).trim();
			rs.close();
			ps.close();
		}catch(Exception e){
			log.writeLog("ERROR","","","MailParam","getMailaddByListno",e.getMessage());
			throw new EJBException(e.getMessage());
		}finally{
			if (con != null)
				manager.freeConnection("enter"+tenantID, con);
		}
		return mailadd;
	}
}
