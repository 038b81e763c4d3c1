package com.caldazo.om.discovery;

/**
 * The descriptor (DN) of this server: the system property {@code com.caldazo.om.serverdn}, else
 * the application name ({@code application.name}, which bin/run sets). Null when neither is set.
 */
public final class ServerDN {

	public static final String SERVER_DN = "com.caldazo.om.serverdn";

	private ServerDN() {
	}

	public static String getServerDN() {
		String dn = System.getProperty(SERVER_DN);
		return dn != null ? dn : System.getProperty("application.name");
	}
}
