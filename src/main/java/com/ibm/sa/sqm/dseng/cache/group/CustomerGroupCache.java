/*
 * Keeps an in-memory lookup from customer group id to group name and to customer type name, filled
 * from the customer management service. Both constructors preload the groups of every customer
 * type, optionally stopping at a capacity, and a miss in getName or getType fetches that single
 * group. The service session is cached and looked up again when it is null or fails a ping, and
 * each lookup registers this object for customer events. onEvent then applies create, update and
 * delete events to both maps, which are written only by synchronized methods so they stay in step.
 */
package com.ibm.sa.sqm.dseng.cache.group;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.registrar.SessionLocator;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.resource.LimitableLinkedHashMap;
import com.ibm.sa.cem.customer.CustomerException;
import com.ibm.sa.cem.customer.service.spi.event.CustomerEvent;
import com.ibm.sa.cem.customer.service.spi.session.CustomerServiceLocal;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerGroup;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerScope;
import com.ibm.sa.cem.customer.service.spi.transfer.CustomerType;

import java.rmi.RemoteException;
import java.util.List;

public class CustomerGroupCache implements SessionEventCallback {

	/**
	 * Sentinel for capacity meaning no limit is applied while preloading.
	 */
	private static final int UNSET = -1;

	private static final long serialVersionUID = 1L;

	private static final float LOAD_FACTOR = 0.75f;

	private static final String LOOKING_UP_GROUPS = "looking up groups from Customer Management service";

	private CTLogger logger = null;

	/**
	 * Cached service session; the log-and-reset helpers set it to null so the next getCMSession
	 * call looks it up again.
	 */
	private CustomerServiceLocal cmSession;

	private final LimitableLinkedHashMap<Long, String> idToNameMap;

	private final LimitableLinkedHashMap<Long, String> idToTypeMap;

	private int capacity = UNSET;

	/**
	 * No-arg default constructor. Not possible to set cache capacity
	 *
	 */
	public CustomerGroupCache() throws InitialisationException {
		this.logger = LoggingManager.getLogger(getClass());
		idToNameMap = new LimitableLinkedHashMap<Long, String>();
		idToTypeMap = new LimitableLinkedHashMap<Long, String>();
		initialise();
	}

	/**
	 * Constructor to allow instantiation of cache with a fixed capacity. If a
	 * limit is set new elements cannot be flushed to the cache once capacity is
	 * reached. Values are pre-loaded into the cache
	 *
	 */
	public CustomerGroupCache(int capacity) throws InitialisationException {
		this.logger = LoggingManager.getLogger(getClass());
		this.capacity = capacity;
		// Capacity is passed as the initial size of both maps as well as being kept for the
		// preload limit.
		idToNameMap = new LimitableLinkedHashMap<Long, String>(capacity, LOAD_FACTOR, true);
		idToTypeMap = new LimitableLinkedHashMap<Long, String>(capacity, LOAD_FACTOR, true);
		initialise();
	}


	@SuppressWarnings("unchecked")
	private void initialise() throws InitialisationException {
		if (logger.isDebug4On()) {
			logger.debug4("CustomerGroupCache:initializing....");
		}


		try {
			CustomerServiceLocal session = getCMSession();

			List<CustomerType> customerTypes = session.searchForAllCustomerTypes();

			// An empty or null type list leaves both maps empty without raising an error.
			if (customerTypes == null || customerTypes.size() == 0) {
				if (logger.isDebug1On()) {
					logger.debug1("No customer types were returned from customer management.");
				}
				return;
			}

			for (int index = 0; index < customerTypes.size(); index++) {
				CustomerType customerType = customerTypes.get(index);
				EntityValueIterator values = null;
				try {
					values = session.searchForAllCustomers(customerType, CustomerScope.Groups, false);
					if (values != null) {
						// The counter is declared per customer type, so the limit is checked
						// against the groups stored for the current type only.
						int stored = 0;
						EntityValue[] entities = values.getNext(100);
						while (entities != null && entities.length > 0) {
							// Add the elements to the lru cache
							for (int i = 0; i < entities.length; i++) {
								// When the limit is hit, the method returns at once, which skips
								// every remaining customer type and the final debug log. Example:
								// capacity 150 with pages of 100 stores the first page, then
								// returns at the 51st entry of the second page.
								if (capacity != UNSET && stored >= capacity) {
									values.release();
									return;
								}
								CustomerGroup group = (CustomerGroup) entities[i];
								if (group != null) {
									addGroup(group);
									stored++;
								}
							}
							// get some more
							entities = values.getNext(100);
						}
					}
				} finally {
					// Releasing in finally frees the server-side iterator even when a page fetch
					// or addGroup throws.
					if (values != null) {
						try {
							values.release();
						} catch (RemoteException exception) {
							logger.error(exception);
						}
					}
				}
			}
		} catch (RemoteException e) {
			// Any service failure during preload clears the cached session and surfaces as
			// InitialisationException, so construction fails.
			logThrowAndResetCMConnection(e, LOOKING_UP_GROUPS);
		} catch (CustomerException e) {
			logThrowAndResetCMConnection(e, LOOKING_UP_GROUPS);
		} catch (OMException e) {
			logThrowAndResetCMConnection(e, LOOKING_UP_GROUPS);
		}

		if (logger.isDebug4On()) {
			logger.debug4("CustomerGroupCache:initialized:" + idToNameMap.size());
		}
	}

