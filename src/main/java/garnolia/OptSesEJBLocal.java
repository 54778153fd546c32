package garnolia;

import java.util.ArrayList;

import javax.ejb.Remote;

/**
 * Despite the Local name this is a remote interface: arguments and returned lists are copied, so
 * list elements must be serializable.
 */
@Remote
public interface OptSesEJBLocal {
    public boolean setOptUsrSet( String optId, String optUsrSetId, String optUsrSetName, String optCV);
    public String getOptVal( String optId, String optCurSetNameCode);
    public boolean setOptCurVal( String optId, String optSetName, String optCV);
    public String getOptUsrSet( String optName, String valKeyName, String valName);
    public boolean optUsrDel( String optName, String valName);
    
//получение всех данных по данному МЕЙЛ параметру одного учителя
		
		public ArrayList getUsrMailParamInfo (String vRoFullName, String vfName, String vDocName, String vParamName);

    public ArrayList getUsrMailParamInfo (String funcOptName, String Name);
    
}
