/*
 * Keeps an in-memory copy of the resources of one type and rollup level, indexed both by user
 * label and by numeric key, and keeps it current from the resource event stream. The constructor
 * builds the two maps, then initialise loads matching resources in batches from the management
 * session and only afterwards subscribes this object to each event filter type. Create, Update and
 * Delete events are applied to both maps under the object lock, and each change is passed to
 * registered listeners as a GenericResourceCacheEvent. A label lookup that misses asks the session
 * for that one resource, and shutdown drops the subscriptions.
 */
package com.ibm.sa.cem.common.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.ibm.sa.cem.common.exception.InitialisationException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * T must have a public no-argument constructor, because addResource creates each entry through
 * classType.newInstance and then fills it from the ResourceValue.
 */
public class GenericResourceCache<T extends GenericResourceValue> implements EventListener {
    private static CTLogger logger = LoggingManager.getLogger(GenericResourceCache.class);
    /**
     * Copy-on-write, so fire iterates a fixed snapshot and a listener may add or remove listeners
     * from inside onEvent without disturbing the loop in progress.
     */
    private List<GenericResourceCacheListener> listeners = new CopyOnWriteArrayList<GenericResourceCacheListener>();
    /**
     * Marks "no capacity limit"; with it the initial load reads every resource the iterator
     * returns.
     */
    private static final int UNSET = -1;
    private static final long serialVersionUID = 1L;

	private static final float LOAD_FACTOR = 0.75f;
	
	private EventSession eventSession;
	private Subscription[] subscriptions;
	private LimitableLinkedHashMap<String, T> resourceMapByUserlabel;
	private LimitableLinkedHashMap<Integer, T> resourceMapById;
	private String resourceType;
	private String rollupLabel;
	private Class<T> classType;
	private int capacity = UNSET;
	/**
	 * Set only when capacity is positive; such a cache ignores Create events, so new resources
	 * enter it only through label lookups.
	 */
	private boolean LRU = false;
	/**
	 * Stays false until the load and subscription have finished; both get methods refuse to answer
	 * before then.
	 */
	private boolean initialised = false;
	/**
	 * Resolved in readResources and read again by event to match each event's resource type key.
	 */
	private CachedResourceType type;
	/**
	 * Id of the configured rollup level; event adds a created resource only when its rollup id
	 * equals this.
	 */
	private int rollupId;

	public GenericResourceCache(String resourceType, String rollupLevel, Class<T> classType) throws InitialisationException {
		this(resourceType, rollupLevel, UNSET, classType);
	}

	public GenericResourceCache(String resourceType, String rollupLevel, int capacity, Class<T> classType) throws InitialisationException {

		if(logger.isDebug4On()) {
			logger.debug4("GenericResourceCache build for:"+resourceType+" "+rollupLevel+" "+classType.getName());
		}
		this.resourceType= resourceType;
		this.rollupLabel = rollupLevel;
		this.capacity = capacity;
		// Any non-positive capacity gives maps built with no size argument. A capacity of 0 lands
		// here too, but the load loop then adds nothing, since totalRead<0 never holds.
		if(capacity>0) {
			LRU = true;
			this.resourceMapByUserlabel = new LimitableLinkedHashMap<String, T>(capacity, LOAD_FACTOR, true);
			this.resourceMapById = new LimitableLinkedHashMap<Integer, T>(capacity, LOAD_FACTOR, true);
		}
		else {
			this.resourceMapByUserlabel = new LimitableLinkedHashMap<String,T>();
			this.resourceMapById = new LimitableLinkedHashMap<Integer,T>();
			
		}
		// The full load and subscription run inside the constructor, so a failure surfaces as
		// InitialisationException and no cache object is returned.
		initialise(classType);
	}
	
