/*
 * Keeps devices and manufacturers in two GenericResourceCache instances and links each device to
 * its manufacturer. During construction this object registers as a listener on both caches. Each
 * loaded device then gets its manufacturer from its first parent id, or the default unknown
 * manufacturer when it has no parents. Afterwards onEvent keeps the links current: added devices
 * are linked, and deleting a manufacturer clears it from the devices that pointed to it.
 * getDevices filters devices by label patterns written with SQL-style % wildcards, which
 * preparePattern turns into regular expressions.
 */
package com.ibm.sa.sqm.dseng.cache.device;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.cem.common.exception.InitialisationException;
import com.ibm.sa.cem.common.resource.GenericResourceCache;
import com.ibm.sa.cem.common.resource.GenericResourceCacheEvent;
import com.ibm.sa.cem.common.resource.GenericResourceCacheListener;
import com.ibm.sa.cem.common.resource.GenericResourceValue;
import com.ibm.sa.cem.common.resource.ItemNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DeviceCache implements GenericResourceCacheListener {
	
	private static final String REGEX_WILDCARD = ".*";
	private static final String SQL_WILDCARD = String.valueOf('%');
	/**
	 * Characters that preparePattern escapes. Characters outside this list, such as '.', keep
	 * their regex meaning, so a '.' in the input still matches any single character.
	 */
	private static final List<String> regexChars = Arrays.asList(new String[]{"*", "+", "?", "{", "}", "(", ")", "[", "]", "|" });
	
	public static class Device extends GenericResourceValue  
	{
		private Manufacturer manufacturer;
		
		public Manufacturer getManufacturer() {
			return this.manufacturer;
		}
        
        public void setManufacturer(Manufacturer manufacturer) {
			this.manufacturer = manufacturer;
		}
        
        /**
         * Takes the first alias, so this expects at least one; with an empty alias array the index
         * access throws.
         */
        public String getTAC() {
            return getAliases()[0];
        }
        
        public String toString() {
            return getUserlabel();
        }
        
    }
	
	public static class Manufacturer extends GenericResourceValue {
        public String toString() {
            return getUserlabel();
        }
    }
    
    private GenericResourceCache<Device> devices;
	private GenericResourceCache<Manufacturer> manufacturers;
    
    /**
     * Label of the manufacturer given to devices that have no parent ids.
     */
    private static final String DEFAULT_MANUFACTURER = "unknown_DeviceManufacturer";
	private CTLogger logger = null;
    
    public DeviceCache() throws InitialisationException
    {
    	this.logger = LoggingManager.getLogger(this.getClass());
    	
        try
        {
           this.initialise();
        }
        catch (InitialisationException e)
        {
            throw new InitialisationException("Error initialising DeviceCache", e);
        }
    }
    
	
    private void initialise() throws InitialisationException {
	   this.devices = new GenericResourceCache<Device>("DeviceType", "devicetype", Device.class);
	   this.devices.addListener(this);
	   this.manufacturers = new GenericResourceCache<Manufacturer>("DeviceType", "manufacturer", Manufacturer.class);
	   this.manufacturers.addListener(this);
	   // The manufacturer cache must already exist here, which is why it is built before this
	   // loop.
	   for(Device device : this.devices.getAll()) {
           // fill in the device manufacturer from manufacturer cache
		   this.addManufacturerToDevice(device);
	   }
   }

    /**
     * Case-sensitive shorthand for the three-argument search.
     */
    public Collection<Device> getDevices(String deviceStr, String manufacturerStr)
    {
        return getDevices(deviceStr, manufacturerStr, true);
    }

    /**
     * Returns null instead of throwing when getDevice(int) finds no device with this id.
     */
    public String getResourceLabel(int id) {
		Device device = this.getDevice(id);
		if (device != null) {
			return device.getUserlabel();
		} else {
			return null;
		}
	}

	/**
	 * The first parent id is taken as the manufacturer and any further parents are ignored. If
	 * there are no parents and the default manufacturer is absent, the device is left unchanged. A
	 * lookup miss logs a warning and becomes an InitialisationException, which fails construction
	 * when called from initialise but is swallowed in onEvent.
	 */
	private void addManufacturerToDevice(Device device)
    		throws InitialisationException {
    	try {
    		int[] deviceManufacturerIDs = device.getParents();
    		if(deviceManufacturerIDs.length > 0) {
    			device.setManufacturer(this.manufacturers.get(device.getParents()[0]));
    		}  else {
    			Manufacturer defaultM = this.manufacturers.get(DEFAULT_MANUFACTURER);
    			if(defaultM!=null) {
    				if(this.logger.isDebug4On()) {
    					this.logger.debug4("DeviceCache: set manufacturer to unknown for:" + device.getUserlabel());
    				}
    				device.setManufacturer(defaultM);
    			}
    		}
    	} catch (ItemNotFoundException e) {
    		this.logger.warn(72, new Object [] {device.getUserlabel()});
			throw new InitialisationException("Manufacturer of device " + device.getUserlabel() + " not found in deviceCache");
    	}
    }
    
    public Collection<Device> getDevices(String deviceStr, String manufacturerStr, boolean matchCase)
    {
        // Zero flags means case-sensitive matching.
        int flags = (matchCase) ? 0 : Pattern.CASE_INSENSITIVE;
        
        List<Device> matches = new ArrayList<Device>();
        
        Pattern devicePattern;
        Pattern manufacturerPattern;
        
        try
        {
        
	        // Null or empty text means no filter on that field.
	        devicePattern = (deviceStr == null || deviceStr.length() == 0) ? null :
	        	Pattern.compile(preparePattern(deviceStr), flags);
	        manufacturerPattern = (manufacturerStr == null || manufacturerStr.length() == 0) ? null :
	        	Pattern.compile(preparePattern(manufacturerStr), flags);
        }
        catch (PatternSyntaxException e)
        {
            // A pattern that fails to compile gives an empty result instead of an exception.
            return matches;
        }
        
        if (logger.isDebug4On())
        {
          logger.debug4("Searching DeviceCache with patterns: " +
                devicePattern + " and " + manufacturerPattern);
          logger.debug4(
                "      from input strings: " + deviceStr + " and " + manufacturerStr);
        }
        boolean match;
        for (Device device : this.devices.getAll())
        {
            match = true;
            // matches() requires the whole label to match, so "ab%" becomes "ab.*" and matches any
            // label starting with ab, while "ab" matches only that exact label.
            match = devicePattern == null || devicePattern.matcher(device.getUserlabel()).matches();
            if (match)
            {
                // a device without a manufacturer never matches a manufacturer pattern
                match = manufacturerPattern == null || (device.getManufacturer() != null
                        && manufacturerPattern.matcher(device.getManufacturer().getUserlabel()).matches());
            }
            if (match)
            {
                matches.add(device);
            }
        }
        
        return matches;
    }
    
    public Device getDevice(String name) throws ItemNotFoundException
    {
        return this.devices.get(name);
    }
    
    /**
     * Unlike the name lookup, this declares no ItemNotFoundException; getResourceLabel treats a
     * null result as not found.
     */
    public Device getDevice(int id)
    {
        return this.devices.get(id);
    }
    
    public Collection<Manufacturer> getManufacturers() throws ItemNotFoundException
    {
        return this.manufacturers.getAll();
    }
    
    public Manufacturer getManufacturer(String name) throws ItemNotFoundException
    {
        return this.manufacturers.get(name);
    }
    
    public Manufacturer getManufacturer(int id) throws ItemNotFoundException
    {
        return this.manufacturers.get(id);
    }
    
    // escapes regex metacharacters and turns SQL '%' wildcards into regex wildcards
    private String preparePattern(String text)
    {
        for (String esc : regexChars)
        {
            // Escaping runs before the wildcard conversion so the '*' inserted by ".*" is not
            // escaped; for example "a+b%" becomes "a\+b%" here and then "a\+b.*".
            text = text.replace(esc, "\\"+esc);
        }
        // replaceAll reads "%" as a regex, which matches only a literal percent sign.
        text = text.replaceAll(SQL_WILDCARD, REGEX_WILDCARD);

        return text;
    }

	public void onEvent(GenericResourceCacheEvent event) {
		switch (event.getType()) {
			case ADD:
				// Only added devices are handled; an added manufacturer does not relink existing
				// devices.
				if(event.getResourceValue() instanceof Device) {
					try {
						this.addManufacturerToDevice((Device)event.getResourceValue());
					} catch(InitialisationException e) {
						// a device whose manufacturer is unknown is left without one
					}
				}
				break;
			case DELETE:
				// a manufacturer has been deleted - so now any devices that support/depend on it need to be updated.
				if(event.getResourceValue() instanceof Manufacturer) {
					for (Device device : this.devices.getAll()) {
						// Compares by id, so any device whose manufacturer has the deleted id is
						// cleared, whichever Manufacturer object it holds.
						if((device.manufacturer != null) && (device.manufacturer.getId() == event.getResourceValue().getId())) {
							device.setManufacturer(null);
						}						
					}
				}
				break;
			// Other event types are ignored.
			default:
			}
	}
}
