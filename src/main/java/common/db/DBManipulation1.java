package common.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** 一个池连接上执行SQL */
public class DBManipulation1 {
	private DBConnectionManager manager = DBConnectionManager.getInstance();
	private String poolName;
	private Connection con;

	public DBManipulation1(String name, String tenantID) {
		poolName = name + tenantID;
		con = manager.getConnection(name, tenantID);
	}

	public int execUpdate(String sql) throws SQLException {
		Statement st = con.createStatement();
		try{
			return st.executeUpdate(sql);
		}finally{
			st.close();
		}
	}

	public ResultSet execSQL(String sql) throws SQLException {
		return con.createStatement().executeQuery(sql);
	}

	public void disConnect() {
		if (con != null)
			manager.freeConnection(poolName, con);
		con = null;
	}
}
