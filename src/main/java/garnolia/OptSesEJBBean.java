/*
 * Stateless EJB that reads and writes a tenant's settings tables: options and their value lists,
 * per-user option values, mailbox parameters, mail approval settings and coding rules. Most
 * methods borrow a connection from the DBConnectionManager singleton for the tenant, run
 * parameterised SQL, and hand the connection back in finally; failures are logged and rethrown as
 * EJBException. Option values go through OptValCache: getOptVal and getOptUsrSet read from it, and
 * setOptCurVal and setOptUsrSet write the table and then notify it. Many results are flat Vectors
 * or lists in which position encodes the field, so callers must walk them with a fixed stride. The
 * mailbox-parameter overloads that take a user id or address work out the mailbox type, pack the
 * filters into JSON and pass them on to the JSON-driven queries.
 */
package garnolia;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.opt.OptValCache;
import common.utils.Utils;

import entCrm.MailParam;

import enterbean.EntSys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.Stateless;

import org.json.JSONObject;

import staticobject.MailboxState;

/**
 * Stateless bean, so the container may serve any call from any pooled instance; the log context
 * that setService stores in fields is therefore not tied to one client across calls.
 */
@Stateless
public class OptSesEJBBean implements OptSesEJBLocal,Serializable{
	private static final long	serialVersionUID	= 1L;
	/**
	 * One Logger shared by every instance; every error path below writes through it with the
	 * method name as context.
	 */
	static Logger log = new  Logger();
	/**
	 * These two fields appear only as context arguments to log.writeLog. They stay empty strings
	 * until setService fills them.
	 */
	String strCommonIP = "";
	String strCommonUser = "";
	/**
	 * Connections come from this pool under the pool name "enter" plus a tenant id, and methods
	 * release them under the joined key "enter"+tenantID.
	 */
	DBConnectionManager manager = DBConnectionManager.getInstance();
	private String tenantID;
	/**
	 * Shared option-value cache. Reads in getOptVal and getOptUsrSet come from here, and the two
	 * setters push each new value into it after the table write succeeds.
	 */
	OptValCache optVal =OptValCache.getInstance();
	
	public OptSesEJBBean() {
	}
	public  OptSesEJBBean(String tenantID) {
	    this.tenantID=tenantID;
	}
	
	/**
	 * Records the caller's IP and user for later log lines; the tenantID argument is not used
	 * here.
	 */
	public void setService(String tenantID,String inIP,String inUser)
	{
		try {
			strCommonIP = inIP;
			strCommonUser = inUser;
		} catch (Exception e) {
			log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","setService",e.getMessage());
		}
	}

	/** 获取一些预定义的值
	 * @param opt_id:选项值id
	 * @return 选项值列表
	 */
	public Collection getOptValLst(String tenantID,String opt_id){
		String sql = "";
		Vector vct = new Vector();
		Connection con = null;
		try{
		    // An empty tenant id maps to the "DBA" tenant. This reassignment happens before the
		    // connection is taken, so the release in finally uses the same value; a null id throws
		    // NullPointerException here and surfaces as EJBException.
		    if(tenantID.equals(""))
		        tenantID="DBA";
        	con=manager.getConnection("enter"	,tenantID);

			sql = "select * from ts_optval where c_opt_id = ? order by c_lstord asc";
			PreparedStatement cs = con.prepareStatement(sql);
			cs.setString(1, opt_id);
			ResultSet rs = cs.executeQuery();
			int i = 0;
			// The result alternates a Double sort position and a String value, e.g. rows (1, "A")
			// and (2, "B") give [1.0, "A", 2.0, "B"], so readers step by two.
			while(rs.next()){
					vct.add(i++,new Double(rs.getDouble("c_lstord")));
					vct.add(i++,rs.getString("c_optval"));
			}
			rs.close();
			cs.close();
		}catch(Exception e){
		    System.out.println("error sql="+sql);
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptValLst",e.getMessage());
		    // The SQL text goes to stdout and the message to the log, then the call fails with
		    // EJBException; the finally block still releases the connection.
		    throw new EJBException(e.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
	            throw new EJBException(ex.getMessage());
	        }
	    }
		return vct;
	}

