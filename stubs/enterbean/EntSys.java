package enterbean;

/**
 * Stand-in for the installation's registration and paths, which this project does not have.
 * getSysRegister() is the edition (licence) check: no registration can be had here, so it
 * always answers unregistered ("N"). getJbossPath() is the install folder, read from the
 * system property "jboss.path".
 */
public class EntSys {
	public static String getSysRegister() {
		return "N";
	}

	public static String getJbossPath() {
		String path = System.getProperty("jboss.path", "");
		return path.endsWith("/") ? path : path + "/";
	}
}
