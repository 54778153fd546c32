/*
 * Declares an EJB contract, keyed by tenant ID, for reading and setting option values, storing and
 * deleting per-user option settings, and listing a user's mail parameters.
 */
package garnolia;

import java.util.ArrayList;

import javax.ejb.Remote;

@Remote
public interface OptSesEJBLocal {
    public boolean setOptUsrSet( String tenantID, String usr_id, String opt_id, String optset);
    public String getOptVal( String tenantID, String id);
    public boolean setOptCurVal( String tenantID, String id, String curVal);
    public String getOptUsrSet( String tenantID, String usr_id, String opt_id);
    public boolean optUsrDel( String tenantID, String usr_id);
    
    //获取某用户的邮件参数信息
		
    public ArrayList getUsrMailParamInfo (String tenantID, String usr_id, String mailadd, String list);

    public ArrayList getUsrMailParamInfo (String tenantID, String strjson);
    
}