	/** 列出一些选项或参数从数据库中
	 * @param opt_typ:Opt表的分类类别
	 * @return 集合
	 */
	public Collection getOptLst(String tenantID,String opt_typ){
		Connection con = null;
	    String sql = "";
		Vector vct = new Vector();
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
        	con=manager.getConnection("enter"	,tenantID);

			// Rows are ordered by c_sort and then c_id, so options that share a sort value still
			// come back in a stable order.
			sql = "select * from ts_opt where c_opttyp = ? order by c_sort asc , c_id asc";
			PreparedStatement cs = con.prepareStatement(sql);
			cs.setString(1, opt_typ);
			ResultSet rs = cs.executeQuery();
			int i = 0;
			// Flat pairs of option id and option name, so element 2k is an id and 2k+1 is its
			// name.
			while(rs.next()){
					vct.add(i++,rs.getString("c_id"));
					vct.add(i++,rs.getString("c_optnam"));
			}
			rs.close();
			cs.close();
		}catch(Exception e){
			System.out.println("error sql="+sql);
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptLst",e.getMessage());
		    throw new EJBException(e.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
	            throw new EJBException(ex.getMessage());
	        }
	    }
		return vct;
	}
	/** 列出一些选项或参数从数据库中
	 * @param opt_typ:Opt表的分类类别
	 * @param strSystem:某个系统代码
	 * @return 集合
	 */
	public Collection getOptLst(String tenantID,String opt_typ,String strSystem){
		Connection con = null;
	    String sql = "";
		Vector vct = new Vector();
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
		    // A null system code becomes empty, which turns the second LIKE pattern into "%%";
		    // that matches any non-null c_sysuseinclud, so every option of the type comes back.
		    if(strSystem==null)
		        strSystem="";
        	con=manager.getConnection("enter"	,tenantID);
			// An option qualifies when its include list mentions "public" or contains the given
			// system code as a substring, e.g. code "Mail" also matches "EnterMail".
			sql = "select* from ts_opt"
				  + " where c_opttyp = ? "
			      + "and(c_sysuseinclud like '%public%' or c_sysuseinclud like ?) "
				  + "order by c_sort asc,c_id asc";
			PreparedStatement cs = con.prepareStatement(sql);
			cs.setString(1, opt_typ);
			cs.setString(2, "%" + strSystem + "%");
			ResultSet rs = cs.executeQuery();
			int i = 0;
			// Unlike the two-argument overload, each option adds three entries (id, name,
			// description), so readers step by three.
			while(rs.next()){
				vct.add(i++,rs.getString("c_id"));
				vct.add(i++,rs.getString("c_optnam"));
				vct.add(i++,rs.getString("c_dsc"));
			}
			rs.close();
			cs.close();
		}catch(Exception e){
			System.out.println("error sql="+sql);
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptLst",e.getMessage());
		    throw new EJBException(e.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
	            throw new EJBException(ex.getMessage());
	        }
	    }
		return vct;
	}
	/** 提取一条记录在Opt 从数据库中
	 * @param id:Opt表的唯一键
	 * @return 集合
	 */
	public Collection getOptDtl(String tenantID,String id){
		Connection con = null;
	    String sql = "";
		Vector vct = new Vector();
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
        	con=manager.getConnection("enter"	,tenantID);

			sql = "select * from ts_opt where c_id = ?";
			PreparedStatement cs = con.prepareStatement(sql);
			cs.setString(1, id);
			ResultSet rs = cs.executeQuery();
			int i = 0;
			// Only the first row is read. The result has either exactly six entries (name, type,
			// value type, default, current value, description) or none when the id is unknown.
			if(rs.next()){
					vct.add(i++,rs.getString("c_optnam"));
					vct.add(i++,rs.getString("c_opttyp"));
					vct.add(i++,rs.getString("c_valtyp"));
					vct.add(i++,rs.getString("c_dft"));
					vct.add(i++,rs.getString("c_curval"));
					vct.add(i++,rs.getString("c_dsc"));
			}
			rs.close();
			cs.close();
		}catch(Exception ex){
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptDtl",ex.getMessage());
		    throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception e){
		        log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptDtl",e.getMessage());
		        throw new EJBException(e.getMessage());
		    }
	    }
		return vct;
	}

	/** 读取选择项值从数据库中
	 * @param id:c_id
	 * @return 当前值
	 */
	@Override
	public String getOptVal(String tenantID,String id){
		// Reads through the cache under the fixed user "admin", the same key setOptCurVal
		// notifies, so a global option's current value and its cached copy stay on one key.
		return optVal.getOptVal(tenantID,"admin",id);
	}

	/** 更新选择项当前值到数据库中
	 * @param id:c_id curVal:新值
	 * @return 是否成功
	 */
	@Override
	public boolean setOptCurVal(String tenantID,String id,String curVal){
		Connection con = null;
		String sql = "";
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
	    	con=manager.getConnection("enter"	,tenantID);
	    	// The update's row count is not checked. An unknown id changes nothing, yet the cache
	    	// is still notified and the method returns true; any SQL failure throws instead of
	    	// returning false.
	    	sql = "update ts_opt set c_curval = ? where c_id = ?";
			PreparedStatement cs = con.prepareStatement(sql);
			cs.setString(1, curVal);
			cs.setString(2, id);
			cs.executeUpdate();
			cs.close();
			// The cache is told only after executeUpdate has succeeded, so a failed update leaves
			// the cached value as it was.
			optVal.notifyOptVal(tenantID,"admin",id,curVal);
		}catch(Exception ex){
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","setOptCurVal",sql);
		    throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
	            throw new EJBException(ex.getMessage());
	        }
	    }

		return true;
	}
	/** 从数据库中读取某用户的某选项项的值
	 * usr_id 用户ID
	 * opt_id 选项ID
	 * @return 选项值
	 */
	@Override
	public String getOptUsrSet(String tenantID,String usr_id,String opt_id){
		// Rows-per-page is not taken from the user's stored value. It comes from the c_style
		// column of the ROWPERDEFAULTPAG option via getOptstyle.
		if(opt_id.equals("ROWPERPAG")){
			return getOptstyle(tenantID, "ROWPERDEFAULTPAG");
		}
		
		return optVal.getOptVal(tenantID,usr_id,opt_id);
	}

	/** 保存到数据库中·某用户的某选项项的值
	 * usr_id 用户ID
	 * opt_id 选项ID
	 * optset 选项值
	 * @return 是否成功
	 */
	@Override
	public boolean setOptUsrSet(String tenantID,String usr_id,String opt_id,String optset){
		Connection con = null;
		String sql = "";
		PreparedStatement cs=null;
		ResultSet rs=null;
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
	    	con=manager.getConnection("enter"	,tenantID);
		    sql = "select * from ts_optusrset where c_usr_id = ? and c_opt_id = ?";
		    cs = con.prepareStatement(sql);
		    cs.setString(1, usr_id);
		    cs.setString(2, opt_id);

		    rs = cs.executeQuery();
			// Upsert on (user, option). Both statements list their placeholders in the order
			// value, user, option, so the one binding sequence after this branch fits whichever
			// SQL was chosen.
			if(rs.next()){
			    sql = "update ts_optusrset set c_optset = ?"
						+ " where c_usr_id = ? "
			            + "and c_opt_id =?";
			}
			else{
			    sql = "insert into ts_optusrset (c_optset,c_usr_id,c_opt_id) values"
						+ "( ?,?,?) ";
			}
			rs.close();
			cs.close();
			cs = con.prepareStatement(sql);
			cs.setString(1, optset);
			cs.setString(2, usr_id);
			cs.setString(3, opt_id);
			cs.executeUpdate();
			// The cache is keyed by tenant, user and option, which matches the lookup getOptUsrSet
			// performs.
			optVal.notifyOptVal(tenantID,usr_id,opt_id,optset);
		}catch(Exception ex){
		    System.out.println("error in OptSesEJBBean-->setOptUsrSet"+",sql:"+sql);
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","setOptUsrSet",sql);
		    throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (cs != null) {
					cs.close();
					cs = null;
				}
				if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
	            throw new EJBException(ex.getMessage());
	        }
	    }

		return true;
	}
	
	/**
	 * 获取分页条数：读取选项的c_style值
	 * @param opt_id
	 * @return
	 */
	private String getOptstyle(String tenantID,String opt_id){
		Connection con = null;
		String sql = "";
		PreparedStatement cs=null;
		ResultSet rs=null;
		String style = "";
		try{
            if(tenantID.equals(""))
                tenantID="DBA";
            con=manager.getConnection("enter"	,tenantID);
            sql = "select c_style from ts_opt where  c_id = ?";
            cs = con.prepareStatement(sql);
            cs.setString(1, opt_id);
            rs = cs.executeQuery();
            if(rs.next()){
            	style = rs.getString("c_style")==null ? "" : rs.getString("c_style").trim();
            }
        }catch(SQLException e){
            log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptstyle",e.getMessage());
            throw new EJBException(e.getMessage());
        }finally{
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
                if (con != null)
                    manager.freeConnection("enter"+tenantID,  con);
            }catch (Exception ex) {
                throw new EJBException(ex.getMessage());
            }
        }
		return style;
	}

	/** 删除某用户配屏,功能记忆，工作空间，值
	 * usr_id 用户ID
	 * @return 是否成功
	 */
	@Override
	public boolean optUsrDel(String tenantID,String usr_id){
		Connection con = null;
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
        	con=manager.getConnection("enter"	,tenantID);
			// Removes every per-user setting row for this user in one statement; rows of other
			// users are untouched.
			String strSql = "delete from ts_optusrset where c_usr_id = ?";
			PreparedStatement cs = con.prepareStatement(strSql);
			cs.setString(1, usr_id);
			cs.executeUpdate();
			cs.close();
		}catch(Exception ex){
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","optUsrDel",ex.getMessage());
		    throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
		        log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","optUsrDel",ex.getMessage());
	            throw new EJBException(ex.getMessage());
	        }
	    }

		return true;
	}
	/**
	 * 
	 * 功能:查询某用户是否在审批列表中，并找到审批人，格式：【用户ID，用户名，审批人ID，MAIL选项，DESKTOP选项】
	 * 参数:[String tenantID,String opt_id:"REGISTEREDMAIL"]
	 * 返回:收发人选项的值
	 */	
	public Vector getOptUsrByMailAud(String tenantID,String opt_id){
		Connection con = null;
	    String sql = "";
	    Vector vtr = new Vector();
		Vector vector = new Vector();
		//search all user from sys
		try{
        	// Unlike most methods here, the tenant id is used without the empty-to-"DBA" mapping.
        	con=manager.getConnection("enter"	,tenantID);
			// getAllUsrID takes and releases its own connection, so for a moment two connections
			// for this tenant are open.
			vector = getAllUsrID(tenantID);
			// The source vector alternates id and name. The branch below advances i from the id to
			// its name, and the loop's own increment then moves on to the next id, so each pass
			// consumes one pair.
			for(int i=0;i<vector.size();i++){
	    		sql = " select * from ts_auditing where c_usrid = ? and c_type = ?";
			    PreparedStatement cs = con.prepareStatement(sql);
			    cs.setString(1, vector.get(i).toString().trim());
			    cs.setString(2, opt_id);
	    		ResultSet rs = cs.executeQuery();
	    		if(rs.next()){
	    			vtr.add(rs.getString("c_usrid"));
	    			i++;
	    			vtr.add(vector.get(i).toString().trim());
					vtr.add(rs.getString("c_audid"));
					vtr.add(rs.getString("c_audmode"));
					vtr.add(rs.getString("c_groupmailaudit"));	    			
				}
	    		else{
					vtr.add(vector.get(i).toString().trim());
					i++;
	    			vtr.add(vector.get(i).toString().trim());
					vtr.add("");
					vtr.add("");
					vtr.add("");
				}
				rs.close();
				cs.close();	    		
			}
		}catch(Exception ex){
			System.out.println("error in OptSesEJBBean-->getOptUsrByMailAud"+",sql:"+sql);
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptUsrByMailAud",ex.getMessage());
		    throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
		        throw new EJBException(ex.getMessage());
		    }
	    }
		return vtr;		
	  }
	
	/**
	 * Returns a flat id/name list of all users whose c_typ is 'U', ordered by id. The connection
	 * is taken before the try, so a failure to obtain it is not logged here.
	 */
	public Vector getAllUsrID(String tenantID){
		Connection con = manager.getConnection("enter"	,tenantID);
		Vector vtr = new Vector();
		String sql = "";
		Statement cs1 = null;
		ResultSet rs1 = null;
		try{
    			cs1 = con.createStatement();

    			sql = "select* from ts_usr where c_typ ='U'  order by c_id";
    			rs1 = cs1.executeQuery(sql);
    			while(rs1.next()){
    				vtr.add(rs1.getString("c_id"));
					vtr.add(rs1.getString("c_nam"));
    			}
				rs1.close();
				cs1.close();

		}catch(Exception e){
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getAllUsrID",e.getMessage());
		    throw new EJBException(e.getMessage());
		}finally{
		    try{
				if (rs1 != null) {
					rs1.close();
					rs1 = null;
				}
				if (cs1 != null) {
					cs1.close();
					cs1 = null;
				}
				manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception e){}
	    }
		return vtr;
	}
	
	@Override
	public ArrayList getUsrMailParamInfo(String tenantID,String strjson){
		Connection con = null;
		ArrayList al_Tmp = new ArrayList();
		String strSql = "";
		try{
		    // Unless the system registration flag is exactly "Y", an empty list comes back without
		    // touching the database.
		    String registerflg = EntSys.getSysRegister();
	        if(!"Y".equals(registerflg)){//非标准版直接返回
	            return al_Tmp;
	        }
		    
			con=manager.getConnection("enter", tenantID);
				
			JSONObject jo = new JSONObject(strjson);		
			String usr_id = jo.optString("c_user").trim();
			String mailadd = jo.optString("c_mailadd").trim();
			String listNo = jo.optString("c_listno").trim();	
			String type = jo.optString("c_type").trim();
			
			// A user id of "%" means "any user" and is turned into the empty string that the SQL
			// below treats as no filter.
			if(usr_id.equals("%"))
				usr_id = "";
			
			List<String> params = new ArrayList<String>();
	    	// Each "(col = ? or ? = '')" pair is bound twice with the same value: an empty value
	    	// makes the second test true and so drops that filter, e.g. mailadd "" matches every
	    	// address. The type filter is always applied.
	    	strSql = " select * from ts_mailparam  where ( c_user = ? or ? = '' ) "
	    	       + " and ( c_mailadd = ? or ? = '' ) "
				   + " and c_type = ? " ;
			params.add(usr_id);
			params.add(usr_id);
			params.add(mailadd);
			params.add(mailadd);
			params.add(type);
	    	// The list number filter is added only when one is given, and its parameter is
	    	// appended after the five fixed ones so the binding loop stays in step.
	    	if(!listNo.equals("")){
	    		strSql += " and  c_listno = ? " ;
	    		params.add(listNo);
	    	}
				
		    // Newest list numbers come first, assuming they grow with each insert.
		    strSql += " order by c_listno desc ";
	
		    PreparedStatement stmt1 = con.prepareStatement(strSql);
		    for(int p=0;p<params.size();p++)
		    	stmt1.setString(p+1, params.get(p));
		    ResultSet rs1 = stmt1.executeQuery();
						
		    // Every text column is trimmed and a null becomes a default: empty for most fields,
		    // "N" for the delete, SSL, receive and primary flags, "7" for delete days, "110" for
		    // the POP port and "25" for the SMTP port.
		    while(rs1.next()){
		    	ArrayList al = new ArrayList();
		    	String listno = "";
		    	if(rs1.getString("c_listno") == null) 
		    		listno = "";
		    	else
		    		listno = rs1.getString("c_listno").toString().trim();
		    	
		    	String usr = "";
		    	if(rs1.getString("c_user") == null) 
		    		usr = "";
		    	else
		    		usr = rs1.getString("c_user").toString().trim(); 
		    	
		    	String strmailadd = "";
		        if(rs1.getString("c_mailadd") == null) 
		        	strmailadd = "";
		    	else
		    		strmailadd = rs1.getString("c_mailadd").toString().trim();
		        
		        String strmailusr = "";
		        if(rs1.getString("c_mailusr") == null) 
		        	strmailusr = "";
		    	else
		    		strmailusr = rs1.getString("c_mailusr").toString().trim();
		        
		        String strmailpsw = "";
		        if(rs1.getString("c_mailpsw") == null) 
		        	strmailpsw = "";
		    	else
		    		strmailpsw = rs1.getString("c_mailpsw").toString().trim();
		        
		        String strmailpopadd = "";
		    	if(rs1.getString("c_mailpopadd") == null) 
		    		strmailpopadd = "";
		    	else
		    		strmailpopadd = rs1.getString("c_mailpopadd").toString().trim();
		    	
		    	String strmailsmtpadd = "";
		        if(rs1.getString("c_mailsmtpadd") == null) 
		        	strmailsmtpadd = "";
		    	else
		    		strmailsmtpadd = rs1.getString("c_mailsmtpadd").toString().trim();
		        
		        String strmailsendusr = "";
		        if(rs1.getString("c_mailsendusr") == null) 
		        	strmailsendusr = "";
		    	else
		    		strmailsendusr = rs1.getString("c_mailsendusr").toString().trim();
		        
		        String strmaildelflg = "N";
		        if(rs1.getString("c_maildelflg") == null) 
		        	strmaildelflg = "N";
		    	else
		    		strmaildelflg = rs1.getString("c_maildelflg").toString().trim();
		        
		        String strmaildeldat = "7";
		    	if(rs1.getString("c_maildeldat") == null) 
		    		strmaildeldat = "7";
		    	else
		    		strmaildeldat = rs1.getString("c_maildeldat").toString().trim();
		    	
		    	String strmailpopsslflg = "";
		    	if(rs1.getString("c_mailpopsslflg") == null) 
		    		strmailpopsslflg = "N";
		        else
		        	strmailpopsslflg = rs1.getString("c_mailpopsslflg").toString().trim();
		    	
		    	String strmailpopport = "";
		    	if(rs1.getString("c_mailpopport") == null) 
		    		strmailpopport = "110";
		        else
		        	strmailpopport = rs1.getString("c_mailpopport").toString().trim();
		    	
		    	String strmailsmtpsslflg = "";
		    	if(rs1.getString("c_mailsmtpsslflg") == null) 
		    		strmailsmtpsslflg = "N";
		    	else
		    		strmailsmtpsslflg = rs1.getString("c_mailsmtpsslflg").toString().trim();
		    	
		    	String strmailsmtpport = "";
		    	if(rs1.getString("c_mailsmtpport") == null) 
		    		strmailsmtpport = "25";
		    	else
		    		strmailsmtpport = rs1.getString("c_mailsmtpport").toString().trim();
		    	
		    	String strmailrecflg = "N";
		    	if(rs1.getString("c_mailrecflg") == null) 
		    		strmailrecflg = "N";
		    	else
		    		strmailrecflg = rs1.getString("c_mailrecflg").toString().trim();
		    	
		    	String sIsPrm="0";
		    	if (rs1.getString("c_isprm")==null)
		    		sIsPrm="N";
		    	else
		    		sIsPrm=rs1.getString("c_isprm").toString().trim();
		    	
		    	String revType="";
		    	if(rs1.getString("c_resvType")==null){
		    		revType="";
		    	}else{
		    		revType=rs1.getString("c_resvType").toString().trim();
		    	}
		    	
		    	// Each row becomes an 18-entry list in this fixed order: address, mail user,
		    	// password, POP host, SMTP host, sender, delete flag, delete days, POP SSL, POP
		    	// port, SMTP SSL, SMTP port, receive flag, user, list number, primary flag,
		    	// requested type, reserve type. Callers read by index, so the order must not
		    	// change.
		    	al.add(strmailadd);
		    	al.add(strmailusr);
		    	al.add(strmailpsw);
		    	al.add(strmailpopadd);
		    	al.add(strmailsmtpadd);
		    	al.add(strmailsendusr);
		    	al.add(strmaildelflg);
		    	al.add(strmaildeldat);
		    	al.add(strmailpopsslflg);
		    	al.add(strmailpopport);
		    	al.add(strmailsmtpsslflg);
		    	al.add(strmailsmtpport);
		    	al.add(strmailrecflg);
		    	al.add(usr); 
		    	al.add(listno); 
		    	al.add(sIsPrm); 
		    	// The type added is the one from the request, not the column; the WHERE clause
		    	// already forces them to be equal.
		    	al.add(type); 
		    	al.add(revType); 
		    	al_Tmp.add(al);
		    }
			
			rs1.close();
			stmt1.close();
		}catch(Exception ex ){
			System.out.println("sql===="+strSql);
			throw new EJBException("OptSesEJBBean-->getUsrMailParamInfo-->error1="+ex.getMessage());
		}finally{
			  try{
			    	if (con != null)
			    		manager.freeConnection("enter"+tenantID,  con);
			    	
				}catch(Exception ex){
			          throw new EJBException(ex.getMessage());
			    }
		}
		return al_Tmp;
	}
    
    /**
     * Same result layout as the JSON overload, but for department mailboxes (type "D") the user id
     * is treated as a department code and its parent departments' mailboxes are matched too.
     */
    public ArrayList getUsrMailParamInfoHm(HashMap hm){
        String tenantID=(String)hm.get("tenantID");
        String strjson=(String)hm.get("strjson");
        
        
        Connection con = null;
        ArrayList al_Tmp = new ArrayList();
        String strSql = "";
        try{
            String registerflg = EntSys.getSysRegister();
            if(!"Y".equals(registerflg)){//非标准版直接返回
                return al_Tmp;
            }
            
            con=manager.getConnection("enter", tenantID);
                
            JSONObject jo = new JSONObject(strjson);        
            String usr_id = jo.optString("c_user").trim();
            String mailadd = jo.optString("c_mailadd").trim();
            String listNo = jo.optString("c_listno").trim();    
            String type = jo.optString("c_type").trim();
            
            if(usr_id.equals("%"))
                usr_id = "";
            
            String strWhere=" and ";
            List<String> params = new ArrayList<String>();
            
            // The department code is cut back four characters at a time, e.g. "01020304" yields
            // ORed tests for "01020304" and "0102", and "010203" yields "010203" and "01", so
            // mailboxes of the department and its ancestors are returned.
            if(StringUtils.isNotBlank(usr_id)&&type.equals("D")){
                
                strWhere+=" ( ";
            
                /* 这里要根据部门代码来选择 */
                for(int i=usr_id.length();i>0;i-=4){
                    if(i!=usr_id.length())
                        strWhere+=" or ";
                    // Each prefix gets the same two-placeholder pattern and two parameters, so the
                    // parameter list stays aligned with the placeholders however many prefixes
                    // there are.
                    strWhere+=" c_user = ? " +" or " + "? = '' ";    
                    params.add(usr_id.substring(0, i));
                    params.add(usr_id.substring(0, i));
                }
                
                strWhere+=" ) ";
                
            }else{
                strWhere+=" ( ";
                strWhere+=" c_user = ? " +" or " + "? = '' ";
                strWhere+=" ) ";
                params.add(usr_id);
                params.add(usr_id);
            }
            
            
            // "where 1 = 1" lets the built clause always begin with " and ", whichever branch
            // produced it.
            strSql = " select * from ts_mailparam  where 1 = 1 "
                   + strWhere
                   + " and ( c_mailadd = ? or ? = '' ) "
                   + " and c_type = ? " ;
            params.add(mailadd);
            params.add(mailadd);
            params.add(type);
            if(!listNo.equals("")){
                strSql += " and  c_listno = ? " ;
                params.add(listNo);
            }
                
            strSql += " order by c_listno desc ";
    
            PreparedStatement stmt1 = con.prepareStatement(strSql);
            for(int p=0;p<params.size();p++)
                stmt1.setString(p+1, params.get(p));
            ResultSet rs1 = stmt1.executeQuery();
                        
            while(rs1.next()){
                ArrayList al = new ArrayList();
                String listno = "";
                if(rs1.getString("c_listno") == null) 
                    listno = "";
                else
                    listno = rs1.getString("c_listno").toString().trim();
                
                String usr = "";
                if(rs1.getString("c_user") == null) 
                    usr = "";
                else
                    usr = rs1.getString("c_user").toString().trim(); 
                
                String strmailadd = "";
                if(rs1.getString("c_mailadd") == null) 
                    strmailadd = "";
                else
                    strmailadd = rs1.getString("c_mailadd").toString().trim();
                
                String strmailusr = "";
                if(rs1.getString("c_mailusr") == null) 
                    strmailusr = "";
                else
                    strmailusr = rs1.getString("c_mailusr").toString().trim();
                
                String strmailpsw = "";
                if(rs1.getString("c_mailpsw") == null) 
                    strmailpsw = "";
                else
                    strmailpsw = rs1.getString("c_mailpsw").toString().trim();
                
                String strmailpopadd = "";
                if(rs1.getString("c_mailpopadd") == null) 
                    strmailpopadd = "";
                else
                    strmailpopadd = rs1.getString("c_mailpopadd").toString().trim();
                
                String strmailsmtpadd = "";
                if(rs1.getString("c_mailsmtpadd") == null) 
                    strmailsmtpadd = "";
                else
                    strmailsmtpadd = rs1.getString("c_mailsmtpadd").toString().trim();
                
                String strmailsendusr = "";
                if(rs1.getString("c_mailsendusr") == null) 
                    strmailsendusr = "";
                else
                    strmailsendusr = rs1.getString("c_mailsendusr").toString().trim();
                
                String strmaildelflg = "N";
                if(rs1.getString("c_maildelflg") == null) 
                    strmaildelflg = "N";
                else
                    strmaildelflg = rs1.getString("c_maildelflg").toString().trim();
                
                String strmaildeldat = "7";
                if(rs1.getString("c_maildeldat") == null) 
                    strmaildeldat = "7";
                else
                    strmaildeldat = rs1.getString("c_maildeldat").toString().trim();
                
                String strmailpopsslflg = "";
                if(rs1.getString("c_mailpopsslflg") == null) 
                    strmailpopsslflg = "N";
                else
                    strmailpopsslflg = rs1.getString("c_mailpopsslflg").toString().trim();
                
                String strmailpopport = "";
                if(rs1.getString("c_mailpopport") == null) 
                    strmailpopport = "110";
                else
                    strmailpopport = rs1.getString("c_mailpopport").toString().trim();
                
                String strmailsmtpsslflg = "";
                if(rs1.getString("c_mailsmtpsslflg") == null) 
                    strmailsmtpsslflg = "N";
                else
                    strmailsmtpsslflg = rs1.getString("c_mailsmtpsslflg").toString().trim();
                
                String strmailsmtpport = "";
                if(rs1.getString("c_mailsmtpport") == null) 
                    strmailsmtpport = "25";
                else
                    strmailsmtpport = rs1.getString("c_mailsmtpport").toString().trim();
                
                String strmailrecflg = "N";
                if(rs1.getString("c_mailrecflg") == null) 
                    strmailrecflg = "N";
                else
                    strmailrecflg = rs1.getString("c_mailrecflg").toString().trim();
                
                String sIsPrm="0";
                if (rs1.getString("c_isprm")==null)
                    sIsPrm="N";
                else
                    sIsPrm=rs1.getString("c_isprm").toString().trim();
                
                String revType="";
                if(rs1.getString("c_resvType")==null){
                    revType="";
                }else{
                    revType=rs1.getString("c_resvType").toString().trim();
                }
                
                al.add(strmailadd);
                al.add(strmailusr);
                al.add(strmailpsw);
                al.add(strmailpopadd);
                al.add(strmailsmtpadd);
                al.add(strmailsendusr);
                al.add(strmaildelflg);
                al.add(strmaildeldat);
                al.add(strmailpopsslflg);
                al.add(strmailpopport);
                al.add(strmailsmtpsslflg);
                al.add(strmailsmtpport);
                al.add(strmailrecflg);
                al.add(usr); 
                al.add(listno); 
                al.add(sIsPrm); 
                al.add(type); 
                al.add(revType); 
                al_Tmp.add(al);
            }
            
            rs1.close();
            stmt1.close();
        }catch(Exception ex ){
            System.out.println("sql===="+strSql);
            throw new EJBException("OptSesEJBBean-->getUsrMailParamInfo-->error1="+ex.getMessage());
        }finally{
              try{
                    if (con != null)
                        manager.freeConnection("enter"+tenantID,  con);
                    
                }catch(Exception ex){
                      throw new EJBException(ex.getMessage());
                }
        }
        return al_Tmp;
    }
	
	@Override
	public ArrayList getUsrMailParamInfo(String tenantID,String usr_id,String mailadd,String list) {
		Connection con = null;
		// The mailbox type defaults to "U" (personal). The filters are normalised first: null or
		// "%" means no filter, anything else is trimmed.
		String type = "U";
		if(mailadd == null || mailadd.trim().equals("%"))
    		mailadd = "";
    	else
    		mailadd = mailadd.trim();
		
		if(list == null || list.trim().equals("%"))
			list = "";
		else
			list = list.trim();
		
		if(usr_id == null || usr_id.trim().equals("%"))
			usr_id = "";
		else
			usr_id = usr_id.trim();
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
			con = manager.getConnection("enter", tenantID);
			// When an address is given, the type is read from its stored row; if several rows
			// share the address, the last one read wins, and no row keeps "U". Without an address,
			// the user "admin" in any case means the system mailbox "S".
			if(!mailadd.equals("")){
				String strSql = "select c_type from ts_mailparam where c_mailadd = ?" ;
				PreparedStatement stmt = con.prepareStatement(strSql);
				stmt.setString(1, mailadd);
				ResultSet rs = stmt.executeQuery();
				while(rs.next())
					type = rs.getString("c_type") == null ? "U" : rs.getString("c_type").trim();
				rs.close();
				stmt.close();
			}
			else if(usr_id.trim().toLowerCase().equals("admin"))
				type = "S";
			else
				type = "U";
		}
		catch(Exception ex ){
			throw new EJBException(ex.getMessage());
		}finally{
				try{
			    	if (con != null)
			    		manager.freeConnection("enter"+tenantID,  con);
				}catch(Exception ex){
			          throw new EJBException(ex.getMessage());
				}
		}    	
		// The filters are packed into JSON only after the connection has been released; the JSON
		// overload then opens its own connection.
		JSONObject jo = new JSONObject(); 
		ArrayList al_Tmp = new ArrayList();
		try {
			jo.put("c_user",usr_id);
			jo.put("c_mailadd",mailadd);
			jo.put("c_listno",list);
			jo.put("c_type",type);
			al_Tmp = this.getUsrMailParamInfo(tenantID,jo.toString());
		} catch (Exception e) {
			System.out.println("OptSesEJBBean-->getUsrMailParamInfo-->error1="+e.getMessage());
			throw new EJBException("OptSesEJBBean-->getUsrMailParamInfo-->error1="+e.getMessage());
		}
		return al_Tmp;
		
	}
	
	