	public void addListener(GenericResourceCacheListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GenericResourceCacheListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners run on the caller's thread; for add and update, that thread still holds the cache
	 * lock.
	 */
	private void fire(GenericResourceCacheEvent event) {
		for (GenericResourceCacheListener listener : listeners) {
			listener.onEvent(event);
		}
	}

	private void fireAdd(T resource) {
		if (listeners.size() > 0) {
			GenericResourceCacheEvent event = new GenericResourceCacheEvent(GenericResourceCacheEvent.EventType.ADD, resource);
			fire(event);
		}
	}
	private void fireDelete(T resource) {
		if (listeners.size() > 0) {
			GenericResourceCacheEvent event = new GenericResourceCacheEvent(GenericResourceCacheEvent.EventType.DELETE, resource);
			fire(event);
		}
	}
	private void fireUpdate(T resource) {
		if (listeners.size() > 0) {
			GenericResourceCacheEvent event = new GenericResourceCacheEvent(GenericResourceCacheEvent.EventType.UPDATE, resource);
			fire(event);
		}
	}
	private void initialise(Class<T> classType) throws InitialisationException {
		initialised = false;
		this.classType = classType;
		readResources();
		initialised = true;
	}


	/**
	 * Steps run in a fixed order: resolve the type and its key, find the rollup level by name,
	 * page through the resources, release the iterator, then subscribe. Each failed check throws
	 * before any subscription exists, and logAndThrow turns every checked session failure into
	 * InitialisationException.
	 */
	private void readResources() throws InitialisationException {
		try {
			ResourceManagementSession resSession = getRMSession();

			type = getRTCache().getResourceType(resourceType);
			if(type == null) {
				throw new InitialisationException("No resourceType "+resourceType+" found");
			}
			if(type.getKey()==null) {
				throw new InitialisationException("No resource type key for:"+type.getName());
			}

			RollupLevel level = getRollupLevel(type, rollupLabel);
			if(level==null) {
				throw new InitialisationException("No rollup level "+rollupLabel+" found for resourceType: "+resourceType);
			}
			rollupId = level.getId();
			ResourceIterator itrRes = resSession.getResources(new RollupLevel[]{level});
			try {
				int totalRead = 0;
				// Resources arrive 400 at a time, and the loop ends only when a fetch returns an
				// empty array.
				ResourceValue[] resources = itrRes.getNext(400);
				do {
					// The capacity test stops adding once the limit is reached, while later
					// batches are still fetched. For example, capacity 500 takes all 400 of the
					// first batch and 100 of the second.
					for(int i=0;i<resources.length && (capacity==UNSET || totalRead<capacity);i++) {
						addResource(resources[i]);
						totalRead++;
					}
					resources = itrRes.getNext(400);
				}
				while(resources.length!=0);
			}
			finally {
				// Released in finally, so the iterator is freed even when addResource throws
				// partway through a batch.
				itrRes.release();
			}
			// Reached only after the whole load has succeeded.
			subscribeToRMSession();
		} catch (IllegalAccessException e) {
			logAndThrow(e);
		} catch (InstantiationException e) {
			logAndThrow(e);
		} catch (ObjectNotFoundException e) {
			logAndThrow(e);
		} catch (OMIllegalStateException e) {
			logAndThrow(e);
		} catch (OMIllegalArgumentException e) {
			logAndThrow(e);
		} catch (RemoteException e) {
			logAndThrow(e);
		} catch (OMException e) {
			logAndThrow(e);
		} catch (com.caldazo.service.OMException e) {
			logAndThrow(e);
		}

	}
	private ResourceManagementSession getRMSession()
			throws ObjectNotFoundException, OMIllegalStateException,
			OMIllegalArgumentException, com.caldazo.service.OMException {
		// Looks the session up on every call rather than holding one; both readResources and
		// readResource use it.
		return (ResourceManagementSession)SessionLocatorImpl.getSessionLocator().lookupSession("RESOURCES", "Management", "Default");
	}
	private void subscribeToRMSession() throws ObjectNotFoundException,
			OMIllegalStateException, OMIllegalArgumentException,
			com.caldazo.service.OMException {
		// Kept in a field so that shutdown unsubscribes through the same session.
		eventSession = (EventSession)SessionLocatorImpl.getSessionLocator().lookupSession("RESOURCES", "Event", "DEFAULT");

		String[] filters = eventSession.getFilterTypes();
		// One subscription per filter type the session offers, each delivering to this object's
		// event method.
		subscriptions = new Subscription[filters.length];
		boolean subscribed = false;
		try {
			for(int i=0;i<filters.length;i++) {
				EventFilter filter = eventSession.makeEventFilter(filters[i]);
				subscriptions[i] = eventSession.subscribe(filter, this);
			}
			subscribed = true;
		}
		finally {
			if(!subscribed) {
				// Release the subscriptions made so far.
				shutdown();
			}
		}
	}
	/**
	 * Exact, case-sensitive name match; returns the first matching level, or null, which
	 * readResources treats as fatal.
	 */
	private static RollupLevel getRollupLevel(CachedResourceType type,
			String rollupLabel) {
		for(RollupLevel level:type.getLevels()) {
			if(level.getName().equals(rollupLabel)) {
				return level;
			}
		}
		return null;
	}


	/**
	 * Fetches one resource by label, type and rollup label, and adds it to both maps with an ADD
	 * event; a null result leaves the cache unchanged, so get then returns null.
	 */
	private void readResource(String userlabel) throws InitialisationException {

		try {
			ResourceManagementSession resSession = getRMSession();

			ResourceValue res = resSession.getResource(userlabel, resourceType, rollupLabel);

			if(res!=null) {
				addResource(res);				
			}
		} catch (IllegalAccessException e) {
			logAndThrow(e);
		} catch (InstantiationException e) {
			logAndThrow(e);
		} catch (ObjectNotFoundException e) {
			logAndThrow(e);
		} catch (OMIllegalStateException e) {
			logAndThrow(e);
		} catch (OMIllegalArgumentException e) {
			logAndThrow(e);
		} catch (OMException e) {
			logAndThrow(e);
		} catch (com.caldazo.service.OMException e) {
			logAndThrow(e);
		}
	}
	
	/**
	 * Always creates a new T; put replaces any existing entry under the same label or id in that
	 * map.
	 */
	protected synchronized void addResource(ResourceValue res)
			throws IllegalAccessException, InstantiationException {
		T resource = classType.newInstance();
		resource.initialise(res);
		resourceMapByUserlabel.put(resource.getUserlabel(), resource);
		resourceMapById.put(resource.getId(), resource);
		fireAdd(resource);
	}
	protected void deleteResource(ResourceValue resVal)
	{
		T resource;
		synchronized (this) {
			resource = findById(resVal.getResourceKey());
			resourceMapById.remove(resVal.getResourceKey());
			resourceMapByUserlabel.remove(resource.getUserlabel());
		}
		// Fired after the lock is released: DeviceCache's delete listener reads the other cache.
		fireDelete(resource);
		
	}
	/**
	 * Only the label changes: the entry is re-keyed in the label map while the id map keeps
	 * pointing at the same object. The caller must first check that the id is cached.
	 */
	protected synchronized void updateResource(ResourceValue resVal)
			throws IllegalAccessException, InstantiationException {
		T resource = findById(resVal.getResourceKey());
		resourceMapByUserlabel.remove(resource.getUserlabel());
		resource.setUserlabel(resVal.getUserLabel());
		resourceMapByUserlabel.put(resource.getUserlabel(), resource);
		fireUpdate(resource);
		
	}
	// Loading a single resource by id is not supported; only cached entries are returned.
	private void readResource(int id) throws InitialisationException {
	}

	// Looks in the id map, then in the label map for an entry the id map no longer holds.
	private synchronized T findById(Integer id) {
		T resource = resourceMapById.get(id);
		if (resource == null) {
			// Linear scan over every cached label.
			for (T candidate : resourceMapByUserlabel.values()) {
				if (id.equals(candidate.getId())) {
					return candidate;
				}
			}
		}
		return resource;
	}

	/**
	 * A miss triggers a remote lookup while the cache lock is held, so other readers and event
	 * handling wait for it. A label unknown to the server returns null, and a failed lookup
	 * becomes ItemNotFoundException carrying the cause's message.
	 */
	public synchronized T get(String userlabel) throws ItemNotFoundException {
		if(!initialised) {
			throw new ItemNotFoundException("Item not found, because cache not initialised");
		}
		try {
			if(!resourceMapByUserlabel.containsKey(userlabel)) {
				readResource(userlabel);
			}
			if(resourceMapByUserlabel.containsKey(userlabel)) { 
				return resourceMapByUserlabel.get(userlabel); 
				
			}
			else {
				if (logger.isDebug3On())
					logger.debug3("Resource of type:"+resourceType+" with label "+userlabel+" not found");
				return null;
			}
		} catch (InitialisationException e) {
			throw new ItemNotFoundException("Failed to read resource of type:"+resourceType+" with label "+userlabel+": "+e.getMessage());
		}
	}
	/**
	 * A miss here never reaches the server, so the result is the cached entry or null.
	 */
	public synchronized T get(int id) throws ItemNotFoundException {
		if(!initialised) {
			throw new ItemNotFoundException("Item not found, because cache not initialised");
		}
		try {
			if(!resourceMapById.containsKey(id)) {
				readResource(id);
			}
			if(resourceMapById.containsKey(id)) { 
				return resourceMapById.get(id); 
				
			}
			else {
				if (logger.isDebug3On())
					logger.debug3("Resource of type:"+resourceType+" with id "+id+" not found");
				return null;
			}
		} catch (InitialisationException e) {
			throw new ItemNotFoundException("Failed to read resource of type:"+resourceType+" with id "+id+": "+e.getMessage());
		}
	}
	
	/**
	 * Returns a copy built from the label map, so callers can iterate while events change the
	 * maps.
	 */
	public synchronized Collection<T> getAll() {
		return new ArrayList<T>(resourceMapByUserlabel.values());
	}
	/**
	 * Initialises the shared RTCache on first use, then returns that instance.
	 */
	private static RTCache getRTCache() throws OMException {
		if(RTCache.getInstance() == null) {
			RTCache.init();
		}
		
		return RTCache.getInstance();
	}
	/**
	 * Logs the message at warn level and the full exception only when debug4 is on, then always
	 * throws, so no caller continues past it.
	 */
	private void logAndThrow(Exception e) throws InitialisationException {

		logger.warn(1, new Object[] {classType, e.getMessage()}); 

		if (logger.isDebug4On())
			logger.error(e);
		throw new InitialisationException("Error initialising GenericResourceCache for type: "+classType+": "+e.getMessage());
	}

	/**
	 * Unsubscribes each subscription in turn. The first failure is logged and ends the loop, and
	 * both fields are cleared either way. subscribeToRMSession also calls this to undo a partial
	 * subscription.
	 */
	public synchronized void shutdown() {
		try {


			for(int i=0;i<subscriptions.length;i++) {
				eventSession.unsubscribe(subscriptions[i]);
			}
		}
		catch(Exception ex) {
			logger.error(ex);
		}
		eventSession = null;
		subscriptions = null;
	}

	/**
	 * Package start and end need no action, since each event is applied as it arrives.
	 */
	@Override
	public void endPackage() {

	}

	@Override
	public void startPackage() {

	}

	/**
	 * Events for other resource types are ignored. Create adds only resources of the cached rollup
	 * level, and only when the cache is unbounded. Update and Delete act only on resources that
	 * findById can locate. Every exception is logged and swallowed, so none reaches the event
	 * session.
	 */
	public void event(Event evt) throws RemoteException {
		try {
			ResourceEntityValue resourceEntity = (ResourceEntityValue) evt.getEntityValue();
			ResourceValue resource = (ResourceValue) resourceEntity.getResource();
			if (type.getKey() == null) {
				if (logger.isDebug4On()) {
					logger.debug4("GenericResourceCache:No key defined for resource type =" + type.getName());
				}
			}else   if (resource != null) {
				if (type.getKey().equals(resource.getResourceTypeKey())) {

					// Event type names are compared exactly, so any other type string is ignored.
					if (evt.getEventType().equals("Create")) {
						if (rollupId == resource.getRollupId() && !LRU) 
							addResource(resource);						
					} else if (evt.getEventType().equals("Update")) {
						if (findById(resource.getResourceKey()) != null) {
							updateResource(resource);
						} 
					} else if (evt.getEventType().equals("Delete")) {
						if (findById(resource.getResourceKey()) != null) {
							deleteResource(resource);
						}
					}
				}
			} else {

				if (logger.isDebug4On()) {
					logger.debug4("GenericResourceCache:resource is null for event entity =" + resourceEntity);
				}
			}
			
		} catch (Exception e) {
			if (logger.isDebug1On()) {
				logger.debug1("Error handling resource event", e);
			}
			logger.error(e);
		} 
	}

}
