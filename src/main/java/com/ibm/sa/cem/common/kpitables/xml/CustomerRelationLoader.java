package com.ibm.sa.cem.common.kpitables.xml;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.xml.XMLRelationLoader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.xml.common.ParsingException;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.service.spi.session.CustomerServiceLocal;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of customer relations keyed by customer type. Entries are loaded on first
 * request and never removed.
 */
public class CustomerRelationLoader {

	/**
	 * HashTable for loaded Relations.
	 */
	private HashMap<String, Relation> relations = null;

	/**
	 * Cached session of the customer service.
	 */
	private CustomerServiceLocal customerSession = null;

	/**
	 * Logger of this class.
	 */
	private CTLogger logger = LoggingManager
			.getLogger(CustomerRelationLoader.class);

	/**
	 * The one and only instance of this class.
	 */
	private static final CustomerRelationLoader instance;

	/**
	 * Creates the one and only instance of this class.
	 */
	static {
		instance = new CustomerRelationLoader();
	}

	/**
	 * Singleton pattern: private constructor
	 */
	private CustomerRelationLoader() {
		relations = new HashMap<String, Relation>();
	}

	/**
	 * Singleton pattern: unique instance of the CustomerRelationLoader.
	 * 
	 * @return the unique instance of the CustomerRelationLoader.
	 */
	public static CustomerRelationLoader getInstance() {
		return instance;
	}

	/**
	 * Returns a reference to the HashMap containing the already loaded
	 * relations
	 * 
	 * @return the HashMap containing the already loaded relations
	 */
	public Map<String, Relation> getCustomerRelations() {
		if (logger.isDebug1On()) {
			logger.debug4("CustomerRelationLoader: getRelations() returns:"
					+ relations + " " + relations.size());
		}
		// The live cache map is returned, not a copy, so callers see later additions and any
		// change they make alters the cache.
		return relations;
	}

	/**
	 * Looks up the named relation in the relations HashMap. If it doesn't
	 * exist, then load it and add it to the HashMap before returning.
	 * 
	 * @param customerType the name of the relation to find or load
	 * @return a reference to the loaded relation
	 * @exception ParsingException 
	 */
	public Relation lookupRelation(String customerType) throws ParsingException {
		// Null or blank types are rejected before the cache is consulted. The key itself is not
		// trimmed, so " X" and "X" are cached separately.
		if (customerType == null || customerType.trim().length() == 0)
			throw new IllegalArgumentException(logger.error(32));
		if (logger.isDebug4On()) {
			logger.debug4("CustomerRelationLoader:lookup:" + customerType);
		}
		Relation relation = relations.get(customerType);
		// A failed load throws before the put, so nothing is cached and the next lookup tries the
		// load again.
		if (relation == null) {
			relation = loadRelation(customerType);
			relations.put(customerType, relation);
			if (logger.isDebug4On()) {
				logger.debug4("CustomerRelationLoader: added relation:"
						+ customerType + " " + relation + " " + relations + " "
						+ relations.size());
			}
		}
		return relation;
	}

	/**
	 * Asks the customer service for the relation XML file and loads the
	 * relation from it.
	 * 
	 * @param customerType the relation to load
	 * @return the loaded relation
	 * @throws ParsingException 
	 */
	private Relation loadRelation(String customerType)
			throws ParsingException {
		String relationURL = null;
		if (logger.isDebug4On()) {
			logger.debug4("CustomerRelationLoader: load relation:"
					+ customerType);
		}
		// Both service failures become a ParsingException with message 35, keeping the original
		// exception as cause.
		try {
			relationURL = getCustomerServiceLocal().lookupCustomerRelation(customerType);
		} catch (CustomerException e) {
			Object[] params = { customerType };
			throw new ParsingException(logger.error(35, params, e));
		} catch (OMException e) {
			Object[] params = { customerType };
			throw new ParsingException(logger.error(35, params, e));
		}
		// A blank URL raises IllegalStateException rather than ParsingException, so callers
		// catching only ParsingException will not catch it.
		if (relationURL == null || relationURL.trim().length() == 0) {
			Object[] params = { customerType };
			throw new IllegalStateException(logger.error(37, params));
		}
		if (logger.isDebug4On()) {
			logger.debug4("CustomerRelationLoader: relation URL:" + relationURL);
		}
		Relation relation = null;
		try {
			XMLRelationLoader relationLoader = new XMLRelationLoader();
			// Same namespace string as KPICatalog.TYPE_NAME_SPACE, under which KPICatalog loads
			// its types; keep the two equal.
			relationLoader.setTypeNameSpace("caldazo:typens:simple");
			relation = relationLoader.loadRelation(relationURL);
		} catch (FileNotFoundException e) {
			Object[] params = { relationURL, customerType,
					e.getMessage() };
			throw new ParsingException(logger.error(36, params,
					e));
		} 

		return relation;
	}

	/**
	 * The cached session is reused while ping() succeeds; otherwise a fresh "customer"/"default"
	 * session is looked up and cached.
	 */
	private CustomerServiceLocal getCustomerServiceLocal() throws OMException {
		if ((customerSession != null) && (customerSession.ping()))
			return customerSession;
		SessionRegistrar reg = SessionRegistrar.getSessionRegistrar();
		customerSession = (CustomerServiceLocal) reg.lookupSession("customer", "default");
		return customerSession;
	}
}
