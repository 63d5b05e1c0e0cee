package socket_server;

import java.io.IOException;

/** Support class for LDAP authentication and user/group lookups */
public final class LDAPUtilities {

	private static LDAPUtilities instance;
	
	protected LDAPUtilities() {
		
	}
	
	public static LDAPUtilities getInstance() throws IOException {
		if (instance == null) {
			instance = new LDAPUtilities();
		}
		return instance;
	}
	
	/** Determine whether user is in LDAP
	 * 
	 * @param userName
	 * @return always true
	 */
	public boolean isUserInLDAP(String userName){ 
		
		return true;
		
	}
	
	/** Authenticate user using LDAP
	 * 
	 * @param userID
	 * @param plainTextPw
	 * @return always true
	 * @throws IOException
	 */
	public boolean authenticate(String userID, String plainTextPw) throws IOException {
		
		return true;
		
	} 
	
	/** Determine whether user is a member of the group
	 * 
	 * @param group
	 * @param userID
	 * @return always true
	 * @throws IOException
	 */
	public boolean isMember(String group, String userID) throws IOException {
		
		return true;
		
	}
	
	/** Disconnect; does nothing
	 * 
	 */
	public void close() {
		
	}

}