	/**
	 * Errors here are only logged and the session reset, so a failed fetch leaves the id absent
	 * and the caller's map lookup finds nothing.
	 */
	private void readGroupById(long id) {
		try {

			CustomerServiceLocal session = getCMSession();
			CustomerGroup group = session.searchForCustomerGroupById(id,false);
			if(group!=null){
				if (logger.isDebug1On()) {
					logger.debug1("CGCache: adding customer group to cache:" + group.getCustomerType().getTypeName() + " id=" + id + " name=" + group.getName());
				}
				addGroup(group);
			}
		} catch (CustomerException e) {
			logAndResetCMConnection(e, LOOKING_UP_GROUPS);
		} catch (OMException e) {
			logAndResetCMConnection(e, LOOKING_UP_GROUPS);
		}
	}

	/**
	 * Name and type are always written together, which lets the name map serve as the membership
	 * test for both.
	 */
	private synchronized void addGroup(CustomerGroup group) {
		if (logger.isDebug4On()) {
			logger.debug4("CGCache: add group:" + group.getName() + " type=" + group.getCustomerType().getTypeName() + " id=" + group.getId());
		}
		idToNameMap.put(group.getId(), group.getName());
		idToTypeMap.put(group.getId(), group.getCustomerType().getTypeName());
	}

	private synchronized void removeGroup(CustomerGroup group) {
		idToTypeMap.remove(group.getId());
		idToNameMap.remove(group.getId());
	}

	/**
	 * Holding the lock across remove and add means readers never see the group missing between the
	 * two steps.
	 */
	private synchronized void updateGroup(CustomerGroup group) {
		removeGroup(group);
		addGroup(group);
	}

	public synchronized String getName(long id) {
		// The lock is held during the remote fetch, so concurrent lookups wait for it; the nested
		// addGroup call re-enters the same lock.
		if(!idToNameMap.containsKey(id))
			readGroupById(id);
		return idToNameMap.get(id);
	}

	public synchronized String getType(long id) {
		// Membership is tested on the name map, relying on addGroup filling both maps together.
		if(!idToNameMap.containsKey(id))
			readGroupById(id);
		return idToTypeMap.get(id);
	}

	private CustomerServiceLocal getCMSession() throws OMException {
		// A dropped session is detected by ping before use, and re-registration for events follows
		// each new lookup.
		if (cmSession == null || !cmSession.ping()) {
			cmSession = lookupCustomerManagementSession();
			// register for customer events (event code 2)
			SessionEventRegistrar.getSessionEventRegistry().register("customer", this, 2);
			SessionEventRegistrar.getSessionEventRegistry().register("customer", this, 2);
		}
		return cmSession;
	}

	public CustomerServiceLocal lookupCustomerManagementSession() throws OMException {
		SessionLocator locator = SessionRegistrar.getSessionRegistrar();
		return (CustomerServiceLocal) locator.lookupSession("customer", "default");
	}

	/**
	 * Used only during preload, where a failure must abort construction, unlike the swallowing
	 * variant below.
	 */
	private void logThrowAndResetCMConnection(Exception e, String activity) throws InitialisationException {
		String logMsg = "Caught " + e.getClass() + " " + activity + ": (" + e.getMessage() + ")";
		if (logger.isDebug4On()) {
			logger.debug4(logMsg);
			logger.debug4("Resetting CM connection");
		}
		logger.error(e);
		cmSession = null;
		throw new InitialisationException(logMsg, e);
	}

	/**
	 * Used for on-demand lookups, where a failure should not propagate to getName or getType
	 * callers.
	 */
	private void logAndResetCMConnection(Exception e, String activity) {
		if (logger.isDebug4On()) {
			String logMsg = "Caught " + e.getClass() + " " + activity + ": (" + e.getMessage() + ")";
			logger.debug4(logMsg);
			logger.debug4("Resetting CM connection");
		}
		logger.error(e);
		cmSession = null;
	}

	@Override
	public void sessionDown() {
	}

	@Override
	public void sessionUp() {
	}

	@Override
	public void onEvent(SessionEvent event) {
		// Events that are not customer events, or that carry a non-group entity, are ignored.
		if (event instanceof CustomerEvent) {
			if (((CustomerEvent) event).getEntityValue() instanceof CustomerGroup) {
				CustomerGroup group = (CustomerGroup) ((CustomerEvent) event).getEntityValue();
				if (logger.isDebug4On()) {
					logger.debug4("CustomerGroupCache:Received an event: " + group.getName() + " " + group.getCustomerType().getTypeName());
				}
				try {
					// 1 = create, 2 = update, 3 = delete
					if (event.getEventType() == 1 || event.getEventType() == 2) {
						// A create goes through the same remove-then-add path as an update, so an
						// id that is already cached is overwritten rather than duplicated.
						updateGroup(group);
					} else if (event.getEventType() == 3) {
						removeGroup(group);
					} else {
						//just ignore any  unhandled event types
						if (logger.isDebug4On()) {
							logger.debug4("Event unhandled." + event);
						}
					}
				} catch (Exception e) {
					// Exceptions are caught so that a bad event is logged without being thrown
					// back into the event dispatcher.
					logger.debug1("Error handling customer group event", e);
					logger.error(e);
				}
			}
		}
	}

}
