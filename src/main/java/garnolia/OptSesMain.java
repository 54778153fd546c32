/*
 * Starts an embedded EJB container, looks the bean up under JNDI, saves the value given by the
 * four arguments and prints it read back. The container is closed even when a call throws.
 */
package garnolia;

import javax.ejb.embeddable.EJBContainer;

/** 启动：嵌入式 EJB 容器部署本 bean，经远程接口保存并读回某用户的选项值。参数: 租户 用户 选项ID 值 */
public class OptSesMain {
	/**
	 * OptSesRemoteTest looks the bean up under this same name.
	 */
	public static final String JNDI = "java:global/optses/OptSesEJBBean!garnolia.OptSesEJBLocal";

	public static void main(String[] args) throws Exception {
		EJBContainer container = EJBContainer.createEJBContainer();
		try{
			OptSesEJBLocal opt = (OptSesEJBLocal) container.getContext().lookup(JNDI);
			opt.setOptUsrSet(args[0], args[1], args[2], args[3]);
			System.out.println(args[2] + " = " + opt.getOptUsrSet(args[0], args[1], args[2]));
		}finally{
			container.close();
		}
	}
}