/**
 * Same normalisation and type logic as the four-argument overload, but it delegates to
 * getUsrMailParamInfoHm, so department ids also match their parent departments.
 */
public ArrayList getUsrMailParamInfo(HashMap hm) {
        
        String tenantID=(String)hm.get("tenantID");
        String usr_id=(String)hm.get("usr_id");
        String mailadd=(String)hm.get("mailadd");
        String list=(String)hm.get("list");
        
	    Connection con = null;
	    String type = "U";
	    if(mailadd == null || mailadd.trim().equals("%"))
            mailadd = "";
        else
            mailadd = mailadd.trim();
	    
	    if(list == null || list.trim().equals("%"))
	        list = "";
	    else
	        list = list.trim();
	    
	    if(usr_id == null || usr_id.trim().equals("%"))
	        usr_id = "";
	    else
	        usr_id = usr_id.trim();
	    try{
	        if(tenantID.equals(""))
	            tenantID="DBA";
	        con = manager.getConnection("enter", tenantID);
	        if(!mailadd.equals("")){
	            String strSql = "select c_type from ts_mailparam where c_mailadd = ?" ;
	            PreparedStatement stmt = con.prepareStatement(strSql);
	            stmt.setString(1, mailadd);
	            ResultSet rs = stmt.executeQuery();
	            while(rs.next())
	                type = rs.getString("c_type") == null ? "U" : rs.getString("c_type").trim();
	            rs.close();
	            stmt.close();
	        }
	        else if(usr_id.trim().toLowerCase().equals("admin"))
	            type = "S";
	        else
	            type = "U";
	    }
	    catch(Exception ex ){
	        throw new EJBException(ex.getMessage());
	    }finally{
	            try{
	                if (con != null)
	                    manager.freeConnection("enter"+tenantID,  con);
	            }catch(Exception ex){
	                  throw new EJBException(ex.getMessage());
	            }
	    }       
	    JSONObject jo = new JSONObject(); 
	    ArrayList al_Tmp = new ArrayList();
	    try {
	        jo.put("c_user",usr_id);
	        jo.put("c_mailadd",mailadd);
	        jo.put("c_listno",list);
	        jo.put("c_type",type);
	        
	        HashMap hmp=new HashMap();
	        hmp.put("tenantID", tenantID);
	        hmp.put("strjson", jo.toString());
	        
	        al_Tmp = this.getUsrMailParamInfoHm(hmp);
	    } catch (Exception e) {
	        System.out.println("OptSesEJBBean-->getUsrMailParamInfo-->error1="+e.getMessage());
	        throw new EJBException("OptSesEJBBean-->getUsrMailParamInfo-->error1="+e.getMessage());
	    }
	    return al_Tmp;
	    
	}
	
	/** 插入某用户邮件参数信息
	 */
	public void setMailParamInfo(String tenantID,String usr,String maiadd,String mailusr,String maipwd,String maipopadd,String maismtadd,String mailsenduser,String delflg,String deldat,String mailsmtpport,String mailpopport,String mailpopsslflg,String mailsmtpsslflg,String listno) {
		// Convenience form that never marks the mailbox as the user's primary one.
		setMailParamInfo(tenantID, usr, maiadd, mailusr, maipwd, maipopadd, maismtadd, mailsenduser, delflg, deldat, mailsmtpport, mailpopport, mailpopsslflg, mailsmtpsslflg, listno, false);
	}

	public void setMailParamInfo(String tenantID,String usr,String maiadd,String mailusr,String maipwd,String maipopadd,String maismtadd,String mailsenduser,String delflg,String deldat,String mailsmtpport,String mailpopport,String mailpopsslflg,String mailsmtpsslflg,String listno,boolean isPrmFlg) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("usr", usr);
			jo.put("maiadd", maiadd);
			jo.put("mailusr", mailusr);
			jo.put("maipwd", maipwd);
			jo.put("maipopadd", maipopadd);
			jo.put("maismtadd", maismtadd);
			jo.put("mailsenduser", mailsenduser);
			jo.put("delflg", delflg);
			jo.put("deldat", deldat);
			jo.put("mailsmtpport", mailsmtpport);
			jo.put("mailpopport", mailpopport);
			jo.put("mailpopsslflg", mailpopsslflg);
			jo.put("mailsmtpsslflg", mailsmtpsslflg);
			jo.put("listno", listno);
			jo.put("isPrmFlg", isPrmFlg);
			// The user "admin" in any case gets the system mailbox type "S"; everyone else gets
			// the personal type "U".
			if(usr.trim().toLowerCase().equals("admin"))
				jo.put("type", "S");
			else
				jo.put("type", "U");
			setMailParamInfo(tenantID,jo.toString());
		} catch (Exception e) {
			System.out.println("OptSesEJBBean-->setMailParamInfo-->error1="+e.getMessage());
			throw new EJBException("OptSesEJBBean-->setMailParamInfo-->error1="+e.getMessage());
		}
	}
	/**
	 * Inserts or updates one ts_mailparam row from a JSON object. An empty "listno" means insert;
	 * otherwise the row with that list number and type is updated. When the registration flag is
	 * not "Y" nothing is written.
	 */
	public void setMailParamInfo(String tenantID,String strJson) {
		DBManipulation1 dbManipulation = null;
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
		    
		    String registerflg = EntSys.getSysRegister();
	        if(!"Y".equals(registerflg)){//非标准版直接返回
	            return;
	        }
		    
			dbManipulation = new DBManipulation1("enter", tenantID);
			
			JSONObject jo = new JSONObject(strJson);
			String usr = jo.optString("usr").trim();//用户名称
			String maiadd = jo.optString("maiadd").trim();//邮箱
			String mailusr = jo.optString("mailusr").trim();//邮箱用户
			String maipwd = jo.optString("maipwd").trim();//邮箱密码
			String maipopadd = jo.optString("maipopadd").trim();//pop邮件服务器
			String maismtadd = jo.optString("maismtadd").trim();//smtp邮件服务器
			String mailsenduser = jo.optString("mailsenduser").trim();//发件人
			String delflg = jo.optString("delflg").trim();
			String deldat = jo.optString("deldat").trim();
			String mailsmtpport = jo.optString("mailsmtpport").trim();
			String mailpopport = jo.optString("mailpopport").trim();
			String mailpopsslflg = jo.optString("mailpopsslflg").trim();
			String mailsmtpsslflg = jo.optString("mailsmtpsslflg").trim();
			String listno = jo.optString("listno").trim();
			// A missing or non-boolean "isPrmFlg" reads as false, so the row is stored with
			// c_isprm '0'.
			boolean isPrmFlg = jo.optBoolean("isPrmFlg");
			String type = jo.optString("type").trim();
			String resvType=jo.optString("resvType");
			String mailtimelimit=jo.optString("mailtimelimit");
			if(resvType!=null){
				resvType=resvType.trim();	
			}
			
			// The receive-header flag defaults to "N" when absent or empty.
			String rechead = jo.optString("rechead");
			if(rechead == null || rechead.equals("")){
				rechead = "N";
			}
			
			String strSql = "";
			
			// Before this row is written as primary, every existing row of the same user gets
			// c_isprm '0', so the row written next is the one marked '1'.
			if(isPrmFlg){
				dbManipulation.execUpdate("update ts_mailparam set c_isprm='0' where c_user='"+Utils.pasteStr(usr)+"'");
			}
			
			List<String> prm = new ArrayList<String>();
			if(listno.equals("")){
				strSql = "insert into ts_mailparam( c_user,c_mailadd,c_mailusr,c_mailpsw,c_mailpopadd,c_mailsmtpadd,c_mailsendusr,c_maildelflg,c_maildeldat,c_mailtimelimit,c_mailpopsslflg,c_mailpopport,c_mailsmtpsslflg,c_mailsmtpport,c_isprm,c_type,c_resvType,c_rechead) " 
						   + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";
				// The values follow the column list above one for one, including c_mailtimelimit
				// in tenth place, which the method signature of the long overloads does not supply
				// and which then comes from the JSON only.
				prm.addAll(Arrays.asList(usr, maiadd, mailusr, maipwd, maipopadd, maismtadd, mailsenduser, delflg, deldat, mailtimelimit, mailpopsslflg, mailpopport, mailsmtpsslflg, mailsmtpport, isPrmFlg?"1":"0", type, resvType, rechead));
			}
		    else{
			    // The update sets every editable column, including the owner. It leaves out
			    // c_type, which is part of the key, and the password, which is handled below.
			    strSql = " update ts_mailparam set c_user = ?,"
				       + "c_mailadd = ?," 
				       + "c_mailusr = ?,"
				       + "c_mailpopadd = ?," 
				       + "c_mailsmtpadd = ?,"
				       + "c_mailsendusr = ?," 
				       + "c_maildelflg = ?," 
				       + "c_maildeldat = ?," 
				       + "c_mailtimelimit = ?," 
				       + "c_mailpopsslflg = ?,"
				       + "c_mailpopport = ?," 
				       + "c_mailsmtpsslflg = ?,"
				       + "c_mailsmtpport = ?,"
				       + "c_isprm=?,"
				       + "c_resvType=?,"
				       + "c_rechead=? ";	
				   prm.addAll(Arrays.asList(usr, maiadd, mailusr, maipopadd, maismtadd, mailsenduser, delflg, deldat, mailtimelimit, mailpopsslflg, mailpopport, mailsmtpsslflg, mailsmtpport, isPrmFlg?"1":"0", resvType, rechead));
				   // The six-asterisk string marks a password the user did not change, so the
				   // stored one is kept. Any other value is appended as the last SET item, ahead
				   // of the key parameters, so the parameter list stays in step with the
				   // placeholders.
				   if(!maipwd.equals("******")){
					   strSql += ",c_mailpsw = ? ";
					   prm.add(maipwd);
				   }
				   strSql += " where c_listno = ? and c_type = ? ";
				   prm.add(listno);
				   prm.add(type);
			}
		    // One statement runs, either the insert or the update; the list number and type are
		    // the last two parameters of the update.
		    dbManipulation.execUpdate(strSql, prm.toArray(new String[0]));
		    
		    staticobject.MailboxState mailboxState = new MailboxState();
		    // After the row is written, the in-memory mailbox state for this address is refreshed
		    // with the raw JSON that was passed in.
		    mailboxState.setOneMailbox(maiadd,strJson);
		}catch(Exception ex ){
        	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","setMailParamInfo",ex.getMessage());
            throw new EJBException(ex.getMessage());
    	}
    	finally{
	    	try{
	    		if (dbManipulation != null)
	                dbManipulation.disConnect();
	        }catch(Exception e){
	        	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","setMailParamInfo",e.getMessage());
            	throw new EJBException(e.getMessage());
	        }
	    }
	}

	/** 删除某用户邮件参数信息
	 * listnos 主键
	 */
	public void delMailParamInfo(String tenantID,String[] listnos) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
			dbManipulation = new DBManipulation1("enter", tenantID);
			
			// A null or empty array deletes nothing. Entries are trimmed in place, so the caller's
			// array is changed, and blank entries are skipped.
			if(listnos != null && listnos.length > 0){
				for(int i=0;i<listnos.length;i++){
					if(listnos[i] == null)
						listnos[i]="";
					else
						listnos[i]=listnos[i].trim();	
				
					if(!listnos[i].equals("")){
						// The in-memory mailbox is dropped first, with its address looked up from
						// the list number while the row still exists, and only then is the row
						// deleted.
						staticobject.MailboxState mailboxState = new MailboxState();
						entCrm.MailParam mailParam = new MailParam(tenantID);
						mailboxState.delOneMailbox(mailParam.getMailaddByListno(listnos[i]));
						strSql = "delete from ts_mailparam where c_listno = ?";
						dbManipulation.execUpdate(strSql, listnos[i]);
					}
				}
			}
		}catch(Exception ex ){
	    	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","delMailParamInfo",ex.getMessage());
	        throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
		        dbManipulation.disConnect();
		    }catch(Exception e){
		    	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","delMailParamInfo",e.getMessage());
		        throw new EJBException(e.getMessage());
		    }
		}
	}
	
	/**校验此邮件地址是否存在
	 * @param mailadd 邮件地址
	 * @return 已存在时的提示信息，不存在时为空串
	 */
	public String chkMailParamInfo(String tenantID,String usr,String mailadd) {
		Connection con = null;
		String usr_id = "";
		String type = "";
		String message = "";
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
			con = manager.getConnection("enter", tenantID);
			
			if(mailadd == null)
				mailadd = "";
			else
				mailadd = mailadd.trim();
			// The address is lower-cased and compared against LOWER(c_mailadd), so the check
			// ignores case.
			mailadd = mailadd.toLowerCase();
			
			if(!mailadd.equals("")){
				String strSql = "select c_user,c_type from ts_mailparam where LOWER(c_mailadd) = ?" ;
				PreparedStatement stmt = con.prepareStatement(strSql);
				stmt.setString(1, mailadd);
				ResultSet rs = stmt.executeQuery();
				// If several rows hold the address, the message from the last row read is kept.
				// Types other than S, U and D leave the message as it was, so an empty string
				// means no row was found or none matched those types.
				while(rs.next()){
					usr_id = rs.getString("c_user") == null ? "" : rs.getString("c_user").trim();
					type = rs.getString("c_type") == null ? "" : rs.getString("c_type").trim();
					if(type.equals("S"))
						message = "该邮件地址在系统邮箱中已存在，请修改！";
					else if(type.equals("U"))
						message = "该邮件地址在" + usr_id + "的个人邮箱中已存在，请修改！";
					else if(type.equals("D"))
						message = "该邮件地址在部门代码为[" + usr_id + "]的部门邮箱中已存在，请修改！";
				}
				rs.close();
				stmt.close();
			}
		}catch(Exception ex ){
			log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","chkMailParamInfo",ex.getMessage());
	        throw new EJBException(ex.getMessage());
		}finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
		    	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","chkMailParamInfo",ex.getMessage());
	            throw new EJBException(ex.getMessage());
	        }
	    }
		return message;
	}
	
	/**依据员工编号来得到多用户的邮箱地址，
	 * @param 员工编号 String 
	 * @return 邮箱地址列表
	 */
	
	public ArrayList getMailAddrByStfnum(String tenantID,String stfnum[]){
	    DBManipulation1  dbManipulation1=null;
		ArrayList al=new ArrayList();
		
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
		    dbManipulation1 = new DBManipulation1("enter", tenantID );
		    // Each staff number is looked up in turn, and addresses are appended in that order;
		    // duplicates are kept.
		    for(int i=0;i<stfnum.length;i++){
			
			// The staff number is mapped to a user id through ts_usr, and department mailboxes
			// (type 'D') are excluded.
			String strSql = "select c_mailadd from ts_mailparam where c_user =(select c_id from ts_usr where c_stf_id=?)"  +" and c_type <>'D' " ;		
			ResultSet rs=dbManipulation1.execSQL(strSql, stfnum[i]);
			while(rs.next()){
				al.add(rs.getString(1));
			   }
			rs.close();
		}
		}catch(Exception ex ){
			log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getMailAddrByStfnum",ex.getMessage());
	        throw new EJBException(ex.getMessage());
		}
		finally{
		        try{
		        	dbManipulation1.disConnect();
		        }catch(Exception e){
		        	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getMailAddrByStfnum",e.getMessage());
	                throw new EJBException(e.getMessage());
		        }
		    }
		    return al;
	}

	/**依据用户登录编号来得到多用户的邮箱地址，
	 * @param 用户登录编号 String usrid
	 * @return PS:返回一个用;分离的以字符形式表示的邮箱
	 */
	public String getMailAddrByUsrid(String tenantID,String usr) {
		Connection con = null;
		String strmailadd = "";
		String mailaddr = "";
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
			con = manager.getConnection("enter", tenantID);
			
			if(usr == null)
				usr = "";
			else
				usr = usr.trim();
			String strSql = "select c_mailadd from ts_mailparam where c_user = ? and c_type <>'D' " ;		
			PreparedStatement cs = con.prepareStatement(strSql);
			cs.setString(1, usr);

			ResultSet rs = cs.executeQuery();
			// Null or blank addresses are skipped, and each kept one is followed by ";", e.g.
			// "a@x" and "b@y" give "a@x;b@y;".
			while(rs.next()){
				if(rs.getString("c_mailadd") == null)
					mailaddr = "";
				else
					mailaddr = rs.getString("c_mailadd").toString().trim();
				if(!mailaddr.equals(""))
					strmailadd = strmailadd + mailaddr + ";";
			}
			// The trailing separator is cut off, so the example becomes "a@x;b@y". No addresses
			// give an empty string.
			if(!strmailadd.equals(""))
				strmailadd = strmailadd.substring(0,strmailadd.lastIndexOf(";"));
			rs.close();
			cs.close();
		}catch(Exception ex){
			log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getMailAddrByUsrid",ex.getMessage());
	        throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
		    	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getMailAddrByUsrid",ex.getMessage());
	            throw new EJBException(ex.getMessage());
	        }
	    }
		return strmailadd;
	}
	
	
	/** 通过ts_usr表，ts_mailparam两表查询用户与用户邮箱地址
	 *  用户编号，用户名称，邮箱地址，。。。。。
	 * @return 用户编号、用户名称、邮箱地址依次排列的列表
	 */
	public Vector getUsrMailParamAll(String tenantID) {
		Connection con = null;
		String sql = "";
		Vector vector = new Vector();
		Vector vtr = new Vector();		
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
		    
		    String registerflg = EntSys.getSysRegister();
	        if(!"Y".equals(registerflg)){//非标准版直接返回
	            return vtr;
	        }
			con = manager.getConnection("enter", tenantID);

			Statement cs1 = con.createStatement();

			sql = "select * from ts_usr where c_typ = 'U' order by c_id";		
			ResultSet rs1 = cs1.executeQuery(sql);
			while(rs1.next()){
				vector.add(rs1.getString("c_id"));
				vector.add(rs1.getString("c_nam"));
			}
			rs1.close();
			cs1.close();
			// The vector holds id/name pairs; the i++ inside the add below moves to the name, and
			// the loop increment then moves to the next id.
			for(int i=0;i<vector.size();i++){
				String usr_id = vector.get(i).toString().trim();
				
				String mailadd = "";
				String strSql = "select * from ts_mailparam where c_type = 'U' and c_user = ?  " ;		
				PreparedStatement stmt = con.prepareStatement(strSql);
				stmt.setString(1, usr_id);
				ResultSet rs = stmt.executeQuery();
				String strmailadd = "";
				while(rs.next()){
					if(rs.getString("c_mailadd") == null)
						strmailadd = "";
					else
						strmailadd = rs.getString("c_mailadd").toString().trim();
						
					if(mailadd.equals(""))
						mailadd = strmailadd;
					else
						mailadd = mailadd + ";" + strmailadd;	
				}
				vtr.add(vector.get(i++).toString().trim());
				vtr.add(vector.get(i).toString().trim());
				vtr.add(mailadd);
				
				rs.close();
				stmt.close();
			}
					
		}catch(Exception ex ){
			log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getUsrMailParamAll",ex.getMessage());
	        throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
		    	if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
		    	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getUsrMailParamAll",ex.getMessage());
	            throw new EJBException(ex.getMessage());
	        }
	    }
		return vtr;
	}
	//获取选项字体相关属性
	public Vector getOptStyle(String tenantID,String id){
		Connection con = null;
	    PreparedStatement pst = null;
	    ResultSet rs = null;
	    String optValue="";
	    try{
	    	if(tenantID.equals(""))
		        tenantID="DBA";
	        con = manager.getConnection("enter",tenantID);
	        // The alias form "ts_opt as cc" is used on this table; c_type is read as the first
	        // column and c_style as the second.
	        pst=con.prepareStatement("select cc.c_type,cc.c_style from ts_opt as cc where cc.c_id = ? ");
	        pst.setString(1,id);
	        rs = pst.executeQuery();
	        Vector vct = new Vector();	
	        // The first entry is always c_type. For ordinary ids the second is c_style; for
	        // "defaultFontFamily" the second entry is instead the font list built below. An
	        // unknown ordinary id gives an empty vector.
	        if(rs.next()){
	        	vct.add(rs.getString(1)==null ? "":rs.getString(1));
	        	optValue = rs.getString(2)==null ? "":rs.getString(2);
	        	if(!"defaultFontFamily".equals(id)){
	        		vct.add(optValue);
	        	}
	        }
	        System.out.println(optValue);
	        rs.close();
	        pst.close();

	        if("defaultFontFamily".equals(id)){
	        	// The editor setting comes from the cached global option WYSIWYG. Empty or missing
	        	// means "e", which selects the built-in editor's language file; any other value
	        	// selects the ckeditor config file.
	        	String wysiwyg = getOptVal(tenantID, "WYSIWYG");
	        	if(wysiwyg==null || "".equals(wysiwyg)){
	        		wysiwyg = "e";
	        	}
	        	
	        	// The file path is built from the server install root reported by EntSys and a
	        	// fixed deployment path inside it.
	        	String path = EntSys.getJbossPath()+"EnterCRM/server/default/deploy/entsoft.war/";
	        	
	        	if("e".equals(wysiwyg)){
	        		path += "entereditor/language/zh-cn.js";
	        	}else{
	        		path += "ckeditor/config.js";
	        	}
	        	File file = new File(path);
	        	if (file.exists()) {  
	        		InputStreamReader read = new InputStreamReader (new FileInputStream(file),"utf-8");  
                    BufferedReader bufferedReader = new BufferedReader(read);  
                    String lineTxt = null;
                    String fonts = "Default;";
                    while((lineTxt = bufferedReader.readLine()) != null){  
                       if("e".equals(wysiwyg)){
                    	   // For the built-in editor, on the font-name line spaces and double
                    	   // quotes are removed and the text between "=[" and the last character
                    	   // is taken, e.g. lang["FontNameItem"] = ["Arial","SimSun"] gives
                    	   // "Arial,SimSun". This relies on the closing bracket being the line's
                    	   // last character.
                    	   if(lineTxt.indexOf("lang[\"FontNameItem\"]")!=-1){
                    		   lineTxt = lineTxt.replace(" ", "").replace("\"", "");
                    		   String allFont = lineTxt.trim().substring(lineTxt.indexOf("=[")+2,lineTxt.length()-1);
                    		   // Commas become ";" and the result is appended after the "Default;"
                    		   // entry, giving "Default;Arial;SimSun" for the example above.
                    		   fonts += allFont.replace(",", ";");
                    	   }
                       }else{
                    	   // For ckeditor, single quotes are removed from the font_names line and
                    	   // everything after the first "=" is appended unchanged.
                    	   if(lineTxt.indexOf("config.font_names")!=-1){
                    		   lineTxt = lineTxt.trim().replace("'","");
                    		   fonts += lineTxt.substring(lineTxt.indexOf("=")+1,lineTxt.length());
                    	   }
                       }
                        
                    }  
                    bufferedReader.close();
                    vct.add(fonts);
	        	}else{
	        		// When the editor file does not exist, the stored c_style is used as the font
	        		// list instead.
	        		vct.add(optValue);
	        	}
	        }


	        return vct;
	      }catch(Exception ex){
	      	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptStyle",ex.getMessage());
	            throw new EJBException(ex.getMessage());
	      }
	      finally{
	           try{
	          	if (con != null)
	          	    manager.freeConnection("enter"+tenantID,  con);
	              }catch(Exception ex){
	              	log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getOptStyle",ex.getMessage());
	                  throw new EJBException(ex.getMessage());
	              }
	          }
	    }
	
	
	/**
	 * 
	 * 功能:保存邮件审批者记录信息
	 * 参数:[String tenantID,String usr_id,String opt_id,String optset:用户累ID,审批记录主键索引ID,审批结果]
	 * 返回:是否存储成功
	 */	
	
	public boolean setAutdingUsrSet(String tenantID,String usr_id,String opt_id,String optset,String authType){
		Connection con = null;
		String sql = "";
		PreparedStatement cs=null;
		ResultSet rs=null;
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
	        con=manager.getConnection("enter"	,tenantID);
		    sql = "select * from ts_auditing  where c_usrid = ? and c_type = ?";
		    cs = con.prepareStatement(sql);
		    cs.setString(1, usr_id);
		    cs.setString(2, opt_id);

		    rs = cs.executeQuery();
			if(rs.next()){
			    cs.close();
			    sql = "update ts_auditing  set c_audid = ?,c_audmode=?" 
						+ " where c_usrid = ? "
			            + " and c_type =?";
			    cs = con.prepareStatement(sql);
			    cs.setString(1, optset);
			    cs.setString(2, authType);
			    cs.setString(3, usr_id);
			    cs.setString(4, opt_id);
			    cs.executeUpdate();
			}
			else{
			    cs.close();
			    sql = "insert into ts_auditing  (c_audid,c_audmode,c_usrid,c_type) values"
						+ "( ?,?,?,? ) ";
			    cs = con.prepareStatement(sql);
			    cs.setString(1, optset);
			    cs.setString(2, authType);
			    cs.setString(3, usr_id);
			    cs.setString(4, opt_id);
			    cs.executeUpdate();
			}
		}catch(Exception ex){
		    System.out.println("error in OptSesEJBBean-->setAutdingUsrSet"+",sql:"+sql);
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","setAutdingUsrSet",sql);
		    throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (cs != null) {
					cs.close();
					cs = null;
				}
				if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
	            throw new EJBException(ex.getMessage());
	        }
	    }

		return true;
	}
	/**
	 * Returns audid, audmode and grpmode for one user and approval type, each passed through
	 * Utils.nullToSpace, or an empty map when no row exists.
	 */
	public Map getAutdingUsrSet(String tenantID,String usr_id,String opt_id){
		Map mp = new HashMap();
		Connection con = null;
		String sql = "";
		PreparedStatement cs=null;
		ResultSet rs=null;
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
	        con=manager.getConnection("enter"	,tenantID);
		    sql = "select * from ts_auditing  where c_usrid = ? and c_type = ?";
		    cs = con.prepareStatement(sql);
		    cs.setString(1, usr_id);
		    cs.setString(2, opt_id);

		    rs = cs.executeQuery();
			if(rs.next()){
				mp.put("audid",Utils.nullToSpace(rs.getString("c_audid")));
				mp.put("audmode",Utils.nullToSpace(rs.getString("c_audmode")));
				mp.put("grpmode",Utils.nullToSpace(rs.getString("c_groupmailaudit")));
			}
		}catch(Exception ex){
		    System.out.println("error in OptSesEJBBean-->getAutdingUsrSet"+",sql:"+sql);
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getAutdingUsrSet",sql);
		    throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (cs != null) {
					cs.close();
					cs = null;
				}
				if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
	            throw new EJBException(ex.getMessage());
	        }
	    }

		return mp;
	}
	/**
	 * Only changes a setting row that already exists: the group flag is stored as integer 1 or 0.
	 * When the user has no row of this type, nothing is written and no error is raised.
	 */
	public void setAutdingGroup(String tenantID, String usr_id, String opt_id, boolean authGroup){
		Connection con = null;
		String sql = "";
		PreparedStatement ps=null;
		ResultSet rs=null;
		try{
		    if(tenantID.equals(""))
		        tenantID="DBA";
	        con=manager.getConnection("enter", tenantID);
		    sql = "select * from ts_auditing  where c_usrid = ? and c_type = ?";
		    ps = con.prepareStatement(sql);
		    ps.setString(1, usr_id);
		    ps.setString(2, opt_id);

		    rs = ps.executeQuery();
			if(rs.next()){
			    rs.close();
			    ps.close();
			    sql = "update ts_auditing  set c_groupmailaudit= ? where c_usrid = ? and c_type=?";
			    ps = con.prepareStatement(sql);
			    ps.setInt(1, authGroup?1:0);
			    ps.setString(2, usr_id);
			    ps.setString(3, opt_id);
			    ps.executeUpdate();
			}
		}catch(Exception ex){
		    System.out.println("error in OptSesEJBBean-->setAutdingGroup"+",sql:"+sql);
		    log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","setAutdingGroup",sql);
		    throw new EJBException(ex.getMessage());
		}
		finally{
		    try{
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (con != null)
		    	    manager.freeConnection("enter"+tenantID,  con);
			}catch(Exception ex){
	            throw new EJBException(ex.getMessage());
	        }
	    }
	}
	
	public List<String> getAllTrkConfigure(String tenantID){
        
        Connection con = null;
        Statement cs=null;
        ResultSet rs=null;
        List<String> allConfigure=new LinkedList<String>();
        // Picks every option whose include list contains "EnterTrk" anywhere, and returns them as
        // flat id/name pairs.
        String sql="select c_id,c_optnam from ts_opt where  c_sysuseinclud like '%EnterTrk%'";
        try{
            if(tenantID.equals(""))
                tenantID="DBA";
            
            con=this.manager.getConnection("enter", tenantID);
            cs=con.createStatement();
            rs=cs.executeQuery(sql);
            
            while ( rs.next() ) {
                
                allConfigure.add(Utils.nullToSpace(rs.getString("c_id")));
                allConfigure.add(Utils.nullToSpace(rs.getString("c_optnam")));
                
            }
            
            
        }catch(Exception ex){
            System.out.println("error in OptSesEJBBean-->getAllTrkConfigure"+",sql:"+sql);
            log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getAllTrkConfigure",sql);
            throw new EJBException(ex.getMessage());
        }
        finally{
            try{
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
                if (con != null)
                    manager.freeConnection("enter"+tenantID,  con);
            }catch(Exception ex){
                throw new EJBException(ex.getMessage());
            }
        }
        
        
        return allConfigure;
        
    }
		
	/**
     * @Description: 判断这个选项有没有包含所有和某个系统，若包含则返回true;
     * @param tenantID,opt_id,tabType
     * @return boolean true;
     */
    public boolean isSysInclude(String tenantID,String opt_id,String tabType){
        
        Connection con = null;
        
        PreparedStatement cs=null;
        ResultSet rs=null;
        
        String sql="";
        
        try{
            
            if(tenantID.equals(""))
                tenantID="DBA";
            
            con=manager.getConnection("enter",tenantID);
        
            sql="select c_sysuseinclud from ts_opt where c_id = ?";
    
            cs=con.prepareStatement(sql);
            cs.setString(1, opt_id);
            rs=cs.executeQuery();
            
            if(rs.next()){
                
                String sysinclude=Utils.nullToSpace(rs.getString("c_sysuseinclud"));
                // For tab "Other", an option qualifies when its include list mentions none of the
                // listed areas; substring tests are used, so "EnterMail" counts as "Mail".
                if("Other".equals(tabType)&&!sysinclude.contains("Mail")&&!sysinclude.contains("Fax")&&!sysinclude.contains("Trk")&&!sysinclude.contains("Client")&&!sysinclude.contains("EnterTrade")&&!sysinclude.contains("Supplier")){//不属于邮件、传真和客户等往来的选项都归入其他
                    return true;
                }
                
                // Otherwise the tab must equal one ";"-separated entry exactly, e.g.
                // "EnterMail;EnterTrk" matches tab "EnterTrk" but not "Trk". An unknown option id,
                // or no match, returns false.
                for(String oneInclude:sysinclude.split(";")){//与具体某个选项有绑定
                    if(tabType.equals(oneInclude)){
                        return true;
                    }
                }
    
            }else{
                return false;
            }
            
            
        }catch(Exception ex){
            System.out.println("error in OptSesEJBBean-->isSysInclude"+",sql:"+sql);
            log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","isSysInclude",sql);
            throw new EJBException(ex.getMessage());
        }
        finally{
            try{
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
                if (con != null)
                    manager.freeConnection("enter"+tenantID,  con);
            }catch(Exception ex){
                throw new EJBException(ex.getMessage());
            }
        }
        
        return false;
        
    }
	
	/**
	 * @return 返回可以同时收邮件的人数
	 */
	public int getReceiveMailPerNumber(String tenantID){
		Connection con = null;
		Statement cs=null;
		ResultSet rs=null;
		
		String sql="";
		// Counts the users whose PERMAILRECSTATUS setting is 'Y'. The return sits in finally, so
		// any exception thrown above is discarded and the caller gets the count read so far, 0 if
		// none was read.
		int num = 0;
		try{
			if(tenantID.equals(""))
		         tenantID="DBA";
		        
		     con=manager.getConnection("enter", tenantID);
		     //可同时收邮件人数
		     sql = "select count(1) as cnt from ts_optusrset where c_opt_id = 'PERMAILRECSTATUS' and c_optset = 'Y'";
		     cs=con.createStatement();
		     rs=cs.executeQuery(sql);
		     if(rs.next()){
		    	 num = rs.getInt("cnt");
		     }
		}catch(Exception ex){
            System.out.println("error in OptSesEJBBean-->getReceiveMailPerNumber"+",sql:"+sql);
            log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getReceiveMailPerNumber",sql);
            throw new EJBException(ex.getMessage());
        }
        finally{
            try{
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
                if (con != null)
                    manager.freeConnection("enter"+tenantID,  con);
            }catch(Exception ex){
                throw new EJBException(ex.getMessage());
            }
            //出错时也返回已取得的人数
            return num;
        }
	}
	
    /**
     * @Description: 得到该用户下是否有设置当作模板的邮件
     * @param map 含tenantID,opt_id,user_id
     * @return 用户ID、选项ID、选项值依次排列的列表
     */
	@SuppressWarnings("resource")
	public Vector isModelDefaultMail(HashMap map){
		String tenantID="";
		String opt_id="";
		String user_id="";
		ResultSet rs=null;
		Vector v=new Vector();
		PreparedStatement pre=null;
		// A null map leaves every key empty; a map missing any of the three keys throws
		// NullPointerException from toString. The tenant id is used as given, with no "DBA"
		// default.
		if(null!=map){
			tenantID=map.get("tenantID").toString();//数据库
			opt_id=map.get("opt_id").toString();
			user_id=map.get("user_id").toString();
		}
		 Connection con = null;
	        
        con=manager.getConnection("enter", tenantID);
        String sql="select c_usr_id,c_opt_id,c_optset  from ts_optusrset where c_opt_id = ? and c_usr_id = ?";
        try {
        	pre=con.prepareStatement(sql);
        	pre.setString(1, opt_id);
        	pre.setString(2, user_id);
			rs=pre.executeQuery();
			
			// Each matching row adds user id, option id and value, so the vector holds triples; it
			// is empty when the user has no such setting.
			while(rs.next()){
				v.add(rs.getString(1));
				v.add(rs.getString(2));
				v.add(rs.getString(3));
			}
			
        }catch (SQLException e) {
			log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","isModelDefaultMail",e.getMessage());
			throw new EJBException(e.getMessage());
		}finally{
			try {
				if(null!=pre)
					pre.close();
				// The connection is released with the single-argument freeConnection, unlike the
				// tenant-keyed release used elsewhere, and a failure here is only printed.
				if (con != null)
					manager.freeConnection(con);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
        
		return v;
	}
	
	/**
	 * Returns every coding rule as an 11-entry list of trimmed strings, with null read as empty,
	 * in the column order of the SELECT.
	 */
	public ArrayList getCodingrule(String tenantID,String orderSort){
		ArrayList codingRules=null;
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try {
			if(null==orderSort)orderSort="";
			conn=manager.getConnection("enter", tenantID);
			// orderSort is appended to the SQL as written, so it must be a complete clause such as
			// "order by c_type", or empty; null is treated as empty.
			String sql="select c_type,c_name,c_genmode,c_rule,c_maxdate,c_maxnum,c_length,c_prefix,c_yearlength,c_custformu,c_remark from ts_codingrule "+orderSort;
			ps=conn.prepareStatement(sql);
			rs=ps.executeQuery();
			codingRules=new ArrayList();
			while (rs.next()) {
				ArrayList codingRuleOne=new ArrayList();
				codingRuleOne.add(rs.getString("c_type")==null?"":rs.getString("c_type").trim());//唯一主键
				codingRuleOne.add(rs.getString("c_name")==null?"":rs.getString("c_name").trim());//名称
				codingRuleOne.add(rs.getString("c_genmode")==null?"":rs.getString("c_genmode").trim());//生成模式
				codingRuleOne.add(rs.getString("c_rule")==null?"":rs.getString("c_rule").trim());//格式
				codingRuleOne.add(rs.getString("c_maxdate")==null?"":rs.getString("c_maxdate").trim());//最大日期
				codingRuleOne.add(rs.getString("c_maxnum")==null?"":rs.getString("c_maxnum").trim());//最大编号
				codingRuleOne.add(rs.getString("c_length")==null?"":rs.getString("c_length").trim());//编号长度
				codingRuleOne.add(rs.getString("c_prefix")==null?"":rs.getString("c_prefix").trim());//编号前缀
				codingRuleOne.add(rs.getString("c_yearlength")==null?"":rs.getString("c_yearlength").trim());//日期长度
				codingRuleOne.add(rs.getString("c_custformu")==null?"":rs.getString("c_custformu").trim());//自定义公式 [YY]=yyyy;[Y]=yyyy;[y]=yy;[MM]=MM;[M]=MM;[m]=M;[MT]=英文月  Jan; [MTF]=英文月   January ;[dd]=dd;[d]=dd;[dt]=d;[DT]=英文日;[C]=中文月;[CF]=中文大写月
				codingRuleOne.add(rs.getString("c_remark")==null?"":rs.getString("c_remark").trim());//备注
				codingRules.add(codingRuleOne);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","getCodingrule",ex.getMessage());
            throw new EJBException(ex.getMessage());
		}finally{
			try{
				if (conn != null)
					manager.freeConnection("enter"+tenantID, conn);
			}catch(Exception e){
	    		throw new EJBException(e.getMessage());
	    	}
		}
		return codingRules;
	}
	
	//修改 编号规范 单条记录
	public Boolean setOneCodingrule(String tenantID,String[] rowsval){
		String sqlStr="";
		Connection conn=null;
		PreparedStatement ps=null;
		boolean success=true;
		try {
			String setStr="";//设置值的字段
			StringBuffer setColumn=new StringBuffer("");
			List<String> values=new ArrayList<String>();
			
			String[] codeings={"c_name","c_genmode","c_rule","c_maxdate","c_maxnum","c_length","c_prefix","c_yearlength","c_custformu","c_remark"};
			
			for (int i = 0; i < codeings.length; i++) {
				String columnValue=rowsval[i+1]==null?"":rowsval[i+1].toString().trim();
				// An empty max date is written as a SQL null with no placeholder, so the parameter
				// count drops by one. For example, rowsval[4] = "" gives nine column values plus
				// the key, ten parameters in all.
				if("c_maxdate".equals(codeings[i])){
					if("".equals(columnValue))
						setColumn.append(" "+codeings[i]+"=null,");
					else{
						setColumn.append(" "+codeings[i]+"=?,");
						values.add(columnValue);
					}
				}else{
					setColumn.append(" "+codeings[i]+"=?,");
					values.add(columnValue);
				}
			}
			// The trailing comma of the SET list is cut off; there is always at least one column,
			// so this branch always runs.
			if(setColumn.indexOf(",")!=-1){
				setStr=setColumn.substring(0,setColumn.lastIndexOf(","));
			}
			sqlStr="update ts_codingrule set "+setStr+" where c_type=?";
			values.add(rowsval[0]==null?"":rowsval[0].toString().trim());

			conn=manager.getConnection("enter", tenantID);
			// The single update runs in an explicit transaction: it is committed on success and
			// rolled back on failure, after which the error is rethrown.
			conn.setAutoCommit(false);
			ps=conn.prepareStatement(sqlStr);
			for (int i = 0; i < values.size(); i++) {
				ps.setString(i+1, values.get(i));
			}
			ps.executeUpdate();
			conn.commit();
		} catch (Exception ex) {
			try {
				conn.rollback();
			} catch (SQLException e) {
				System.out.println("OptSesEJBBean>setOneCodingrule>更新失败，回滚也失败");
			}
			success=false;
			log.writeLog("ERROR",strCommonIP,strCommonUser,"OptSesEJBBean","setOneCodingrule",ex.getMessage());
            throw new EJBException(ex.getMessage());
		}finally{
			try{
				if (conn != null){
					// Auto-commit is switched back on before the connection goes back to the pool,
					// so the next borrower does not inherit manual-commit mode.
					conn.setAutoCommit(true);//恢复自动提交
					manager.freeConnection("enter"+tenantID, conn);
				}
			}catch(Exception e){
	    		throw new EJBException(e.getMessage());
	    	}
		}
		return success;
	}
	
}
