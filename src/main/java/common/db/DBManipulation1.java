/*
 * Runs parameterized SQL on one connection, taken at construction from the pool for a name and
 * tenant. disConnect() hands that connection back to the same idle list and clears the field, so
 * it must be the last call on the object.
 */
package common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** 一个池连接上执行SQL */
public class DBManipulation1 {
	private DBConnectionManager manager = DBConnectionManager.getInstance();
	private String poolName;
	private Connection con;

	public DBManipulation1(String name, String tenantID) {
		// This key is the one DBConnectionManager uses for its idle lists, so the connection goes
		// back where a later getConnection(name, tenantID) looks.
		poolName = name + tenantID;
		con = manager.getConnection(name, tenantID);
	}

	/** params: 依次代入SQL中的? */
	public int execUpdate(String sql, String... params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try{
			return ps.executeUpdate();
		}finally{
			ps.close();
		}
	}

	/** 调用者关闭结果集时语句随之关闭 */
	public ResultSet execSQL(String sql, String... params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	private PreparedStatement prepare(String sql, String[] params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		// Each value binds as a string in order; JDBC indexes are 1-based, so params[0] fills the
		// first "?".
		for (int i = 0; i < params.length; i++)
			ps.setString(i + 1, params[i]);
		return ps;
	}

	public void disConnect() {
		if (con != null)
			manager.freeConnection(poolName, con);
		con = null;
	}
}
