/*
 * Lists the keys held on the secure element: each call opens an admin session from the given
 * factory, runs a list-ADF command, checks its result and turns each returned OID and metadata
 * pair into a MobileKey. The two public methods differ only in whether hidden entries are left
 * out, and the session is closed in a finally block even when listing fails.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SessionKeyLister {

	final private SessionFactory sessionFactory;

	public SessionKeyLister(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	private List<MobileKey> toKeyList(Map<Oid, Metadata> adfs) {
		// The list follows the map's iteration order, so key order depends on the map the command
		// returns.
		List<MobileKey> keys = new LinkedList<>();
		for (Map.Entry<Oid, Metadata> item : adfs.entrySet()) {
			keys.add(new MobileKey(item.getKey(), item.getValue()));
		}
		return keys;
	}

	private List<MobileKey> listKeys(boolean omitHidden) throws SessionException {
		Session session = null;
		try {
			// If openSession throws, session stays null and the finally block skips close.
			session = sessionFactory.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
			
			return toKeyList(listAdfs(session, omitHidden));
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * @param session Opened Session using {@link SessionFactory}
	 * @return the ADFs listed by the secure element, with their metadata
	 */
	@SuppressWarnings("unchecked")
	private Map<Oid, Metadata> listAdfs(Session session, boolean omitHidden) {
		try {
			CommandResult listAdf = session.execute(Commands.listAdf(true, omitHidden));

			ResultChecker.checkResult(listAdf, "List keys");

			// Unchecked cast: the response data is taken to be a map from OID to metadata.
			return (Map<Oid, Metadata>) listAdf.responseData();
		} catch (SeosException e) {
			throw new SecureElementException("Failed to list ADF", e);
		} catch (Exception e) {
			throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
		}
	}

	public List<MobileKey> listAllKeys() throws SessionException {
		return listKeys(false);
	}

	public List<MobileKey> listUserKeys() throws SessionException {
		return listKeys(true);
	}

}
